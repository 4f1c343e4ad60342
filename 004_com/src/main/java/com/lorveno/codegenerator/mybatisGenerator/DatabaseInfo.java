package com.lorveno.codegenerator.mybatisGenerator;

import lombok.Data;

@Data
public class DatabaseInfo {
    /**
     * 是否启用
     */
    private boolean enabled;
    /**
     * 数据库名称
     */
    private String databaseName;
    /**
     * 数据库类型
     */
    private String databaseType;

    // Encoded text pieces used by toString()
    private static final String[] TEXTS;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 15;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 105;
                        break;
                    case 3:
                        key = 42;
                        break;
                    case 4:
                        key = 84;
                        break;
                    case 5:
                        key = 8;
                        break;
                    default:
                        key = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (1 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        TEXTS = decoded;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(TEXTS[2]).append(isEnabled()).append(TEXTS[1])
                .append(getDatabaseName()).append(TEXTS[0]).append(getDatabaseType()).append("").toString();
    }
}
