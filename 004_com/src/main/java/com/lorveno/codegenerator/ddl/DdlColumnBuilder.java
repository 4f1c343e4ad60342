/*
 * Builds the column part of a table's DDL text from column configurations, and resolves column
 * metadata for a source field. buildColumnSql makes two passes over the same list: the first
 * writes one definition per column, and the second writes a comment statement for each column that
 * has one. Fixed SQL fragments come from the STRINGS table, which the static initializer fills
 * once at class load. getInstance hands out the one shared instance.
 */
package com.lorveno.codegenerator.ddl;

import com.lorveno.codegenerator.config.ColumnConfig;
import com.lorveno.codegenerator.config.model.ColumnMetadata;
import com.lorveno.codegenerator.table.model.element.FieldMapping;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.sqlapi.ColumnDdlBuilder;
import com.intellij.psi.PsiField;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class DdlColumnBuilder implements ColumnDdlBuilder {

    private static volatile DdlColumnBuilder instance;
    private static final String[] STRINGS;

    static {
        // decodes the packed constant strings, two packed parts in a row
        String[] values = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 18;
        int position = -1;
        int seed = 56;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 51;
                        break;
                    case 2:
                        key = 90;
                        break;
                    case 3:
                        key = 31;
                        break;
                    case 4:
                        key = 126;
                        break;
                    case 5:
                        key = 34;
                        break;
                    default:
                        key = 88;
                        break;
                }
                // Each character is XORed with seed XOR a key chosen by its index mod 7, so the
                // key sequence repeats every seven characters and restarts with each segment.
                chars[k] = (char) (chars[k] ^ (seed ^ key));
            }
            values[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                // The character just past a segment gives the next segment's length; the
                // position++ at the top of the loop then steps over it.
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Once the first run is used up, the second run starts with its own seed and first
            // length, and values keeps filling from the next free slot.
            packed = "";
            packedLength = "".length();
            segmentLength = 5;
            position = -1;
            seed = 30;
            secondPart = true;
        }
        STRINGS = values;
    }

    private DdlColumnBuilder() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see only a fully
     * built object, and the locked second check keeps two threads from both creating one.
     */
    public static DdlColumnBuilder getInstance() {
        if (instance == null) {
            synchronized (DdlColumnBuilder.class) {
                if (instance == null) {
                    instance = new DdlColumnBuilder();
                }
            }
        }
        return instance;
    }

    @Override
    public String buildColumnSql(List<ColumnConfig> columnConfigs, String indent, List<FieldMapping> fieldMappingList) {
        ConfigHolder[] configHolders = ArgChecker.getConfigHolders();
        StringBuilder sb = new StringBuilder();
        for (ColumnConfig c : columnConfigs) {
            sb.append(STRINGS[5]).append(indent)
                    .append(STRINGS[9] + c.getColumnName()).append(" ")
                    .append(c.getPrecision());
            //extra size info
            if (StringUtils.isNotBlank(c.getSize())) {
                // Size text is appended directly after the precision, with no separator between
                // them.
                sb.append("" + c.getSize() + "");
            }
            // A default is written only when the column is updatable and its default is not blank,
            // so a non-updatable column drops its default.
            if (c.getUpdatable() && StringUtils.isNotBlank(c.getDefaultValue())) {
                sb.append(STRINGS[10] + c.getDefaultValue());
            }
            if (!c.getNullable()) {
                sb.append(STRINGS[3]);
            }
            sb.append(STRINGS[7]);
            if (configHolders == null) {
                break;
            }
        }
        //column comment.
        for (ColumnConfig c : columnConfigs) {
            // Comment statements come in a second pass so that they follow every column
            // definition; a column with a blank comment produces nothing here.
            if (StringUtils.isNotBlank(c.getComment())) {
                String commentSql = new StringBuilder().append(STRINGS[0]).append(indent).append("").append(c.getColumnName()).append(STRINGS[2]).append(c.getComment()).append(STRINGS[4]).toString();
                sb.append(commentSql);
            }
            if (configHolders == null) {
                break;
            }
        }
        return sb.toString();
    }

    @Override
    @NotNull
    public List<ColumnMetadata> resolveColumns(PsiField field) {
        List<ColumnMetadata> columnMetadatas = ArgChecker.columnResolver.resolveColumns(field);
        return columnMetadatas;
    }
}
