package com.lorveno.codegenerator.table;

import com.lorveno.codegenerator.handler.SqlHandler;
import com.lorveno.codegenerator.freemarker.dto.ColumnAndFieldAndJdbcType;
import com.lorveno.codegenerator.model.ColumnType;
import com.lorveno.codegenerator.table.parser.model.ColumnInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextUtil {

    private static final String[] encodedStrings;
    private static final String[] decodedCache;

    static {
        // each packed block is a run of chunks, every chunk after the first preceded by its length
        String[] unpacked = new String[12];
        int count = 0;
        String[] packed = {"", ""};
        char[] firstLength = {'\u000f', '\u001c'};
        int[] keys = {31, 117};
        int[] mix = {101, 89, 54, 60, 12, 29, 104};
        for (int part = 0; part < packed.length; part++) {
            String data = packed[part];
            int length = firstLength[part];
            int pos = 0;
            while (true) {
                char[] chunk = data.substring(pos, pos + length).toCharArray();
                for (int i = 0; i < chunk.length; i++) {
                    chunk[i] = (char) (chunk[i] ^ (keys[part] ^ mix[i % 7]));
                }
                unpacked[count++] = new String(chunk).intern();
                pos += length;
                if (pos >= data.length()) {
                    break;
                }
                length = data.charAt(pos++);
            }
        }
        encodedStrings = unpacked;
        decodedCache = new String[12];
    }

    public static final String prefixMarker = decodeString(-2559, -9722);
    public static final String suffixMarker = decodeString(-2545, -8771);
    public static final String innerMarker = decodeString(-2548, -3196);

    // value handlers
    private static Map<ColumnType, SqlHandler> handlers = new OperationHandlers();

    @Nullable
    static String renderTemplate(List<ColumnInfo2> columnInfo2s, List<ColumnInfo> columnInfos,
                                 String lineText, List<ColumnAndFieldAndJdbcType> columnAndFields, String dbType) {
        String template = trimText(lineText.replaceAll(decodeString(-2550,-18615), ""));
        int start = 0;
        int end = template.length();
        String lowerText = template.toLowerCase();
        String templateText = template;

        int startIndex = indexOfMatch(lowerText, decodeString(-2545,-8771));
        if (startIndex != -1) {
            end = startIndex;
            templateText = template.substring(0, startIndex);
        }
        int index = indexOfMatch(lowerText, decodeString(-2559,-9722));
        if (index != -1) {
            start += index + decodeString(-2559,-9722).length();
            templateText = templateText.substring(index + decodeString(-2559,-9722).length());
        }
        if (templateText.contains("")) {
            return null;
        }
        String[] split = templateText.split("");
        List<String> list = new ArrayList<>();
        for (String s : split) {
            String real = trimIgnorable(s);
            boolean found = false;
            for (ColumnInfo column : columnInfos) {
                if (real.toLowerCase().equals(column.getName().toLowerCase())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                list.add(s);
            }
        }
        String tempplateContent = "";
        for (int i = 0; i < list.size(); i++) {
            tempplateContent += list.get(i);
            if(i != list.size()-1) {
                tempplateContent += "";
            }

        }

        String result = template.substring(0, start);
        result += tempplateContent;
        String fieldSql = "";
        for (int i = 0; i < columnInfo2s.size(); i++) {
            fieldSql += decodeString(-2557,-1726) + com.lorveno.codegenerator.type.ColumnTypeRegistry.getSqlType(columnInfo2s.get(i).getType(), dbType);
        }
        result += fieldSql;
        result += template.substring(end);
        return result+"\n";
    }

    private static String trimIgnorable(String s) {
        int len = s.length();
        int st = 0;
        int end = s.length();
        char ch = s.charAt(st++);

        while (st != len && (ch == '\n' || ch == ' ' || ch == '\t' || ch == '`')) {
            ch = s.charAt(st++);
        }
        // the first kept character being the last one yields an empty result
        if (st == len) {
            return "";
        }
        ch = s.charAt(--end);
        while ((end >= st && ch == '\n') || ch == ' ' || ch == '\t' || ch == '`') {
            ch = s.charAt(--end);
        }
        return s.substring(st - 1, end + 1);
    }

    private static int indexOfMatch(String templateText, String matcherString) {
        Pattern pattern = Pattern.compile(decodeString(-2547,20183) + matcherString + decodeString(-2547,20183));
        Matcher matcher = pattern.matcher(templateText);
        int ret;
        if (matcher.find() == false) {
            ret = -1;
        }else {
            ret = matcher.start();
        }
        return ret;
    }

    // the column type always comes from the source's type, after an empty value has been filled in
    public static String resolveValue(ValueSource valueSource) {
        if (valueSource.getValue() == null) {
            valueSource.setValue("");
        }
        String fieldType = valueSource.getFieldType().getTypeName();
        ColumnType columnType = ColumnType.valueOf(fieldType);
        if (handlers.containsKey(columnType)) {
            return handlers.get(columnType).handle(valueSource);
        }
        return null;
    }

    public static String extractName(String replace) {
        String name;
        if (replace.length() == 0) {
            return null;
        }
        StringBuilder name1;
        name = toCamelCase(replace);
        String templateText = name.toLowerCase();
        int index = templateText.indexOf(decodeString(-2548,-3196));
        if (index == -1) {
            return null;
        }
        int start = index + decodeString(-2548,-3196).length();
        name1 = new StringBuilder();
        for (int i = start + 1; i < templateText.length(); i++) {
            char ch = templateText.charAt(i);
            if (isDelimiter(ch)) {
                break;
            }
            name1.append(name.charAt(i));
        }
        if (name1.length() > 0) {
            return name1.toString();
        }else {
            return null;
        }
    }

    // collapses runs of delimiters into their first character
    private static String toCamelCase(String s) {
        StringBuilder sb = new StringBuilder();
        boolean prevBreak = isDelimiter(s.charAt(0));
        sb.append(s.charAt(0));
        for (int i = 1; i < s.length(); ++ i) {
            char ch = s.charAt(i);
            boolean curBreak = isDelimiter(ch);
            if (!curBreak || !prevBreak) {
                sb.append(ch);
            }
            prevBreak = curBreak;
        }
        return sb.toString();
    }

    private static boolean isDelimiter(char ch) {
        return (ch == ' ' ||
            ch == '\t' ||
            ch == '\n' ||
            ch == '(' ||
            ch == '<' ||
            ch == ')' ||
            ch == '>');
    }

    @NotNull
    public static String afterLastSeparator(String text) {
        final int i = text.lastIndexOf("");
        final String result = text.substring(i + 1);
        return result;
    }
    @Nullable
    public static String beforeLastSeparator(String text) {
        final int i = text.lastIndexOf("");
        return i == -1 ? null : text.substring(0, i);
    }

    public static String trimText(String lineText) {
        int len = lineText.length();
        int end = len - 1;
        for (int i = len - 1; i >= 0; i--) {
            char ch = lineText.charAt(i);
            if (ch == '\n' || ch == '\t' || ch == ' ') {
                continue;
            }
            end = i;
            break;
        }
        // a line made only of whitespace is returned unchanged
        return lineText.substring(0, end + 1);
    }

    private static String decodeString(int id, int rand) {
        id = (id ^ -2550) & 0xFFFF;
        if (decodedCache[id] != null) return decodedCache[id];
        final char[] cs = encodedStrings[id].toCharArray();
        int first = cs[0] & 0xFF;
        switch (first) {
            case 0: first = 142;break;
            case 1: first = 180;break;
            case 2: first = 29;break;
            case 3: first = 121;break;
            case 4: first = 245;break;
            case 5: first = 144;break;
            case 6: first = 42;break;
            case 7: first = 98;break;
            case 8: first = 187;break;
            case 9: first = 54;break;
            case 10: first = 170;break;
            case 11: first = 186;break;
            case 12: first = 82;break;
            case 13: first = 32;break;
            case 14: first = 49;break;
            case 15: first = 181;break;
            case 16: first = 248;break;
            case 17: first = 4;break;
            case 18: first = 62;break;
            case 19: first = 185;break;
            case 20: first = 38;break;
            case 21: first = 30;break;
            case 22: first = 22;break;
            case 23: first = 152;break;
            case 24: first = 112;break;
            case 25: first = 122;break;
            case 26: first = 232;break;
            case 27: first = 130;break;
            case 28: first = 217;break;
            case 29: first = 115;break;
            case 30: first = 93;break;
            case 31: first = 224;break;
            case 32: first = 108;break;
            case 33: first = 104;break;
            case 34: first = 221;break;
            case 35: first = 156;break;
            case 36: first = 176;break;
            case 37: first = 74;break;
            case 38: first = 230;break;
            case 39: first = 202;break;
            case 40: first = 20;break;
            case 41: first = 95;break;
            case 42: first = 17;break;
            case 43: first = 145;break;
            case 44: first = 21;break;
            case 45: first = 179;break;
            case 46: first = 219;break;
            case 47: first = 158;break;
            case 48: first = 188;break;
            case 49: first = 40;break;
            case 50: first = 182;break;
            case 51: first = 254;break;
            case 52: first = 212;break;
            case 53: first = 61;break;
            case 54: first = 125;break;
            case 55: first = 197;break;
            case 56: first = 137;break;
            case 57: first = 171;break;
            case 58: first = 199;break;
            case 59: first = 178;break;
            case 60: first = 31;break;
            case 61: first = 89;break;
            case 62: first = 8;break;
            case 63: first = 165;break;
            case 64: first = 90;break;
            case 65: first = 207;break;
            case 66: first = 153;break;
            case 67: first = 127;break;
            case 68: first = 105;break;
            case 69: first = 229;break;
            case 70: first = 72;break;
            case 71: first = 39;break;
            case 72: first = 164;break;
            case 73: first = 161;break;
            case 74: first = 110;break;
            case 75: first = 220;break;
            case 76: first = 103;break;
            case 77: first = 216;break;
            case 78: first = 174;break;
            case 79: first = 6;break;
            case 80: first = 84;break;
            case 81: first = 205;break;
            case 82: first = 151;break;
            case 83: first = 23;break;
            case 84: first = 146;break;
            case 85: first = 51;break;
            case 86: first = 116;break;
            case 87: first = 94;break;
            case 88: first = 149;break;
            case 89: first = 91;break;
            case 90: first = 191;break;
            case 91: first = 37;break;
            case 92: first = 147;break;
            case 93: first = 70;break;
            case 94: first = 48;break;
            case 95: first = 43;break;
            case 96: first = 120;break;
            case 97: first = 28;break;
            case 98: first = 223;break;
            case 99: first = 134;break;
            case 100: first = 177;break;
            case 101: first = 184;break;
            case 102: first = 114;break;
            case 103: first = 214;break;
            case 104: first = 0;break;
            case 105: first = 201;break;
            case 106: first = 213;break;
            case 107: first = 50;break;
            case 108: first = 77;break;
            case 109: first = 242;break;
            case 110: first = 193;break;
            case 111: first = 243;break;
            case 112: first = 67;break;
            case 113: first = 46;break;
            case 114: first = 206;break;
            case 115: first = 189;break;
            case 116: first = 250;break;
            case 117: first = 56;break;
            case 118: first = 24;break;
            case 119: first = 34;break;
            case 120: first = 59;break;
            case 121: first = 183;break;
            case 122: first = 16;break;
            case 123: first = 124;break;
            case 124: first = 226;break;
            case 125: first = 139;break;
            case 126: first = 52;break;
            case 127: first = 79;break;
            case 128: first = 57;break;
            case 129: first = 64;break;
            case 130: first = 106;break;
            case 131: first = 65;break;
            case 132: first = 92;break;
            case 133: first = 143;break;
            case 134: first = 138;break;
            case 135: first = 162;break;
            case 136: first = 47;break;
            case 137: first = 157;break;
            case 138: first = 196;break;
            case 139: first = 203;break;
            case 140: first = 75;break;
            case 141: first = 211;break;
            case 142: first = 96;break;
            case 143: first = 160;break;
            case 144: first = 10;break;
            case 145: first = 13;break;
            case 146: first = 85;break;
            case 147: first = 44;break;
            case 148: first = 128;break;
            case 149: first = 86;break;
            case 150: first = 33;break;
            case 151: first = 240;break;
            case 152: first = 167;break;
            case 153: first = 244;break;
            case 154: first = 246;break;
            case 155: first = 227;break;
            case 156: first = 9;break;
            case 157: first = 73;break;
            case 158: first = 194;break;
            case 159: first = 150;break;
            case 160: first = 163;break;
            case 161: first = 2;break;
            case 162: first = 118;break;
            case 163: first = 136;break;
            case 164: first = 239;break;
            case 165: first = 55;break;
            case 166: first = 18;break;
            case 167: first = 228;break;
            case 168: first = 68;break;
            case 169: first = 35;break;
            case 170: first = 132;break;
            case 171: first = 168;break;
            case 172: first = 101;break;
            case 173: first = 234;break;
            case 174: first = 218;break;
            case 175: first = 63;break;
            case 176: first = 78;break;
            case 177: first = 209;break;
            case 178: first = 233;break;
            case 179: first = 60;break;
            case 180: first = 255;break;
            case 181: first = 169;break;
            case 182: first = 241;break;
            case 183: first = 7;break;
            case 184: first = 235;break;
            case 185: first = 133;break;
            case 186: first = 99;break;
            case 187: first = 135;break;
            case 188: first = 247;break;
            case 189: first = 83;break;
            case 190: first = 225;break;
            case 191: first = 131;break;
            case 192: first = 100;break;
            case 193: first = 76;break;
            case 194: first = 208;break;
            case 195: first = 45;break;
            case 196: first = 111;break;
            case 197: first = 215;break;
            case 198: first = 25;break;
            case 199: first = 200;break;
            case 200: first = 36;break;
            case 201: first = 172;break;
            case 202: first = 154;break;
            case 203: first = 88;break;
            case 204: first = 97;break;
            case 205: first = 236;break;
            case 206: first = 252;break;
            case 207: first = 53;break;
            case 208: first = 140;break;
            case 209: first = 249;break;
            case 210: first = 231;break;
            case 211: first = 1;break;
            case 212: first = 173;break;
            case 213: first = 11;break;
            case 214: first = 253;break;
            case 215: first = 58;break;
            case 216: first = 109;break;
            case 217: first = 119;break;
            case 218: first = 3;break;
            case 219: first = 129;break;
            case 220: first = 69;break;
            case 221: first = 81;break;
            case 222: first = 190;break;
            case 223: first = 5;break;
            case 224: first = 141;break;
            case 225: first = 113;break;
            case 226: first = 210;break;
            case 227: first = 204;break;
            case 228: first = 107;break;
            case 229: first = 192;break;
            case 230: first = 14;break;
            case 231: first = 148;break;
            case 232: first = 159;break;
            case 233: first = 12;break;
            case 234: first = 66;break;
            case 235: first = 238;break;
            case 236: first = 15;break;
            case 237: first = 19;break;
            case 238: first = 251;break;
            case 239: first = 117;break;
            case 240: first = 102;break;
            case 241: first = 87;break;
            case 242: first = 222;break;
            case 243: first = 126;break;
            case 244: first = 27;break;
            case 245: first = 123;break;
            case 246: first = 41;break;
            case 247: first = 195;break;
            case 248: first = 26;break;
            case 249: first = 175;break;
            case 250: first = 80;break;
            case 251: first = 198;break;
            case 252: first = 166;break;
            case 253: first = 155;break;
            case 254: first = 71;break;
            default: first = 237;
        }
        int mask = first;
        first = (rand & 0xFF) - mask;
        if (first < 0) first += 256;
        int salt = ((rand & 0xFFFF) >>> 8) - mask;
        if (salt < 0) salt += 256;
        for (int i = 0; i < cs.length; i++) {
            if (i % 2 == 0) {
                cs[i] = (char)(cs[i] ^ first);
                first = ((first << 5) | (first >>> 3)) & 0xFF;
                first = (first ^ cs[i]) & 0xFF;
            } else {
                cs[i] = (char)(cs[i] ^ salt);
                salt = ((salt << 5) | (salt >>> 3)) & 0xFF;
                salt = (salt ^ cs[i]) & 0xFF;
            }
        }
        decodedCache[id] = new String(cs).intern();
        return decodedCache[id];
    }
}
