package com.lorveno.codegenerator.easyCodeMybatisCodeHelper.template;

import com.lorveno.codegenerator.easyCodeMybatisCodeHelper.scratch.MyScratchUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.velocity.VtlGlobalVariableProvider;
import com.intellij.velocity.psi.VtlImplicitVariable;
import com.intellij.velocity.psi.VtlInterpolation;
import com.intellij.velocity.psi.VtlLightVariable;
import com.intellij.velocity.psi.VtlVariable;
import com.intellij.velocity.psi.files.VtlFile;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.jetbrains.annotations.NotNull;

public class TemplateGlobalVariableProvider extends VtlGlobalVariableProvider {

    @NotNull
    public Collection<VtlVariable> getGlobalVariables(@NotNull VtlFile vtlFile) {
        Collection<VtlInterpolation> children = PsiTreeUtil.findChildrenOfType(vtlFile, VtlInterpolation.class);
        List<VtlVariable> list = Lists.newArrayList();
        VirtualFile file = vtlFile.getVirtualFile();

        if (file == null) {
            file = vtlFile.getOriginalFile().getVirtualFile();
            if (file == null) {
                return list;
            }
        }
        file.getPath();
        Project project = vtlFile.getProject();
        String base = MyScratchUtils.getCurrentBaseDir(project, file);
        if (base == null) {
            return list;
        }

        String configName = decodeString(17714, 3888);
        String globalConfigName = MyScratchUtils.findGlobalConfigNameForTemplateFile(base, file);
        if (globalConfigName != null) {
            configName = globalConfigName;
        }
        String configScript = MyScratchUtils.getEasyCodeSubDirectory(base, decodeString(17712, 29944) + configName);
        File scriptDirectory = new File(configScript);
        if (scriptDirectory.exists()) {
            File[] files = scriptDirectory.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    String scriptFileName1 = file1.getName();
                    if (scriptFileName1.contains("")) {
                        scriptFileName1 = scriptFileName1.substring(0, scriptFileName1.indexOf(""));
                    }
                    VirtualFile vfile = VfsUtil.findFileByIoFile(file1, true);
                    if (vfile != null) {
                        PsiFile file2 = PsiManager.getInstance(project).findFile(vfile);
                        if (file2 != null && file2 instanceof VtlFile) {
                            list.add(new VtlLightVariable(scriptFileName1, (VtlFile) file2, decodeString(17727, -1467)));
                        }
                    }

                }
            }
        }
        Iterator<VtlInterpolation> iterator = children.iterator();
        String subPath;
        while (true) {
            if (iterator.hasNext()) {
                VtlInterpolation interpolation = iterator.next();
                String scriptFileName = interpolation.getText();
                if (scriptFileName.startsWith(decodeString(17713, 1380))) {
                    if (scriptFileName.contains(decodeString(17721, 26111))) {
                        PsiElement[] psiElements = interpolation.getChildren();
                        if (psiElements.length == 0) {
                            continue;
                        }
                        scriptFileName = psiElements[0].getText();
                        String absolutePath = MyScratchUtils.getEasyCodeSubDirectory(base, decodeString(17722, 27688)) + "" + configName + "" + scriptFileName;
                        VirtualFile vscriptFile = VfsUtil.findFile(new File(absolutePath).toPath(), true);
                        if (vscriptFile != null) {
                            PsiFile scriptPsiFile = PsiManager.getInstance(project).findFile(vscriptFile);
                            VtlFile scriptFile = ObjectUtils.tryCast(scriptPsiFile, VtlFile.class);
                            if (scriptFile != null) {
                                list.addAll(CachedValuesManager.getManager(project).createCachedValue(new ScriptVariablesCachedValueProvider(this, scriptPsiFile), false).getValue());
                            }
                        }
                    }
                }
                continue;
            }
            subPath = base + decodeString(17724, 10357);
            break;
        }
        File subDirectory = new File(subPath);
        if (subDirectory.exists()) {
            VirtualFile vfile = VfsUtil.findFile(subDirectory.toPath(), true);
            if (vfile != null) {
                PsiFile file2 = PsiManager.getInstance(project).findFile(vfile);
                if (file2 instanceof VtlFile) {
                    VtlFile vtlFile1 = (VtlFile) file2;
                    Collection<PsiComment> comments = PsiTreeUtil.findChildrenOfType(vtlFile1, PsiComment.class);
                    Iterator<PsiComment> comme = comments.iterator();

                    while (true) {
                        PsiComment comment;
                        String[] nameAndPath;
                        do {
                            if (!comme.hasNext()) {
                                return list;
                            }

                            comment = comme.next();
                            nameAndPath = VtlFile.findVariableNameAndTypeAndScopeFilePath(comment.getText());
                        } while (nameAndPath == null);

                        String varName = nameAndPath[0];
                        if (varName != null) {
                            VtlImplicitVariable var = vtlFile1.findImplicitVariable(varName, null);
                            if (var != null) {
                                list.add(var);
                            }
                        }
                    }
                }
            }
        }

        return list;
    }

    private static final String[] STRING_TABLE;
    private static final String[] STRING_CACHE;

    // Unpacks the string table in two blocks, each chunk xored with a position-dependent mask.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int chunkLength = '\u0003';
        int index = -1;
        int key = 103;
        boolean lastBlock = false;

        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);

            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }

            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '>';
            index = -1;
            key = 64;
            lastBlock = true;
        }

        STRING_TABLE = decoded;
        STRING_CACHE = new String[12];
    }

    // Decodes an entry of the string table on first use and caches it.
    private static String decodeString(int id, int seed) {
        int index = id ^ '\u4539';
        index &= '\uffff';
        String cached = STRING_CACHE[index];
        if (cached != null) {
            return cached;
        } else {
            char[] chars = STRING_TABLE[index].toCharArray();
            int selector = chars[0] & 255;
            int key;
            switch (selector) {
                case 0:
                    key = 248;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 74;
                    break;
                case 4:
                    key = 142;
                    break;
                case 5:
                    key = 104;
                    break;
                case 6:
                    key = 160;
                    break;
                case 7:
                    key = 116;
                    break;
                case 8:
                    key = 19;
                    break;
                case 9:
                    key = 63;
                    break;
                case 10:
                    key = 183;
                    break;
                case 11:
                    key = 227;
                    break;
                case 12:
                    key = 139;
                    break;
                case 13:
                    key = 238;
                    break;
                case 14:
                    key = 205;
                    break;
                case 15:
                    key = 211;
                    break;
                case 16:
                    key = 164;
                    break;
                case 17:
                    key = 121;
                    break;
                case 18:
                    key = 29;
                    break;
                case 19:
                    key = 39;
                    break;
                case 20:
                    key = 117;
                    break;
                case 21:
                    key = 33;
                    break;
                case 22:
                    key = 224;
                    break;
                case 23:
                    key = 45;
                    break;
                case 24:
                    key = 12;
                    break;
                case 25:
                    key = 231;
                    break;
                case 26:
                    key = 80;
                    break;
                case 27:
                    key = 75;
                    break;
                case 28:
                    key = 3;
                    break;
                case 29:
                    key = 41;
                    break;
                case 30:
                    key = 150;
                    break;
                case 31:
                    key = 122;
                    break;
                case 32:
                    key = 197;
                    break;
                case 33:
                    key = 170;
                    break;
                case 34:
                    key = 221;
                    break;
                case 35:
                    key = 73;
                    break;
                case 36:
                    key = 51;
                    break;
                case 37:
                    key = 68;
                    break;
                case 38:
                    key = 200;
                    break;
                case 39:
                    key = 184;
                    break;
                case 40:
                    key = 218;
                    break;
                case 41:
                    key = 133;
                    break;
                case 42:
                    key = 196;
                    break;
                case 43:
                    key = 103;
                    break;
                case 44:
                    key = 167;
                    break;
                case 45:
                    key = 163;
                    break;
                case 46:
                    key = 127;
                    break;
                case 47:
                    key = 235;
                    break;
                case 48:
                    key = 76;
                    break;
                case 49:
                    key = 215;
                    break;
                case 50:
                    key = 239;
                    break;
                case 51:
                    key = 72;
                    break;
                case 52:
                    key = 226;
                    break;
                case 53:
                    key = 105;
                    break;
                case 54:
                    key = 82;
                    break;
                case 55:
                    key = 240;
                    break;
                case 56:
                    key = 131;
                    break;
                case 57:
                    key = 128;
                    break;
                case 58:
                    key = 138;
                    break;
                case 59:
                    key = 31;
                    break;
                case 60:
                    key = 42;
                    break;
                case 61:
                    key = 13;
                    break;
                case 62:
                    key = 91;
                    break;
                case 63:
                    key = 182;
                    break;
                case 64:
                    key = 35;
                    break;
                case 65:
                    key = 181;
                    break;
                case 66:
                    key = 147;
                    break;
                case 67:
                    key = 155;
                    break;
                case 68:
                    key = 165;
                    break;
                case 69:
                    key = 199;
                    break;
                case 70:
                    key = 0;
                    break;
                case 71:
                    key = 195;
                    break;
                case 72:
                    key = 97;
                    break;
                case 73:
                    key = 143;
                    break;
                case 74:
                    key = 213;
                    break;
                case 75:
                    key = 70;
                    break;
                case 76:
                    key = 53;
                    break;
                case 77:
                    key = 107;
                    break;
                case 78:
                    key = 2;
                    break;
                case 79:
                    key = 178;
                    break;
                case 80:
                    key = 209;
                    break;
                case 81:
                    key = 220;
                    break;
                case 82:
                    key = 225;
                    break;
                case 83:
                    key = 57;
                    break;
                case 84:
                    key = 93;
                    break;
                case 85:
                    key = 10;
                    break;
                case 86:
                    key = 148;
                    break;
                case 87:
                    key = 174;
                    break;
                case 88:
                    key = 106;
                    break;
                case 89:
                    key = 186;
                    break;
                case 90:
                    key = 37;
                    break;
                case 91:
                    key = 38;
                    break;
                case 92:
                    key = 219;
                    break;
                case 93:
                    key = 109;
                    break;
                case 94:
                    key = 166;
                    break;
                case 95:
                    key = 17;
                    break;
                case 96:
                    key = 251;
                    break;
                case 97:
                    key = 141;
                    break;
                case 98:
                    key = 61;
                    break;
                case 99:
                    key = 98;
                    break;
                case 100:
                    key = 111;
                    break;
                case 101:
                    key = 234;
                    break;
                case 102:
                    key = 229;
                    break;
                case 103:
                    key = 169;
                    break;
                case 104:
                    key = 202;
                    break;
                case 105:
                    key = 230;
                    break;
                case 106:
                    key = 101;
                    break;
                case 107:
                    key = 243;
                    break;
                case 108:
                    key = 255;
                    break;
                case 109:
                    key = 15;
                    break;
                case 110:
                    key = 58;
                    break;
                case 111:
                    key = 153;
                    break;
                case 112:
                    key = 87;
                    break;
                case 113:
                    key = 254;
                    break;
                case 114:
                    key = 210;
                    break;
                case 115:
                    key = 140;
                    break;
                case 116:
                    key = 21;
                    break;
                case 117:
                    key = 236;
                    break;
                case 118:
                    key = 55;
                    break;
                case 119:
                    key = 123;
                    break;
                case 120:
                    key = 157;
                    break;
                case 121:
                    key = 190;
                    break;
                case 122:
                    key = 217;
                    break;
                case 123:
                    key = 44;
                    break;
                case 124:
                    key = 24;
                    break;
                case 125:
                    key = 23;
                    break;
                case 126:
                    key = 6;
                    break;
                case 127:
                    key = 208;
                    break;
                case 128:
                    key = 192;
                    break;
                case 129:
                    key = 129;
                    break;
                case 130:
                    key = 175;
                    break;
                case 131:
                    key = 11;
                    break;
                case 132:
                    key = 77;
                    break;
                case 133:
                    key = 162;
                    break;
                case 134:
                    key = 7;
                    break;
                case 135:
                    key = 5;
                    break;
                case 136:
                    key = 191;
                    break;
                case 137:
                    key = 194;
                    break;
                case 138:
                    key = 247;
                    break;
                case 139:
                    key = 85;
                    break;
                case 140:
                    key = 156;
                    break;
                case 141:
                    key = 100;
                    break;
                case 142:
                    key = 130;
                    break;
                case 143:
                    key = 135;
                    break;
                case 144:
                    key = 151;
                    break;
                case 145:
                    key = 102;
                    break;
                case 146:
                    key = 47;
                    break;
                case 147:
                    key = 149;
                    break;
                case 148:
                    key = 79;
                    break;
                case 149:
                    key = 60;
                    break;
                case 150:
                    key = 207;
                    break;
                case 151:
                    key = 216;
                    break;
                case 152:
                    key = 204;
                    break;
                case 153:
                    key = 22;
                    break;
                case 154:
                    key = 136;
                    break;
                case 155:
                    key = 237;
                    break;
                case 156:
                    key = 119;
                    break;
                case 157:
                    key = 120;
                    break;
                case 158:
                    key = 4;
                    break;
                case 159:
                    key = 50;
                    break;
                case 160:
                    key = 228;
                    break;
                case 161:
                    key = 118;
                    break;
                case 162:
                    key = 99;
                    break;
                case 163:
                    key = 65;
                    break;
                case 164:
                    key = 242;
                    break;
                case 165:
                    key = 203;
                    break;
                case 166:
                    key = 32;
                    break;
                case 167:
                    key = 244;
                    break;
                case 168:
                    key = 83;
                    break;
                case 169:
                    key = 180;
                    break;
                case 170:
                    key = 173;
                    break;
                case 171:
                    key = 152;
                    break;
                case 172:
                    key = 92;
                    break;
                case 173:
                    key = 25;
                    break;
                case 174:
                    key = 28;
                    break;
                case 175:
                    key = 81;
                    break;
                case 176:
                    key = 71;
                    break;
                case 177:
                    key = 52;
                    break;
                case 178:
                    key = 66;
                    break;
                case 179:
                    key = 168;
                    break;
                case 180:
                    key = 78;
                    break;
                case 181:
                    key = 8;
                    break;
                case 182:
                    key = 124;
                    break;
                case 183:
                    key = 27;
                    break;
                case 184:
                    key = 187;
                    break;
                case 185:
                    key = 94;
                    break;
                case 186:
                    key = 177;
                    break;
                case 187:
                    key = 245;
                    break;
                case 188:
                    key = 253;
                    break;
                case 189:
                    key = 46;
                    break;
                case 190:
                    key = 250;
                    break;
                case 191:
                    key = 86;
                    break;
                case 192:
                    key = 26;
                    break;
                case 193:
                    key = 16;
                    break;
                case 194:
                    key = 179;
                    break;
                case 195:
                    key = 54;
                    break;
                case 196:
                    key = 198;
                    break;
                case 197:
                    key = 96;
                    break;
                case 198:
                    key = 84;
                    break;
                case 199:
                    key = 232;
                    break;
                case 200:
                    key = 56;
                    break;
                case 201:
                    key = 90;
                    break;
                case 202:
                    key = 132;
                    break;
                case 203:
                    key = 1;
                    break;
                case 204:
                    key = 40;
                    break;
                case 205:
                    key = 176;
                    break;
                case 206:
                    key = 95;
                    break;
                case 207:
                    key = 249;
                    break;
                case 208:
                    key = 89;
                    break;
                case 209:
                    key = 112;
                    break;
                case 210:
                    key = 30;
                    break;
                case 211:
                    key = 9;
                    break;
                case 212:
                    key = 172;
                    break;
                case 213:
                    key = 114;
                    break;
                case 214:
                    key = 241;
                    break;
                case 215:
                    key = 146;
                    break;
                case 216:
                    key = 144;
                    break;
                case 217:
                    key = 214;
                    break;
                case 218:
                    key = 188;
                    break;
                case 219:
                    key = 193;
                    break;
                case 220:
                    key = 88;
                    break;
                case 221:
                    key = 36;
                    break;
                case 222:
                    key = 69;
                    break;
                case 223:
                    key = 14;
                    break;
                case 224:
                    key = 252;
                    break;
                case 225:
                    key = 222;
                    break;
                case 226:
                    key = 158;
                    break;
                case 227:
                    key = 189;
                    break;
                case 228:
                    key = 34;
                    break;
                case 229:
                    key = 171;
                    break;
                case 230:
                    key = 206;
                    break;
                case 231:
                    key = 18;
                    break;
                case 232:
                    key = 201;
                    break;
                case 233:
                    key = 246;
                    break;
                case 234:
                    key = 67;
                    break;
                case 235:
                    key = 59;
                    break;
                case 236:
                    key = 134;
                    break;
                case 237:
                    key = 145;
                    break;
                case 238:
                    key = 115;
                    break;
                case 239:
                    key = 159;
                    break;
                case 240:
                    key = 20;
                    break;
                case 241:
                    key = 125;
                    break;
                case 242:
                    key = 233;
                    break;
                case 243:
                    key = 137;
                    break;
                case 244:
                    key = 212;
                    break;
                case 245:
                    key = 154;
                    break;
                case 246:
                    key = 64;
                    break;
                case 247:
                    key = 185;
                    break;
                case 248:
                    key = 110;
                    break;
                case 249:
                    key = 48;
                    break;
                case 250:
                    key = 43;
                    break;
                case 251:
                    key = 113;
                    break;
                case 252:
                    key = 161;
                    break;
                case 253:
                    key = 223;
                    break;
                case 254:
                    key = 108;
                    break;
                default:
                    key = 126;
            }

            int evenKey = (seed & 255) - key;

            if (evenKey < 0) {
                evenKey += 256;
            }

            int highByte = (seed & '\uffff') >>> 8;
            int oddKey = highByte - key;

            if (oddKey < 0) {
                oddKey += 256;
            }

            for (int position = 0; position < chars.length; ++position) {
                if ((position % 2) == 0) {
                    chars[position] = (char) (chars[position] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[position] = (char) (chars[position] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
                }
            }

            STRING_CACHE[index] = (new String(chars)).intern();
            return STRING_CACHE[index];
        }
    }
}
