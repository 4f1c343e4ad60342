package com.lorveno.codegenerator.action2;

import com.lorveno.codegenerator.completion3.StringTable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

class XmlAttributeReferenceProvider extends PsiReferenceProvider {
    final XmlReferenceHelper helper;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the two length-prefixed blocks into the encrypted string table
    static {
        String[] strings = new String[15];
        int n = 0;
        String string = "";
        int end = string.length();
        char delim = '*';
        int offset = -1;
        int key = 16;
        boolean secondBlock = false;
        while (true) {
            String tail = string.substring(++offset, offset + delim);
            char[] chars = tail.toCharArray();
            int index = 0;
            do {
                int mask2;
                switch (index % 7) {
                    case 0:
                        mask2 = 84;
                        break;
                    case 1:
                        mask2 = 106;
                        break;
                    case 2:
                        mask2 = 37;
                        break;
                    case 3:
                        mask2 = 25;
                        break;
                    case 4:
                        mask2 = 13;
                        break;
                    case 5:
                        mask2 = 121;
                        break;
                    default:
                        mask2 = 13;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask2));
                index++;
            } while (index < chars.length);

            String interned = new String(chars).intern();
            strings[n++] = interned;
            offset += delim;
            if (offset < end) {
                delim = string.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }

            string = "";
            end = string.length();
            delim = '\u0007';
            offset = -1;
            key = 35;
            secondBlock = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[15];
    }

    @NotNull
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        PsiElement parent = element.getParent();
        if (!(parent instanceof XmlAttribute)) {
            return PsiReference.EMPTY_ARRAY;
        }

        String value = ((XmlAttribute) parent).getValue();
        if (StringUtils.isBlank(value)) {
            return PsiReference.EMPTY_ARRAY;
        }
        if (!StringTable.findXmlAttributes.isXmlFile((PsiFile) element.getContainingFile())) {
            return PsiReference.EMPTY_ARRAY;
        }

        XmlAttribute attribute = (XmlAttribute) parent;
        if (!attribute.getName().equals(decodeString(-7016, 25614))) {
            return PsiReference.EMPTY_ARRAY;
        }

        XmlTag tag = attribute.getParent();
        if (tag == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        if (!tag.getName().equals(decodeString(-7014, 9389))
                && !tag.getName().equals(decodeString(-7024, -14954))
                && !tag.getName().equals(decodeString(-7020, 1956))
                && !tag.getName().equals(decodeString(-7011, 13830))) {
            return PsiReference.EMPTY_ARRAY;
        }

        PsiElement _parent = tag.getParent();
        if (!(_parent instanceof XmlTag)) {
            return PsiReference.EMPTY_ARRAY;
        }

        XmlTag grandTAg = (XmlTag) _parent;
        if (grandTAg.getName().equals(decodeString(-7017, -20112))) {
            return helper.findXmlReferences(element, grandTAg, decodeString(-7022, -4761), value);
        }
        if (grandTAg.getName().equals(decodeString(-7020, 1956))) {
            return helper.findXmlReferences(element, grandTAg, decodeString(-7023, -1738), value);
        }
        if (grandTAg.getName().equals(decodeString(-7011, 13830))) {
            return helper.findXmlReferences(element, grandTAg, decodeString(-7012, 26429), value);
        }
        return PsiReference.EMPTY_ARRAY;
    }

    XmlAttributeReferenceProvider(XmlReferenceHelper helper) {
        this.helper = helper;
    }

    // Decrypts a table entry on first use and caches it
    private static String decodeString(int encodedIndex, int decodeKey) {
        int tableIndex = (encodedIndex ^ -7018) & '\uffff';
        if(decodedStrings[tableIndex] == null) {
            char[] source = encodedStrings[tableIndex].toCharArray();
            int shift;
            switch(source[0] & 255) {
                case 0:
                    shift = 110;
                    break;
                case 1:
                    shift = 174;
                    break;
                case 2:
                    shift = 130;
                    break;
                case 3:
                    shift = 126;
                    break;
                case 4:
                    shift = 88;
                    break;
                case 5:
                    shift = 93;
                    break;
                case 6:
                    shift = 65;
                    break;
                case 7:
                    shift = 105;
                    break;
                case 8:
                    shift = 87;
                    break;
                case 9:
                    shift = 245;
                    break;
                case 10:
                    shift = 183;
                    break;
                case 11:
                    shift = 79;
                    break;
                case 12:
                    shift = 158;
                    break;
                case 13:
                    shift = 252;
                    break;
                case 14:
                    shift = 123;
                    break;
                case 15:
                    shift = 63;
                    break;
                case 16:
                    shift = 177;
                    break;
                case 17:
                    shift = 132;
                    break;
                case 18:
                    shift = 238;
                    break;
                case 19:
                    shift = 22;
                    break;
                case 20:
                    shift = 206;
                    break;
                case 21:
                    shift = 251;
                    break;
                case 22:
                    shift = 212;
                    break;
                case 23:
                    shift = 169;
                    break;
                case 24:
                    shift = 240;
                    break;
                case 25:
                    shift = 192;
                    break;
                case 26:
                    shift = 45;
                    break;
                case 27:
                    shift = 161;
                    break;
                case 28:
                    shift = 159;
                    break;
                case 29:
                    shift = 196;
                    break;
                case 30:
                    shift = 75;
                    break;
                case 31:
                    shift = 16;
                    break;
                case 32:
                    shift = 181;
                    break;
                case 33:
                    shift = 58;
                    break;
                case 34:
                    shift = 225;
                    break;
                case 35:
                    shift = 186;
                    break;
                case 36:
                    shift = 167;
                    break;
                case 37:
                    shift = 12;
                    break;
                case 38:
                    shift = 98;
                    break;
                case 39:
                    shift = 30;
                    break;
                case 40:
                    shift = 143;
                    break;
                case 41:
                    shift = 35;
                    break;
                case 42:
                    shift = 253;
                    break;
                case 43:
                    shift = 23;
                    break;
                case 44:
                    shift = 11;
                    break;
                case 45:
                    shift = 55;
                    break;
                case 46:
                    shift = 195;
                    break;
                case 47:
                    shift = 80;
                    break;
                case 48:
                    shift = 125;
                    break;
                case 49:
                    shift = 82;
                    break;
                case 50:
                    shift = 224;
                    break;
                case 51:
                    shift = 102;
                    break;
                case 52:
                    shift = 78;
                    break;
                case 53:
                    shift = 53;
                    break;
                case 54:
                    shift = 146;
                    break;
                case 55:
                    shift = 124;
                    break;
                case 56:
                    shift = 190;
                    break;
                case 57:
                    shift = 57;
                    break;
                case 58:
                    shift = 175;
                    break;
                case 59:
                    shift = 117;
                    break;
                case 60:
                    shift = 103;
                    break;
                case 61:
                    shift = 121;
                    break;
                case 62:
                    shift = 142;
                    break;
                case 63:
                    shift = 213;
                    break;
                case 64:
                    shift = 210;
                    break;
                case 65:
                    shift = 147;
                    break;
                case 66:
                    shift = 13;
                    break;
                case 67:
                    shift = 70;
                    break;
                case 68:
                    shift = 187;
                    break;
                case 69:
                    shift = 254;
                    break;
                case 70:
                    shift = 20;
                    break;
                case 71:
                    shift = 14;
                    break;
                case 72:
                    shift = 221;
                    break;
                case 73:
                    shift = 19;
                    break;
                case 74:
                    shift = 118;
                    break;
                case 75:
                    shift = 86;
                    break;
                case 76:
                    shift = 81;
                    break;
                case 77:
                    shift = 149;
                    break;
                case 78:
                    shift = 50;
                    break;
                case 79:
                    shift = 179;
                    break;
                case 80:
                    shift = 228;
                    break;
                case 81:
                    shift = 191;
                    break;
                case 82:
                    shift = 151;
                    break;
                case 83:
                    shift = 106;
                    break;
                case 84:
                    shift = 84;
                    break;
                case 85:
                    shift = 243;
                    break;
                case 86:
                    shift = 108;
                    break;
                case 87:
                    shift = 32;
                    break;
                case 88:
                    shift = 94;
                    break;
                case 89:
                    shift = 34;
                    break;
                case 90:
                    shift = 140;
                    break;
                case 91:
                    shift = 160;
                    break;
                case 92:
                    shift = 29;
                    break;
                case 93:
                    shift = 136;
                    break;
                case 94:
                    shift = 138;
                    break;
                case 95:
                    shift = 154;
                    break;
                case 96:
                    shift = 46;
                    break;
                case 97:
                    shift = 247;
                    break;
                case 98:
                    shift = 48;
                    break;
                case 99:
                    shift = 101;
                    break;
                case 100:
                    shift = 1;
                    break;
                case 101:
                    shift = 3;
                    break;
                case 102:
                    shift = 227;
                    break;
                case 103:
                    shift = 61;
                    break;
                case 104:
                    shift = 242;
                    break;
                case 105:
                    shift = 176;
                    break;
                case 106:
                    shift = 100;
                    break;
                case 107:
                    shift = 214;
                    break;
                case 108:
                    shift = 42;
                    break;
                case 109:
                    shift = 220;
                    break;
                case 110:
                    shift = 194;
                    break;
                case 111:
                    shift = 211;
                    break;
                case 112:
                    shift = 222;
                    break;
                case 113:
                    shift = 234;
                    break;
                case 114:
                    shift = 182;
                    break;
                case 115:
                    shift = 145;
                    break;
                case 116:
                    shift = 85;
                    break;
                case 117:
                    shift = 68;
                    break;
                case 118:
                    shift = 44;
                    break;
                case 119:
                    shift = 92;
                    break;
                case 120:
                    shift = 226;
                    break;
                case 121:
                    shift = 202;
                    break;
                case 122:
                    shift = 172;
                    break;
                case 123:
                    shift = 217;
                    break;
                case 124:
                    shift = 89;
                    break;
                case 125:
                    shift = 152;
                    break;
                case 126:
                    shift = 141;
                    break;
                case 127:
                    shift = 134;
                    break;
                case 128:
                    shift = 235;
                    break;
                case 129:
                    shift = 109;
                    break;
                case 130:
                    shift = 185;
                    break;
                case 131:
                    shift = 8;
                    break;
                case 132:
                    shift = 155;
                    break;
                case 133:
                    shift = 205;
                    break;
                case 134:
                    shift = 233;
                    break;
                case 135:
                    shift = 184;
                    break;
                case 136:
                    shift = 116;
                    break;
                case 137:
                    shift = 33;
                    break;
                case 138:
                    shift = 122;
                    break;
                case 139:
                    shift = 62;
                    break;
                case 140:
                    shift = 59;
                    break;
                case 141:
                    shift = 113;
                    break;
                case 142:
                    shift = 119;
                    break;
                case 143:
                    shift = 52;
                    break;
                case 144:
                    shift = 95;
                    break;
                case 145:
                    shift = 241;
                    break;
                case 146:
                    shift = 216;
                    break;
                case 147:
                    shift = 156;
                    break;
                case 148:
                    shift = 77;
                    break;
                case 149:
                    shift = 37;
                    break;
                case 150:
                    shift = 83;
                    break;
                case 151:
                    shift = 64;
                    break;
                case 152:
                    shift = 203;
                    break;
                case 153:
                    shift = 28;
                    break;
                case 154:
                    shift = 111;
                    break;
                case 155:
                    shift = 73;
                    break;
                case 156:
                    shift = 163;
                    break;
                case 157:
                    shift = 6;
                    break;
                case 158:
                    shift = 5;
                    break;
                case 159:
                    shift = 107;
                    break;
                case 160:
                    shift = 133;
                    break;
                case 161:
                    shift = 24;
                    break;
                case 162:
                    shift = 115;
                    break;
                case 163:
                    shift = 200;
                    break;
                case 164:
                    shift = 173;
                    break;
                case 165:
                    shift = 135;
                    break;
                case 166:
                    shift = 0;
                    break;
                case 167:
                    shift = 207;
                    break;
                case 168:
                    shift = 17;
                    break;
                case 169:
                    shift = 232;
                    break;
                case 170:
                    shift = 67;
                    break;
                case 171:
                    shift = 51;
                    break;
                case 172:
                    shift = 114;
                    break;
                case 173:
                    shift = 60;
                    break;
                case 174:
                    shift = 72;
                    break;
                case 175:
                    shift = 99;
                    break;
                case 176:
                    shift = 97;
                    break;
                case 177:
                    shift = 248;
                    break;
                case 178:
                    shift = 18;
                    break;
                case 179:
                    shift = 131;
                    break;
                case 180:
                    shift = 230;
                    break;
                case 181:
                    shift = 69;
                    break;
                case 182:
                    shift = 236;
                    break;
                case 183:
                    shift = 49;
                    break;
                case 184:
                    shift = 229;
                    break;
                case 185:
                    shift = 209;
                    break;
                case 186:
                    shift = 199;
                    break;
                case 187:
                    shift = 223;
                    break;
                case 188:
                    shift = 43;
                    break;
                case 189:
                    shift = 165;
                    break;
                case 190:
                    shift = 10;
                    break;
                case 191:
                    shift = 148;
                    break;
                case 192:
                    shift = 166;
                    break;
                case 193:
                    shift = 127;
                    break;
                case 194:
                    shift = 201;
                    break;
                case 195:
                    shift = 171;
                    break;
                case 196:
                    shift = 180;
                    break;
                case 197:
                    shift = 129;
                    break;
                case 198:
                    shift = 204;
                    break;
                case 199:
                    shift = 157;
                    break;
                case 200:
                    shift = 47;
                    break;
                case 201:
                    shift = 66;
                    break;
                case 202:
                    shift = 178;
                    break;
                case 203:
                    shift = 153;
                    break;
                case 204:
                    shift = 197;
                    break;
                case 205:
                    shift = 21;
                    break;
                case 206:
                    shift = 36;
                    break;
                case 207:
                    shift = 40;
                    break;
                case 208:
                    shift = 139;
                    break;
                case 209:
                    shift = 41;
                    break;
                case 210:
                    shift = 137;
                    break;
                case 211:
                    shift = 239;
                    break;
                case 212:
                    shift = 7;
                    break;
                case 213:
                    shift = 104;
                    break;
                case 214:
                    shift = 218;
                    break;
                case 215:
                    shift = 4;
                    break;
                case 216:
                    shift = 244;
                    break;
                case 217:
                    shift = 112;
                    break;
                case 218:
                    shift = 26;
                    break;
                case 219:
                    shift = 231;
                    break;
                case 220:
                    shift = 250;
                    break;
                case 221:
                    shift = 91;
                    break;
                case 222:
                    shift = 56;
                    break;
                case 223:
                    shift = 9;
                    break;
                case 224:
                    shift = 255;
                    break;
                case 225:
                    shift = 31;
                    break;
                case 226:
                    shift = 144;
                    break;
                case 227:
                    shift = 198;
                    break;
                case 228:
                    shift = 215;
                    break;
                case 229:
                    shift = 71;
                    break;
                case 230:
                    shift = 150;
                    break;
                case 231:
                    shift = 246;
                    break;
                case 232:
                    shift = 27;
                    break;
                case 233:
                    shift = 189;
                    break;
                case 234:
                    shift = 54;
                    break;
                case 235:
                    shift = 39;
                    break;
                case 236:
                    shift = 76;
                    break;
                case 237:
                    shift = 120;
                    break;
                case 238:
                    shift = 38;
                    break;
                case 239:
                    shift = 249;
                    break;
                case 240:
                    shift = 193;
                    break;
                case 241:
                    shift = 90;
                    break;
                case 242:
                    shift = 128;
                    break;
                case 243:
                    shift = 162;
                    break;
                case 244:
                    shift = 74;
                    break;
                case 245:
                    shift = 25;
                    break;
                case 246:
                    shift = 208;
                    break;
                case 247:
                    shift = 188;
                    break;
                case 248:
                    shift = 168;
                    break;
                case 249:
                    shift = 15;
                    break;
                case 250:
                    shift = 170;
                    break;
                case 251:
                    shift = 237;
                    break;
                case 252:
                    shift = 164;
                    break;
                case 253:
                    shift = 2;
                    break;
                case 254:
                    shift = 219;
                    break;
                default:
                    shift = 96;
            }

            int key1 = (decodeKey & 255) - shift;
            if(key1 < 0) {
                key1 += 256;
            }

            int key2 = (decodeKey & '\uffff') >>> 8;
            key2 -= shift;
            if(key2 < 0) {
                key2 += 256;
            }

            for(int i = 0; i < source.length; ++i) {
                if(i % 2 == 0) {
                    source[i] ^= key1;
                    key1 = ((key1 >>> 3 | key1 << 5) & 255 ^ source[i]) & 255;
                } else {
                    source[i] ^= key2;
                    key2 = ((key2 >>> 3 | key2 << 5) & 255 ^ source[i]) & 255;
                }
            }

            decodedStrings[tableIndex] = (new String(source)).intern();
        }

        return decodedStrings[tableIndex];
    }
}
