/*
 * Checks how the column dialog and UserColumnsCalculator turn the table's default columns plus
 * saved settings into column overrides and ignored columns. Both tests start from the same three
 * default columns. The first test confirms the dialog's OK step keeps an override already saved in
 * the table config. The second test confirms a profile type conversion changes only the displayed
 * copy and shows up as an override.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.myconfigurable.MyColumnOverride;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MyCustomizedColumnsDialogTest {

    /**
     * A fresh immutable list on each call, so neither test can change what the other sees; the
     * third entry, age, is a SMALLINT mapped to java.lang.Short, which the second test relies on.
     */
    private static List<ColumnInfo> defaults() {
        return List.of(
            new ColumnInfo("id", "BIGINT", "id", "java.lang.Long", null, true),
            new ColumnInfo("user_name", "VARCHAR", "userName", "java.lang.String", null, true),
            new ColumnInfo("age", "SMALLINT", "age", "java.lang.Short", null, true));
    }

    @Test
    void okKeepsTheSavedOverridesOfTheTable() {
        // The override sets only the Java property name; the type is left for the dialog to fill
        // in.
        MyColumnOverride override = new MyColumnOverride("id");
        override.setJavaProperty("userId");
        TableGenerateConfig config = new TableGenerateConfig();
        config.setColumnOverrideList(List.of(override));
        config.setUseActualColumnName(false);

        // No parent component is passed; the dialog is built straight from the defaults, the table
        // config and an empty profile.
        MyCustomizedColumnsDialog dialog = new MyCustomizedColumnsDialog(null, defaults(), config, new Profile());
        dialog.doOKAction();

        assertTrue(dialog.getFinalCalcuatedIgnoredColumns().isEmpty());
        assertEquals(1, dialog.getFinalCalcuatedcolumnOverrides().size());
        MyColumnOverride saved = dialog.getFinalCalcuatedcolumnOverrides().get(0);
        assertEquals("id", saved.getColumnName());
        assertEquals("userId", saved.getJavaProperty());
        // The saved override gains java.lang.Long even though the test never set a type: the
        // dialog takes it from the default id column.
        assertEquals("java.lang.Long", saved.getJavaType());
    }

    @Test
    void shortAndByteColumnsShowAsIntegerWhenTheProfileSaysSo() {
        Profile profile = new Profile();
        profile.setConvertByteOrShortToInt(true);

        List<ColumnInfo> columns = defaults();

        List<ColumnInfo> shown = UserColumnsCalculator.calcuateShouldDisplayColumns(columns, new TableGenerateConfig(), profile);

        // With setConvertByteOrShortToInt on, age (Short) is displayed as java.lang.Integer.
        assertEquals("java.lang.Integer", shown.get(2).getJavaType());
        // The input list still says Short, so the calculation returns new column objects instead
        // of editing the defaults.
        assertEquals("java.lang.Short", columns.get(2).getJavaType());
        // Comparing defaults to the displayed list turns the Short-to-Integer change on age into
        // an override, and no column is counted as ignored.
        ColumnOverrideAndColumnIgnores result = UserColumnsCalculator.calcuateColumnIgnoreAndOvveride(columns, shown);
        assertTrue(result.getIgnoredColumns().isEmpty());
        assertEquals("age", result.getColumnOverrides().get(0).getColumnName());
    }
}
