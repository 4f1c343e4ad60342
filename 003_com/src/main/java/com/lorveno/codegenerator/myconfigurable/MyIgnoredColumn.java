/*
 * Wraps one column name as a Lombok data bean; its toString output is a prefix decoded at class
 * load followed by the column name.
 */
package com.lorveno.codegenerator.myconfigurable;

import lombok.Data;

@Data
public class MyIgnoredColumn {
    private String columnName;
    private static final String toStringPrefix;

    // the prefix is stored encoded and decoded when the class is loaded
    static {
        toStringPrefix = decode("", 31);
    }

    public MyIgnoredColumn(String columnName) {
        this.columnName = columnName;
    }

    public MyIgnoredColumn() {
    }

    private static String decode(String encoded, int key) {
        int[] masks = {110, 69, 109, 18, 12, 93, 45};
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            // Each char is XORed with the key and a mask that repeats every seven chars, so the
            // eighth char reuses masks[0].
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        return toStringPrefix + getColumnName() + "";
    }
}
