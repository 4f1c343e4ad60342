/*
 * A MyBatis Generator plugin that annotates the generated base record class. Each model field is
 * matched to the introspected column whose Java property has the same name. A field whose column
 * is not nullable gets one annotation from the string table. A field whose column has the
 * configured Java type and a positive length gets a second annotation with that length appended.
 * The class then imports only the annotation types that were actually added.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.List;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.TopLevelClass;

public class NotNullMaxLengthPlugin extends PluginAdapter {
    private static final String[] STRINGS;

    // decodes the string table used by this class; the second block uses its own key
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0010';
        int position = -1;
        int key = 92;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '$';
            position = -1;
            key = 61;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    /**
     * The result cycles through seven fixed values by index modulo 7 and is XORed with the block
     * key when each character is decoded.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 20;
            case 1:
                return 82;
            case 2:
                return 14;
            case 3:
                return 90;
            case 4:
                return 33;
            case 5:
                return 6;
            default:
                return 15;
        }
    }

    @Override
    public boolean validate(List<String> warnings) {
        // Always true, so the plugin runs without checking any configuration properties.
        return true;
    }

    @Override
    public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass,
                                                 IntrospectedTable introspectedTable) {
        boolean ignore = MyCommentGenerator.isIgnored();
        boolean hasNotNull = false;
        boolean hasLength = false;
        // Every field is compared against every column, and a field with no matching column gets
        // no annotation.
        for (Field field : topLevelClass.getFields()) {
            for (IntrospectedColumn column : introspectedTable.getAllColumns()) {
                if (field.getName().equals(column.getJavaProperty())) {
                    if (!column.isNullable()) {
                        field.addAnnotation(STRINGS[1]);
                        hasNotNull = true;
                    }
                    // A length of zero or less is skipped; for a length of 50 the annotation text
                    // is STRINGS[4] followed by "50".
                    if (column.getFullyQualifiedJavaType().getFullyQualifiedName().equals(STRINGS[0])) {
                        int length = column.getLength();
                        if (length > 0) {
                            field.addAnnotation(STRINGS[4] + length + "");
                            hasLength = true;
                        }
                    }
                }
                // When ignore is set, both loops stop after one pass, so only the first field is
                // compared, and only against the first column.
                if (ignore) {
                    break;
                }
            }
            if (ignore) {
                break;
            }
        }
        // Each import is added once per class, and only when at least one field received that
        // annotation.
        if (hasNotNull) {
            topLevelClass.addImportedType(STRINGS[3]);
        }
        if (hasLength) {
            topLevelClass.addImportedType(STRINGS[2]);
        }
        // Returning true keeps the class in the generated output.
        return true;
    }

}
