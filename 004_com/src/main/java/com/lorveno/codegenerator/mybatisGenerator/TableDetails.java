package com.lorveno.codegenerator.mybatisGenerator;

import java.util.List;

import lombok.Data;

@Data
public class TableDetails {
    private List<String> columnNames;

    private String tableName;

    private List<ColumnMapping> columnInfos;

    private String comment;

    private List<String> primaryKeys;

    private String keyColumn;

    private String tableRemark;

    private static final String[] LABELS;

    // the labels of toString are stored encoded and decoded when the class loads.
    static {
        String[] labels = new String[4];
        int count = decodeBlock("", '\u0015', 30, labels, 0);
        decodeBlock("", '\u000e', 83, labels, count);
        LABELS = labels;
    }

    private static int decodeBlock(String data, char chunk, int key, String[] target, int count) {
        int length = data.length();
        int pos = -1;
        do {
            pos++;
            target[count++] = decode(data.substring(pos, pos + chunk), key);
            pos += chunk;
            if (pos < length) {
                chunk = data.charAt(pos);
            }
        } while (pos < length);
        return count;
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 94;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        return new StringBuilder().append(LABELS[1]).append(getColumnNames()).append(LABELS[0]).append(getTableName())
                .append(LABELS[2]).append(getColumnInfos()).append(LABELS[3]).append(getComment()).append("")
                .toString();
    }
}
