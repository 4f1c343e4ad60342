package com.lorveno.codegenerator.mybatisGenerator.merge;

import com.lorveno.codegenerator.completion3.AnnotationHelper;
import com.lorveno.codegenerator.completion3.NameUtil;
import com.lorveno.codegenerator.tree.actions.CodeGeneratorSettings;
import com.google.common.collect.Lists;
import com.intellij.diff.DiffManager;
import com.intellij.diff.contents.DocumentContent;
import com.intellij.diff.contents.DocumentContentImpl;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.testFramework.LightVirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ModelMerger {


    public static String mergeIntoText(String modelText, PsiClass existClass, Project project) {
        try {
            PsiClass createevel = createClassFromText(modelText, existClass, project);
            List<PsiMethod> shouldAddmethods = findMissingMethods(createevel.getMethods(), existClass.getMethods());
            applyMethodChanges(project, createevel, shouldAddmethods);
            String newText = createevel.getContainingFile().getText();
            return newText;
        } catch (Exception e) {
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                throw new RuntimeException(decode(31518, 5811), e);
            }
            return existClass.getText();
        }
    }

    public static String mergeIfChanged(String modelText, PsiClass existClass, Project project) {
        try {
            PsiClass createevel = createClassFromText(modelText, existClass, project);
            PsiClass origin = createClassFromText(existClass.getContainingFile().getText(), existClass, project);
            List<PsiMethod> shouldAddMethods = findMissingMethods(origin.getMethods(), createevel.getMethods());
            if (shouldAddMethods.size() <= 0) {
                return null;
            }
            applyMethodChanges(project, origin, shouldAddMethods);
            return origin.getContainingFile().getText();
        } catch (Exception e) {
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                throw new RuntimeException(decode(31518, 5811), e);
            }
            return null;
        }
    }

    private static PsiClass createClassFromText(String modelText, PsiClass existClass, Project project) {
        String fixedText = modelText.replace(decode(31513, -25182), "\n");
        PsiJavaFile createfile = (PsiJavaFile) PsiFileFactory.getInstance(project).createFileFromText(existClass.getName(), JavaFileType.INSTANCE, fixedText);
        return createfile.getClasses()[0];
    }

    private static void applyMethodChanges(Project project, PsiClass existClass, List<PsiMethod> shouldAddmethods) {
        WriteCommandAction.runWriteCommandAction(project, new MethodMergeCommand(shouldAddmethods, existClass, project));
    }

    @NotNull
    private static List<PsiMethod> findMissingMethods(PsiMethod[] originMethods, PsiMethod[] createMethods) {
        List<PsiMethod> pureMethods = Lists.newArrayList();
        for (PsiMethod method : createMethods) {
            boolean hasMethod = false;
            for (PsiMethod origMethod : originMethods) {
                if (hasSameSignature(method, origMethod)) {
                    hasMethod = true;
                    break;
                }
            }
            if (!hasMethod) {
                pureMethods.add(method);
            }
        }
        return pureMethods;
    }

    private static boolean hasSameSignature(PsiMethod createMethod, PsiMethod origMethod) {
        return origMethod.getName().equals(createMethod.getName())
                && origMethod.getParameterList().getParameters().length == createMethod.getParameterList().getParameters().length;
    }

    public static String mergeAutomatically(String modelText, PsiClass existClass, Project project) {
        if(CodeGeneratorSettings.getInstance(project).getModelAutoMerge()){
            try{
                PsiClass createevel = createClassFromText(modelText, existClass, project);
                PsiMethod[] classMethods = existClass.getMethods();
                List<PsiMethod> canMergeMethods = Lists.newArrayList();
                for (PsiMethod classMethod : classMethods) {
                    if(shouldMergeMethod(classMethod,existClass)){
                        canMergeMethods.add(classMethod);
                    }
                }

                List<String> modifiedFields = Lists.newArrayList();
                for (PsiField psiField : createevel.getFields()) {
                    if(psiField.hasModifierProperty(decode(31497, -5253))){
                        modifiedFields.add(psiField.getName());
                    }
                }
                List<PsiField> shouldMergeFields = Lists.newArrayList();
                for (PsiField field : existClass.getFields()) {
                    if(!AnnotationHelper.INSTANCE.isSkipped(field)){
                        if(!modifiedFields.contains(field.getName())){
                            shouldMergeFields.add(field);
                        }
                    }
                }
                WriteCommandAction.runWriteCommandAction(project, new FieldMergeCommand(canMergeMethods, createevel, shouldMergeFields));
                CodeStyleManager.getInstance(project).reformat(createevel);
                JavaCodeStyleManager.getInstance(project).shortenClassReferences(createevel);
                String newText = createevel.getContainingFile().getText();
                return newText;
            }catch (Exception e){
                return existClass.getContainingFile().getText();
            }
        }else{
            return  showMergeDialog(modelText, existClass, project);
        }

    }

    @NotNull
    private static String showMergeDialog(String modelText, PsiClass existClass, Project project) {
        final VirtualFile virtualFile = existClass.getContainingFile().getVirtualFile();
        String fixedText = modelText.replace(decode(31513, -25182), "\n");
        String existOnes = existClass.getContainingFile().getText().replace(decode(31513, -25182), "\n");
        LightVirtualFile localfile = new LightVirtualFile(decode(31517, -10767), JavaFileType.INSTANCE, existOnes);
        localfile.setWritable(false);
        DocumentContentImpl localcontent = new DocumentContentImpl(project, new DocumentImpl(existOnes), JavaFileType.INSTANCE, localfile, null, null, null);
        LightVirtualFile templatfile = new LightVirtualFile(decode(31510, -2094), JavaFileType.INSTANCE, fixedText);
        templatfile.setWritable(false);
        DocumentContentImpl templatecontent = new DocumentContentImpl(project, new DocumentImpl(fixedText), JavaFileType.INSTANCE, templatfile, null, null, null);
        final Document newCreanfileView = FileDocumentManager.getInstance().getDocument(virtualFile);
        DocumentContentImpl newFileContent = new DocumentContentImpl(project, newCreanfileView, JavaFileType.INSTANCE, virtualFile, null, null, null);
        String s = decode(31496, -10238);
        DiffMergeRequest request = new DiffMergeRequest(project, newFileContent, existOnes, Lists.<DocumentContent>newArrayList(localcontent, newFileContent, templatecontent),
                decode(31516, 3478), Lists.newArrayList(s, decode(31511, 31287), decode(31506, 287)));
        DiffManager.getInstance().showMerge(project, request);
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(newCreanfileView);
        FileDocumentManager.getInstance().saveDocument(newCreanfileView);
        String newText =  newCreanfileView.getText();
        return newText;
    }

    private static boolean shouldMergeMethod(PsiMethod classMethod, PsiClass existClass) {
        boolean hasModifier = classMethod.hasModifierProperty(decode(31497, -5253));
        String methodName = classMethod.getName();
        if(hasModifier){
            if(methodName.equals(decode(31502, 1547))){
                return false;
            }
            return true;
        }
        String propertyName;
        if(methodName.startsWith(decode(31500, 29840)) || methodName.startsWith(decode(31507, -22393))
                || methodName.startsWith(decode(31501, -32622))){
            propertyName = NameUtil.toPropertyName(methodName);
        }else {
            if(classMethod.isConstructor() || methodName.equals(decode(31514, -19840)) || methodName.equals(decode(31499, -27311))
                    || methodName.equals(decode(31512, -11794)) || methodName.equals(decode(31498, 17174))
                    || methodName.equals(decode(31503, -13472))){
                return false;
            }else{
                return true;
            }
        }
        PsiField field = existClass.findFieldByName(propertyName, false);
        if(field == null){
            return false;
        }
        if(field.hasModifierProperty(decode(31505, -20581))){
            return true;
        } else{
            return false;
        }
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Builds the encoded string table from its packed parts.
    static {
        String[] strings = new String[24];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0007';
        int offset = -1;
        int key = 98;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0006';
            offset = -1;
            key = 96;
            lastPart = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[24];
    }

    // Decodes an entry of the string table once and caches the result.
    private static String decode(final int index, final int seedKey) {
        final int slot = (index ^ 0x7B1D) & 0xFFFF;
        if (decodedStrings[slot] == null) {
            final char[] chars = encodedStrings[slot].toCharArray();
            int seed;
            switch (chars[0] & 0xFF) {
                case 0:
                    seed = 110;
                    break;
                case 1:
                    seed = 118;
                    break;
                case 2:
                    seed = 104;
                    break;
                case 3:
                    seed = 16;
                    break;
                case 4:
                    seed = 105;
                    break;
                case 5:
                    seed = 129;
                    break;
                case 6:
                    seed = 15;
                    break;
                case 7:
                    seed = 10;
                    break;
                case 8:
                    seed = 184;
                    break;
                case 9:
                    seed = 254;
                    break;
                case 10:
                    seed = 97;
                    break;
                case 11:
                    seed = 59;
                    break;
                case 12:
                    seed = 251;
                    break;
                case 13:
                    seed = 166;
                    break;
                case 14:
                    seed = 95;
                    break;
                case 15:
                    seed = 121;
                    break;
                case 16:
                    seed = 130;
                    break;
                case 17:
                    seed = 1;
                    break;
                case 18:
                    seed = 172;
                    break;
                case 19:
                    seed = 191;
                    break;
                case 20:
                    seed = 210;
                    break;
                case 21:
                    seed = 83;
                    break;
                case 22:
                    seed = 18;
                    break;
                case 23:
                    seed = 223;
                    break;
                case 24:
                    seed = 119;
                    break;
                case 25:
                    seed = 238;
                    break;
                case 26:
                    seed = 212;
                    break;
                case 27:
                    seed = 76;
                    break;
                case 28:
                    seed = 66;
                    break;
                case 29:
                    seed = 25;
                    break;
                case 30:
                    seed = 40;
                    break;
                case 31:
                    seed = 107;
                    break;
                case 32:
                    seed = 194;
                    break;
                case 33:
                    seed = 56;
                    break;
                case 34:
                    seed = 24;
                    break;
                case 35:
                    seed = 209;
                    break;
                case 36:
                    seed = 220;
                    break;
                case 37:
                    seed = 113;
                    break;
                case 38:
                    seed = 5;
                    break;
                case 39:
                    seed = 186;
                    break;
                case 40:
                    seed = 145;
                    break;
                case 41:
                    seed = 176;
                    break;
                case 42:
                    seed = 17;
                    break;
                case 43:
                    seed = 11;
                    break;
                case 44:
                    seed = 169;
                    break;
                case 45:
                    seed = 67;
                    break;
                case 46:
                    seed = 126;
                    break;
                case 47:
                    seed = 236;
                    break;
                case 48:
                    seed = 233;
                    break;
                case 49:
                    seed = 185;
                    break;
                case 50:
                    seed = 239;
                    break;
                case 51:
                    seed = 52;
                    break;
                case 52:
                    seed = 156;
                    break;
                case 53:
                    seed = 203;
                    break;
                case 54:
                    seed = 116;
                    break;
                case 55:
                    seed = 60;
                    break;
                case 56:
                    seed = 46;
                    break;
                case 57:
                    seed = 8;
                    break;
                case 58:
                    seed = 3;
                    break;
                case 59:
                    seed = 71;
                    break;
                case 60:
                    seed = 177;
                    break;
                case 61:
                    seed = 0;
                    break;
                case 62:
                    seed = 240;
                    break;
                case 63:
                    seed = 12;
                    break;
                case 64:
                    seed = 235;
                    break;
                case 65:
                    seed = 230;
                    break;
                case 66:
                    seed = 162;
                    break;
                case 67:
                    seed = 108;
                    break;
                case 68:
                    seed = 151;
                    break;
                case 69:
                    seed = 128;
                    break;
                case 70:
                    seed = 45;
                    break;
                case 71:
                    seed = 38;
                    break;
                case 72:
                    seed = 159;
                    break;
                case 73:
                    seed = 202;
                    break;
                case 74:
                    seed = 111;
                    break;
                case 75:
                    seed = 124;
                    break;
                case 76:
                    seed = 249;
                    break;
                case 77:
                    seed = 117;
                    break;
                case 78:
                    seed = 192;
                    break;
                case 79:
                    seed = 134;
                    break;
                case 80:
                    seed = 120;
                    break;
                case 81:
                    seed = 62;
                    break;
                case 82:
                    seed = 112;
                    break;
                case 83:
                    seed = 89;
                    break;
                case 84:
                    seed = 91;
                    break;
                case 85:
                    seed = 173;
                    break;
                case 86:
                    seed = 182;
                    break;
                case 87:
                    seed = 122;
                    break;
                case 88:
                    seed = 164;
                    break;
                case 89:
                    seed = 75;
                    break;
                case 90:
                    seed = 125;
                    break;
                case 91:
                    seed = 57;
                    break;
                case 92:
                    seed = 13;
                    break;
                case 93:
                    seed = 183;
                    break;
                case 94:
                    seed = 199;
                    break;
                case 95:
                    seed = 165;
                    break;
                case 96:
                    seed = 68;
                    break;
                case 97:
                    seed = 20;
                    break;
                case 98:
                    seed = 73;
                    break;
                case 99:
                    seed = 102;
                    break;
                case 100:
                    seed = 77;
                    break;
                case 101:
                    seed = 106;
                    break;
                case 102:
                    seed = 42;
                    break;
                case 103:
                    seed = 28;
                    break;
                case 104:
                    seed = 127;
                    break;
                case 105:
                    seed = 153;
                    break;
                case 106:
                    seed = 252;
                    break;
                case 107:
                    seed = 44;
                    break;
                case 108:
                    seed = 34;
                    break;
                case 109:
                    seed = 229;
                    break;
                case 110:
                    seed = 63;
                    break;
                case 111:
                    seed = 250;
                    break;
                case 112:
                    seed = 245;
                    break;
                case 113:
                    seed = 211;
                    break;
                case 114:
                    seed = 139;
                    break;
                case 115:
                    seed = 163;
                    break;
                case 116:
                    seed = 219;
                    break;
                case 117:
                    seed = 32;
                    break;
                case 118:
                    seed = 2;
                    break;
                case 119:
                    seed = 207;
                    break;
                case 120:
                    seed = 175;
                    break;
                case 121:
                    seed = 80;
                    break;
                case 122:
                    seed = 85;
                    break;
                case 123:
                    seed = 14;
                    break;
                case 124:
                    seed = 141;
                    break;
                case 125:
                    seed = 90;
                    break;
                case 126:
                    seed = 234;
                    break;
                case 127:
                    seed = 82;
                    break;
                case 128:
                    seed = 157;
                    break;
                case 129:
                    seed = 136;
                    break;
                case 130:
                    seed = 224;
                    break;
                case 131:
                    seed = 27;
                    break;
                case 132:
                    seed = 29;
                    break;
                case 133:
                    seed = 114;
                    break;
                case 134:
                    seed = 174;
                    break;
                case 135:
                    seed = 248;
                    break;
                case 136:
                    seed = 171;
                    break;
                case 137:
                    seed = 253;
                    break;
                case 138:
                    seed = 26;
                    break;
                case 139:
                    seed = 131;
                    break;
                case 140:
                    seed = 9;
                    break;
                case 141:
                    seed = 84;
                    break;
                case 142:
                    seed = 72;
                    break;
                case 143:
                    seed = 198;
                    break;
                case 144:
                    seed = 179;
                    break;
                case 145:
                    seed = 154;
                    break;
                case 146:
                    seed = 92;
                    break;
                case 147:
                    seed = 205;
                    break;
                case 148:
                    seed = 69;
                    break;
                case 149:
                    seed = 36;
                    break;
                case 150:
                    seed = 180;
                    break;
                case 151:
                    seed = 161;
                    break;
                case 152:
                    seed = 231;
                    break;
                case 153:
                    seed = 96;
                    break;
                case 154:
                    seed = 30;
                    break;
                case 155:
                    seed = 222;
                    break;
                case 156:
                    seed = 218;
                    break;
                case 157:
                    seed = 232;
                    break;
                case 158:
                    seed = 144;
                    break;
                case 159:
                    seed = 216;
                    break;
                case 160:
                    seed = 178;
                    break;
                case 161:
                    seed = 81;
                    break;
                case 162:
                    seed = 152;
                    break;
                case 163:
                    seed = 22;
                    break;
                case 164:
                    seed = 213;
                    break;
                case 165:
                    seed = 190;
                    break;
                case 166:
                    seed = 226;
                    break;
                case 167:
                    seed = 58;
                    break;
                case 168:
                    seed = 21;
                    break;
                case 169:
                    seed = 215;
                    break;
                case 170:
                    seed = 147;
                    break;
                case 171:
                    seed = 246;
                    break;
                case 172:
                    seed = 37;
                    break;
                case 173:
                    seed = 138;
                    break;
                case 174:
                    seed = 70;
                    break;
                case 175:
                    seed = 214;
                    break;
                case 176:
                    seed = 242;
                    break;
                case 177:
                    seed = 137;
                    break;
                case 178:
                    seed = 103;
                    break;
                case 179:
                    seed = 241;
                    break;
                case 180:
                    seed = 243;
                    break;
                case 181:
                    seed = 100;
                    break;
                case 182:
                    seed = 197;
                    break;
                case 183:
                    seed = 132;
                    break;
                case 184:
                    seed = 135;
                    break;
                case 185:
                    seed = 170;
                    break;
                case 186:
                    seed = 150;
                    break;
                case 187:
                    seed = 204;
                    break;
                case 188:
                    seed = 98;
                    break;
                case 189:
                    seed = 19;
                    break;
                case 190:
                    seed = 196;
                    break;
                case 191:
                    seed = 188;
                    break;
                case 192:
                    seed = 94;
                    break;
                case 193:
                    seed = 6;
                    break;
                case 194:
                    seed = 167;
                    break;
                case 195:
                    seed = 79;
                    break;
                case 196:
                    seed = 193;
                    break;
                case 197:
                    seed = 88;
                    break;
                case 198:
                    seed = 123;
                    break;
                case 199:
                    seed = 43;
                    break;
                case 200:
                    seed = 181;
                    break;
                case 201:
                    seed = 221;
                    break;
                case 202:
                    seed = 200;
                    break;
                case 203:
                    seed = 195;
                    break;
                case 204:
                    seed = 64;
                    break;
                case 205:
                    seed = 49;
                    break;
                case 206:
                    seed = 160;
                    break;
                case 207:
                    seed = 143;
                    break;
                case 208:
                    seed = 158;
                    break;
                case 209:
                    seed = 41;
                    break;
                case 210:
                    seed = 206;
                    break;
                case 211:
                    seed = 227;
                    break;
                case 212:
                    seed = 201;
                    break;
                case 213:
                    seed = 168;
                    break;
                case 214:
                    seed = 87;
                    break;
                case 215:
                    seed = 146;
                    break;
                case 216:
                    seed = 53;
                    break;
                case 217:
                    seed = 54;
                    break;
                case 218:
                    seed = 65;
                    break;
                case 219:
                    seed = 109;
                    break;
                case 220:
                    seed = 187;
                    break;
                case 221:
                    seed = 61;
                    break;
                case 222:
                    seed = 237;
                    break;
                case 223:
                    seed = 93;
                    break;
                case 224:
                    seed = 255;
                    break;
                case 225:
                    seed = 4;
                    break;
                case 226:
                    seed = 101;
                    break;
                case 227:
                    seed = 33;
                    break;
                case 228:
                    seed = 217;
                    break;
                case 229:
                    seed = 86;
                    break;
                case 230:
                    seed = 133;
                    break;
                case 231:
                    seed = 244;
                    break;
                case 232:
                    seed = 99;
                    break;
                case 233:
                    seed = 47;
                    break;
                case 234:
                    seed = 35;
                    break;
                case 235:
                    seed = 48;
                    break;
                case 236:
                    seed = 115;
                    break;
                case 237:
                    seed = 247;
                    break;
                case 238:
                    seed = 51;
                    break;
                case 239:
                    seed = 208;
                    break;
                case 240:
                    seed = 155;
                    break;
                case 241:
                    seed = 189;
                    break;
                case 242:
                    seed = 50;
                    break;
                case 243:
                    seed = 142;
                    break;
                case 244:
                    seed = 140;
                    break;
                case 245:
                    seed = 55;
                    break;
                case 246:
                    seed = 7;
                    break;
                case 247:
                    seed = 78;
                    break;
                case 248:
                    seed = 39;
                    break;
                case 249:
                    seed = 74;
                    break;
                case 250:
                    seed = 31;
                    break;
                case 251:
                    seed = 149;
                    break;
                case 252:
                    seed = 23;
                    break;
                case 253:
                    seed = 225;
                    break;
                case 254:
                    seed = 148;
                    break;
                default:
                    seed = 228;
                    break;
            }
            int evenKey = (seedKey & 0xFF) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seedKey & 0xFFFF) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
                }
                else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

}
