package com.lorveno.codegenerator.completion3;

import com.lorveno.codegenerator.freemarker.dto.ColumnAndFieldAndJdbcType;
import com.lorveno.codegenerator.mybatisGenerator.KeywordChecker;
import com.lorveno.codegenerator.mybatisGenerator.Delimiters;
import com.google.common.base.CaseFormat;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class NameUtils {

    public static String filler;

    public static final String prefix;

    public static final String middle;

    public static final String suffix;

    public static String placeholder;

    public static String fallback;

    private static boolean flag;

    public static String upperFirst(String s){
        return s.substring(0,1).toUpperCase() + s.substring(1);
    }

    public static String lowerFirst(String s){
        return s.substring(0,1).toLowerCase() + s.substring(1);
    }

    public static List<String> subListBetween(@NotNull  List<String> list, @NotNull  String begin, @NotNull String end){
        // including begin and includign end.
        int beginIndex = -1;
        int endIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i);
            if (NameUtils.containsIgnoreSpaceCase(str, begin)) {
                beginIndex = i;
            }
            if (NameUtils.containsIgnoreSpaceCase(str, end)) {
                endIndex = i;
            }
        }
        if (beginIndex == -1 || endIndex == -1) {
            return Lists.newArrayList();
        } else {
            return list.subList(beginIndex, endIndex +1 );
        }
    }

    public static String doubledFiller(){
        return filler + filler;
    }

    public static String repeatFiller(int count){
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            stringBuilder.append(filler);
        }
        return stringBuilder.toString();
    }

    public static String stripLeadingMarkers(String s) {
        s = s.replace("", "");
        s = s.replace("", "");
        if (s.startsWith(decodeString(-7110, -10752))) {
            s = s.replace(decodeString(-7110, -10752), "");
        }
        if (s.startsWith(decodeString(-7107, -22909))) {
            s = s.replace(decodeString(-7107, -22909), "");
        }
        if (s.startsWith(decodeString(-7120, 12506))) {
            s = s.replace(decodeString(-7120, 12506), "");
        }
        if (s.startsWith("")) {
            s = s.substring(1, s.length());
        }
        return s;
    }

    public static boolean containsIgnoreSpaceCase(String str, @NotNull String s2) {
        if (StringUtils.isBlank(str)) {
            return false;
        }
        str = StringUtils.deleteWhitespace(str);
        s2 = StringUtils.deleteWhitespace(s2);
        return StringUtils.containsIgnoreCase(str, s2);
    }

    public static String toSnakeCase(String columnName){
        if (columnName == null){
            return "";
        }
        return "" + CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE,columnName) + "";
    }

    @NotNull
    public static String toSnakeCaseNonNull(String columnName){
        if (columnName == null){
            return "";
        }
        return CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE,columnName);
    }

    public static String upperToLowerCamel(String columnName){
        return CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_CAMEL,columnName);
    }

    public static String capitalizeFirstChar(String column){
        return column.substring(0,1).toUpperCase() + column.substring(1);
    }

    public static String toLowerCamel(String columnName){
        return CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL,columnName);
    }

    public static String toPascalCase(String input) {
        String[] words = input.split(decodeString(-7111, 7095));
        StringBuilder pascalCase = new StringBuilder();
        for (String word : words) {
            // 检查单词是否不含小写字母
            if (hasNoLowerCase(word)) {
                // 如果没有小写字母，将其转为小写并首字母大写
                pascalCase.append(StringUtils.capitalize(word.toLowerCase()));
            } else {
                // 否则直接首字母大写
                pascalCase.append(StringUtils.capitalize(word));
            }
        }

        return pascalCase.toString();
    }


    public static String toCamelCase(String str) {
        String[] words = str.split(decodeString(-7111, 7095));
        StringBuilder camelCase = new StringBuilder();

        for (int i = 0; i < words.length; i++) {
            // 获取当前单词
            String word = words[i];
            // 如果是第一个单词，首字母小写
            if (i == 0) {
                // 如果不含小写字母，则整个单词转为小写
                if (hasNoLowerCase(word)) {
                    camelCase.append(word.toLowerCase());
                } else {
                    // 否则将首字母转为小写
                    camelCase.append(StringUtils.uncapitalize(word));
                }
            } else {
                // 如果不含小写字母，转为小写后首字母大写
                if (hasNoLowerCase(word)) {
                    camelCase.append(StringUtils.capitalize(word.toLowerCase()));
                } else {
                    // 否则将首字母大写
                    camelCase.append(StringUtils.capitalize(word));
                }
            }
        }
        return camelCase.toString();
    }


    private static boolean hasNoLowerCase(String word) {
        // 检查是否不含小写字母
        for (int k = 0; k < word.length(); k++) {
            char c = word.charAt(k);
            if (c >= 'a' && c <= 'z') {
                return false;
            }
        }
        return true;
    }


    public static String wrapWithAffixes(String column, String statement) {
        if (KeywordChecker.isKeyword(column)) {
            Delimiters nameAffix = Delimiters.forDatabase(statement);
            return nameAffix.getBeginDelimiter() + column + nameAffix.getEndDelimiter();
        }
        return column;
    }

    public static LinkedHashMap<String, String> fieldToJdbcTypeMap(List<ColumnAndFieldAndJdbcType> columns) {
        LinkedHashMap<String, String> map = Maps.newLinkedHashMap();
        for (ColumnAndFieldAndJdbcType column : columns) {
            map.put(column.getField().toLowerCase(), column.getJdbcType());
        }
        return map;
    }

    public static LinkedHashMap<String, String> fieldToColumnMap(List<ColumnAndFieldAndJdbcType> columns) {
        LinkedHashMap<String, String> map = Maps.newLinkedHashMap();
        for (ColumnAndFieldAndJdbcType column : columns) {
            map.put(column.getField().toLowerCase(), column.getColumn());
        }
        return map;
    }


    @NotNull
    public static List<ColumnAndFieldAndJdbcType> buildColumnFieldMappings(List<String> allSelect, Map<String, String> fieldToCol,
                                                                           Map<String, String> fieldToJdbcTypeMap, String statement) {
        List<ColumnAndFieldAndJdbcType> pairs = Lists.newArrayList();
        for (String field : allSelect) {
            ColumnAndFieldAndJdbcType pair = new ColumnAndFieldAndJdbcType();
            String originColumn = fieldToCol.get(field.toLowerCase());
            String wrappedColumn = NameUtils.wrapWithAffixes(originColumn, statement);
            pair.setColumn(wrappedColumn);
            pair.setField(field);
            pair.setJdbcType(fieldToJdbcTypeMap.get(field.toLowerCase()));
            pairs.add(pair);
        }
        return pairs;
    }

    public static void main(String[] args) {
    }

    private static final String[] encodedStrings;

    private static final String[] decodedStrings;

    // Unpacks the string table: each blob holds length-prefixed chunks, each chunk XOR-masked with the blob's key.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '>';
        setFlag(true);
        int pos = -1;
        int key = 39;
        boolean lastBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            // continue with the second blob
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0003';
            pos = -1;
            key = 55;
            lastBlob = true;
        }
        encodedStrings = decoded;
        decodedStrings = new String[18];
        prefix = decodeString(-7108, -5305);
        suffix = decodeString(-7119, 25302);
        middle = decodeString(-7128, -22131);
        filler = "";
        placeholder = "";
        fallback = "";
    }

    public static boolean getFlag() {
        return flag;
    }

    public static void setFlag(boolean newFlag) {
        flag = newFlag;
    }


    public static boolean isFlagOff() {
        boolean flag = getFlag();
        if (flag) {
            return false;
        }
        return true;
    }

    // Decodes (and caches) an entry of the string table; the seed supplies the two starting keys.
    private static String decodeString(final int id, final int seed) {
        int index = id ^ -7112;
        index = index & 65535;
        int encIndex = index;
        if (decodedStrings[encIndex] == null) {
            final char[] enc = encodedStrings[index].toCharArray();
            int key = (enc[0] & 255);
            switch (key) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 157;
                    break;
                case 3:
                    key = 254;
                    break;
                case 4:
                    key = 202;
                    break;
                case 5:
                    key = 252;
                    break;
                case 6:
                    key = 83;
                    break;
                case 7:
                    key = 39;
                    break;
                case 8:
                    key = 52;
                    break;
                case 9:
                    key = 41;
                    break;
                case 10:
                    key = 68;
                    break;
                case 11:
                    key = 164;
                    break;
                case 12:
                    key = 253;
                    break;
                case 13:
                    key = 134;
                    break;
                case 14:
                    key = 172;
                    break;
                case 15:
                    key = 30;
                    break;
                case 16:
                    key = 53;
                    break;
                case 17:
                    key = 74;
                    break;
                case 18:
                    key = 109;
                    break;
                case 19:
                    key = 118;
                    break;
                case 20:
                    key = 162;
                    break;
                case 21:
                    key = 123;
                    break;
                case 22:
                    key = 135;
                    break;
                case 23:
                    key = 215;
                    break;
                case 24:
                    key = 9;
                    break;
                case 25:
                    key = 198;
                    break;
                case 26:
                    key = 119;
                    break;
                case 27:
                    key = 114;
                    break;
                case 28:
                    key = 136;
                    break;
                case 29:
                    key = 61;
                    break;
                case 30:
                    key = 112;
                    break;
                case 31:
                    key = 244;
                    break;
                case 32:
                    key = 211;
                    break;
                case 33:
                    key = 17;
                    break;
                case 34:
                    key = 16;
                    break;
                case 35:
                    key = 152;
                    break;
                case 36:
                    key = 107;
                    break;
                case 37:
                    key = 8;
                    break;
                case 38:
                    key = 213;
                    break;
                case 39:
                    key = 186;
                    break;
                case 40:
                    key = 171;
                    break;
                case 41:
                    key = 56;
                    break;
                case 42:
                    key = 231;
                    break;
                case 43:
                    key = 25;
                    break;
                case 44:
                    key = 2;
                    break;
                case 45:
                    key = 43;
                    break;
                case 46:
                    key = 153;
                    break;
                case 47:
                    key = 243;
                    break;
                case 48:
                    key = 33;
                    break;
                case 49:
                    key = 177;
                    break;
                case 50:
                    key = 207;
                    break;
                case 51:
                    key = 4;
                    break;
                case 52:
                    key = 155;
                    break;
                case 53:
                    key = 233;
                    break;
                case 54:
                    key = 222;
                    break;
                case 55:
                    key = 125;
                    break;
                case 56:
                    key = 179;
                    break;
                case 57:
                    key = 19;
                    break;
                case 58:
                    key = 148;
                    break;
                case 59:
                    key = 248;
                    break;
                case 60:
                    key = 131;
                    break;
                case 61:
                    key = 156;
                    break;
                case 62:
                    key = 120;
                    break;
                case 63:
                    key = 55;
                    break;
                case 64:
                    key = 174;
                    break;
                case 65:
                    key = 66;
                    break;
                case 66:
                    key = 81;
                    break;
                case 67:
                    key = 100;
                    break;
                case 68:
                    key = 36;
                    break;
                case 69:
                    key = 194;
                    break;
                case 70:
                    key = 76;
                    break;
                case 71:
                    key = 85;
                    break;
                case 72:
                    key = 139;
                    break;
                case 73:
                    key = 6;
                    break;
                case 74:
                    key = 40;
                    break;
                case 75:
                    key = 175;
                    break;
                case 76:
                    key = 240;
                    break;
                case 77:
                    key = 87;
                    break;
                case 78:
                    key = 105;
                    break;
                case 79:
                    key = 99;
                    break;
                case 80:
                    key = 111;
                    break;
                case 81:
                    key = 142;
                    break;
                case 82:
                    key = 200;
                    break;
                case 83:
                    key = 196;
                    break;
                case 84:
                    key = 54;
                    break;
                case 85:
                    key = 187;
                    break;
                case 86:
                    key = 219;
                    break;
                case 87:
                    key = 225;
                    break;
                case 88:
                    key = 65;
                    break;
                case 89:
                    key = 154;
                    break;
                case 90:
                    key = 181;
                    break;
                case 91:
                    key = 18;
                    break;
                case 92:
                    key = 236;
                    break;
                case 93:
                    key = 46;
                    break;
                case 94:
                    key = 206;
                    break;
                case 95:
                    key = 149;
                    break;
                case 96:
                    key = 97;
                    break;
                case 97:
                    key = 37;
                    break;
                case 98:
                    key = 218;
                    break;
                case 99:
                    key = 201;
                    break;
                case 100:
                    key = 195;
                    break;
                case 101:
                    key = 79;
                    break;
                case 102:
                    key = 176;
                    break;
                case 103:
                    key = 31;
                    break;
                case 104:
                    key = 212;
                    break;
                case 105:
                    key = 35;
                    break;
                case 106:
                    key = 58;
                    break;
                case 107:
                    key = 86;
                    break;
                case 108:
                    key = 245;
                    break;
                case 109:
                    key = 95;
                    break;
                case 110:
                    key = 7;
                    break;
                case 111:
                    key = 209;
                    break;
                case 112:
                    key = 167;
                    break;
                case 113:
                    key = 137;
                    break;
                case 114:
                    key = 42;
                    break;
                case 115:
                    key = 5;
                    break;
                case 116:
                    key = 214;
                    break;
                case 117:
                    key = 247;
                    break;
                case 118:
                    key = 59;
                    break;
                case 119:
                    key = 184;
                    break;
                case 120:
                    key = 110;
                    break;
                case 121:
                    key = 238;
                    break;
                case 122:
                    key = 165;
                    break;
                case 123:
                    key = 113;
                    break;
                case 124:
                    key = 126;
                    break;
                case 125:
                    key = 24;
                    break;
                case 126:
                    key = 132;
                    break;
                case 127:
                    key = 228;
                    break;
                case 128:
                    key = 38;
                    break;
                case 129:
                    key = 69;
                    break;
                case 130:
                    key = 140;
                    break;
                case 131:
                    key = 242;
                    break;
                case 132:
                    key = 92;
                    break;
                case 133:
                    key = 15;
                    break;
                case 134:
                    key = 23;
                    break;
                case 135:
                    key = 143;
                    break;
                case 136:
                    key = 72;
                    break;
                case 137:
                    key = 10;
                    break;
                case 138:
                    key = 44;
                    break;
                case 139:
                    key = 133;
                    break;
                case 140:
                    key = 183;
                    break;
                case 141:
                    key = 22;
                    break;
                case 142:
                    key = 49;
                    break;
                case 143:
                    key = 185;
                    break;
                case 144:
                    key = 27;
                    break;
                case 145:
                    key = 128;
                    break;
                case 146:
                    key = 191;
                    break;
                case 147:
                    key = 220;
                    break;
                case 148:
                    key = 163;
                    break;
                case 149:
                    key = 203;
                    break;
                case 150:
                    key = 208;
                    break;
                case 151:
                    key = 250;
                    break;
                case 152:
                    key = 62;
                    break;
                case 153:
                    key = 241;
                    break;
                case 154:
                    key = 3;
                    break;
                case 155:
                    key = 151;
                    break;
                case 156:
                    key = 101;
                    break;
                case 157:
                    key = 47;
                    break;
                case 158:
                    key = 255;
                    break;
                case 159:
                    key = 26;
                    break;
                case 160:
                    key = 160;
                    break;
                case 161:
                    key = 232;
                    break;
                case 162:
                    key = 180;
                    break;
                case 163:
                    key = 147;
                    break;
                case 164:
                    key = 168;
                    break;
                case 165:
                    key = 197;
                    break;
                case 166:
                    key = 178;
                    break;
                case 167:
                    key = 96;
                    break;
                case 168:
                    key = 237;
                    break;
                case 169:
                    key = 45;
                    break;
                case 170:
                    key = 249;
                    break;
                case 171:
                    key = 210;
                    break;
                case 172:
                    key = 161;
                    break;
                case 173:
                    key = 122;
                    break;
                case 174:
                    key = 63;
                    break;
                case 175:
                    key = 199;
                    break;
                case 176:
                    key = 89;
                    break;
                case 177:
                    key = 173;
                    break;
                case 178:
                    key = 116;
                    break;
                case 179:
                    key = 234;
                    break;
                case 180:
                    key = 73;
                    break;
                case 181:
                    key = 102;
                    break;
                case 182:
                    key = 20;
                    break;
                case 183:
                    key = 48;
                    break;
                case 184:
                    key = 246;
                    break;
                case 185:
                    key = 94;
                    break;
                case 186:
                    key = 70;
                    break;
                case 187:
                    key = 80;
                    break;
                case 188:
                    key = 226;
                    break;
                case 189:
                    key = 129;
                    break;
                case 190:
                    key = 144;
                    break;
                case 191:
                    key = 98;
                    break;
                case 192:
                    key = 146;
                    break;
                case 193:
                    key = 64;
                    break;
                case 194:
                    key = 224;
                    break;
                case 195:
                    key = 204;
                    break;
                case 196:
                    key = 251;
                    break;
                case 197:
                    key = 235;
                    break;
                case 198:
                    key = 13;
                    break;
                case 199:
                    key = 192;
                    break;
                case 200:
                    key = 84;
                    break;
                case 201:
                    key = 229;
                    break;
                case 202:
                    key = 28;
                    break;
                case 203:
                    key = 106;
                    break;
                case 204:
                    key = 78;
                    break;
                case 205:
                    key = 88;
                    break;
                case 206:
                    key = 141;
                    break;
                case 207:
                    key = 221;
                    break;
                case 208:
                    key = 93;
                    break;
                case 209:
                    key = 104;
                    break;
                case 210:
                    key = 77;
                    break;
                case 211:
                    key = 29;
                    break;
                case 212:
                    key = 166;
                    break;
                case 213:
                    key = 227;
                    break;
                case 214:
                    key = 32;
                    break;
                case 215:
                    key = 1;
                    break;
                case 216:
                    key = 189;
                    break;
                case 217:
                    key = 130;
                    break;
                case 218:
                    key = 103;
                    break;
                case 219:
                    key = 108;
                    break;
                case 220:
                    key = 14;
                    break;
                case 221:
                    key = 193;
                    break;
                case 222:
                    key = 75;
                    break;
                case 223:
                    key = 138;
                    break;
                case 224:
                    key = 217;
                    break;
                case 225:
                    key = 223;
                    break;
                case 226:
                    key = 216;
                    break;
                case 227:
                    key = 90;
                    break;
                case 228:
                    key = 34;
                    break;
                case 229:
                    key = 182;
                    break;
                case 230:
                    key = 230;
                    break;
                case 231:
                    key = 60;
                    break;
                case 232:
                    key = 190;
                    break;
                case 233:
                    key = 127;
                    break;
                case 234:
                    key = 239;
                    break;
                case 235:
                    key = 91;
                    break;
                case 236:
                    key = 188;
                    break;
                case 237:
                    key = 0;
                    break;
                case 238:
                    key = 121;
                    break;
                case 239:
                    key = 150;
                    break;
                case 240:
                    key = 12;
                    break;
                case 241:
                    key = 159;
                    break;
                case 242:
                    key = 67;
                    break;
                case 243:
                    key = 145;
                    break;
                case 244:
                    key = 21;
                    break;
                case 245:
                    key = 71;
                    break;
                case 246:
                    key = 170;
                    break;
                case 247:
                    key = 51;
                    break;
                case 248:
                    key = 205;
                    break;
                case 249:
                    key = 50;
                    break;
                case 250:
                    key = 117;
                    break;
                case 251:
                    key = 158;
                    break;
                case 252:
                    key = 11;
                    break;
                case 253:
                    key = 169;
                    break;
                case 254:
                    key = 115;
                    break;
                default:
                    key = 124;
                    break;
            }
            int k0 = (seed & 255) - key;
            if (k0 < 0) {
                k0 += 256;
            }
            int k1 = ((seed & 65535) >>> 8) - key;
            if (k1 < 0) {
                k1 += 256;
            }
            for (int m = 0; m < enc.length; m++) {
                if (m % 2 == 0) {
                    enc[m] = ((char) (enc[m] ^ k0));
                    k0 = ((k0 >>> 3 | k0 << 5) ^ enc[m]) & 255;
                } else {
                    enc[m] = ((char) (enc[m] ^ k1));
                    k1 = ((k1 >>> 3 | k1 << 5) ^ enc[m]) & 255;
                }
            }
            decodedStrings[encIndex] = (new String(enc)).intern();
        }
        return decodedStrings[encIndex];
    }
}
