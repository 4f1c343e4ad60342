package com.lorveno.codegenerator.util;

import com.google.common.base.CaseFormat;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lorveno.codegenerator.mybatisGenerator.IdentifierQuote;
import com.lorveno.codegenerator.table.model.element.ColumnInfo;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.mybatis.generator.internal.db.SqlReservedWords;

public class NameUtils {

    public static String quoteReservedWord(String word,String identifier){
        if (!SqlReservedWords.containsWord(word)){
            return word;
        }
        IdentifierQuote identifierQuote = IdentifierQuote.lookup(identifier);
        String result = identifierQuote.getName()+word+identifierQuote.getAlias();
        return result;
    }


    public static List<String> subListBetween(@NotNull List<String> list, @NotNull String startItem, @NotNull String endItem) {

        // 找到start和end最后出现的index
        int start = -1;
        int end = -1;
        for (int i = 0; i < list.size(); i++) {
            String item = list.get(i);
            if (containsIgnoringSpaces(item, startItem)) {
                start = i;
            }
            if (containsIgnoringSpaces(item, endItem)) {
                end = i;
            }
        }
        if (start == -1 || end == -1) {
            return Lists.newArrayList();
        }
        return list.subList(start, end + 1);

    }

    public static String decapitalize(String string) {
        return string.substring(0, 1).toLowerCase() + string.substring(1);
    }

    public static String capitalize(String string) {
        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }


    public static String stripPrefixes(String name) {
        String variableName = name.replace("", "").replace("", "");
        if (variableName.startsWith(stringTable[1])) {
            variableName = variableName.replace(stringTable[1], "");
        }
        if (variableName.startsWith(stringTable[4])) {
            variableName = variableName.replace(stringTable[4], "");

        }
        if (variableName.startsWith(stringTable[7])) {
            variableName = variableName.replace(stringTable[7], "");
        }
        if (variableName.startsWith("")) {
            variableName = variableName.substring(1, variableName.length());
        }
        return variableName;
    }


    public static LinkedHashMap<String, String> fieldToJdbcTypeMap(List<ColumnInfo> columnInfoList) {
        LinkedHashMap<String, String> map = Maps.newLinkedHashMap();
        for (ColumnInfo columnInfo : columnInfoList) {
            map.put(columnInfo.getField().toLowerCase(), columnInfo.getJdbcType());
        }
        return map;
    }

    public static LinkedHashMap<String, String> fieldToColumnMap(List<ColumnInfo> columnInfoList) {
        LinkedHashMap<String, String> map = Maps.newLinkedHashMap();
        for (ColumnInfo columnInfo : columnInfoList) {
            map.put(columnInfo.getField().toLowerCase(), columnInfo.getColumn());
        }
        return map;
    }


    public static String indent;


    public static boolean containsIgnoringSpaces(String line, @NotNull String contains) {
        if (StringUtils.isBlank(line)) {
            return false;
        }
        return StringUtils.containsIgnoreCase(StringUtils.deleteWhitespace(line), StringUtils.deleteWhitespace(contains));
    }


    public static String toLowerUnderscore(String name) {
        if (name == null) {
            return "";
        }
        String underscore = CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, name);
        return "" + underscore + "";
    }

    @NotNull
    public static String toColumnName(String field) {
        if (field == null) {
            return "";
        }
        String underscore = CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, field);
        return underscore;
    }


    public static String upperToLowerCamel(String upperCamel) {
        return CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_CAMEL, upperCamel);

    }


    public static void main(String[] args) {
    }


    public static String upperFirstChar(String originText) {
        return originText.substring(0, 1).toUpperCase()+originText.substring(1);
    }

    public static String underscoreToLowerCamel(String columnName) {
        return CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, columnName);
    }

    public static String underscoreToUpperCamel(String abc_cdf) {
        String[] split = abc_cdf.split(stringTable[0]);
        StringBuilder builder = new StringBuilder();
        for (String s : split) {
            if (isAllLowerCase(s)) {
                builder.append(StringUtils.capitalize(s.toLowerCase()));
            } else {
                builder.append(StringUtils.capitalize(s));
            }

        }
        return builder.toString();
    }

    public static String underscoreToCamel(String abc_cdf) {
        String[] split = abc_cdf.split(stringTable[0]);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            String s = split[i];
            if (i == 0) {
                if (isAllLowerCase(s)) {
                    builder.append(s.toLowerCase());
                } else {
                    builder.append(StringUtils.uncapitalize(s));
                }
            } else {
                if (isAllLowerCase(s)) {
                    builder.append(StringUtils.capitalize(s.toLowerCase()));
                } else {
                    builder.append(StringUtils.capitalize(s));
                }
            }
        }
        return builder.toString();
    }

    // true when the text contains no character between 'a' and 'z'
    private static boolean isAllLowerCase(String s) {
        boolean lower = true;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < 'a' || s.charAt(i) > 'z') {
                continue;
            }
            lower = false;
            break;
        }
        return lower;
    }

    public static String doubleIndent() {
        return indent + indent;
    }

    public static String repeatIndent(int i) {
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < i; j++) {
            builder.append(indent);
        }
        return builder.toString();
    }

    @NotNull
    public static List<ColumnInfo> buildColumns(List<String> columns, Map<String, String> fieldToColumn, Map<String, String> fieldToJdbcType) {
        List<ColumnInfo> columnInfos = Lists.newArrayList();
        for (String column : columns) {
            ColumnInfo columnInfo = new ColumnInfo();
            columnInfo.setColumn(fieldToColumn.get(column.toLowerCase()));
            columnInfo.setField(column);
            columnInfo.setJdbcType(fieldToJdbcType.get(column.toLowerCase()));
            columnInfos.add(columnInfo);
        }
        return columnInfos;
    }

    public static String separator;

    public static String lineEnd;

    /**
     * text constant
     */
    private static final String[] stringTable;

    static {
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setIntBuffer(new int[4]);
        char chunkLength = '\u0003';
        int position = -1;
        int key = 38;
        boolean lastTable = false;

        // decode the packed chunks into the text table
        while (true) {
            position++;
            char[] charArray = packed.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                charArray[i] = (char) (charArray[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(charArray).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastTable) {
                break;
            }
            // second packed block, decoded with another key
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 49;
            lastTable = true;
        }
        stringTable = decoded;

        constantLabel = stringTable[16];
        constantMarker = stringTable[14];
        constantText = stringTable[10];

        indent = "";
        separator = "";
        lineEnd = "";
    }

    private static int[] intBuffer;

    public static void setIntBuffer(int[] is) {
        intBuffer = is;
    }

    public static int[] getIntBuffer() {
        return intBuffer;
    }

    public static final String constantText;

    public static final String constantMarker;

    public static final String constantLabel;
}
