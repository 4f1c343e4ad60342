/*
 * A fluent builder for CodeTemplate. withImports and withMethodText store values and return the
 * same builder so calls can chain, and build hands both values to CodeTemplate's package-private
 * constructor. Only code in this package can create a builder, through CodeTemplate.builder() or
 * the package-private constructor. Templates built more than once from one builder share the same
 * imports set reference.
 */
package com.lorveno.codegenerator.model;

import java.util.Set;

public class MethodTextBuilder {
    private Set<String> imports;
    private String methodText;

    MethodTextBuilder() {
    }

    public MethodTextBuilder withImports(Set<String> imports) {
        // The set is stored by reference, so later changes to it show up in any template built
        // from it.
        this.imports = imports;
        return this;
    }

    public MethodTextBuilder withMethodText(String methodText) {
        this.methodText = methodText;
        return this;
    }

    /**
     * Unset values are passed on as null, with no check.
     */
    public CodeTemplate build() {
        return new CodeTemplate(this.imports, this.methodText);
    }

    @Override
    public String toString() {
        // Joins two table strings with the imports set's own toString and the method text, in that
        // order.
        return strings[0] + this.imports + strings[1] + this.methodText + "";
    }

    private static final String[] strings;

    // XOR-decodes the string table; each part is preceded by its length.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '5';
        int position = -1;
        while (true) {
            position++;
            // Each pass cuts partLength characters after the current position and XORs each with
            // 60 ^ mask, where the mask repeats every seven characters. The character that follows
            // the part gives the next length, and the loop ends once the position passes the end
            // of packed.
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[index] = (char)(chars[index] ^ (60 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
