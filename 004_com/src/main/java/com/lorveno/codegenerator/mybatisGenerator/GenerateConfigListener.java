/*
 * Button handler that opens a ConfigDialog on the table dialog's columns, generate config and
 * profile. On OK it writes the chosen column overrides, ignored columns and actual-column-name
 * flag into the dialog's TableGenerateConfig. It then recomputes the column mappings and passes
 * their Java property names to the config panel as method names. Cancelling leaves everything
 * unchanged.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.myconfigurable.MyIgnoredColumn;
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig;
import com.intellij.openapi.project.Project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.stream.Collectors;

class GenerateConfigListener implements ActionListener {
    final TableGenerateDialog dialog;
    final Project project;

    GenerateConfigListener(TableGenerateDialog dialog, Project project) {
        this.dialog = dialog;
        this.project = project;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ConfigDialog configDialog = new ConfigDialog(this.project, TableGenerateDialog.getColumnInfos(dialog), TableGenerateDialog.getGenerateConfig(dialog), TableGenerateDialog.getProfile(dialog));

        boolean isVisual = ConfigPanel.isVisualMode();

        if (configDialog.showAndGet()) {
            List columnOverrideList = configDialog.getColumnOverrides();
            List<MyIgnoredColumn> ignoredColumns = configDialog.getIgnoredColumns();
            // With no config yet, a new TableGenerateConfig is built from the returned lists;
            // otherwise the existing one is updated in place.
            if (TableGenerateDialog.getGenerateConfig(dialog) == null) {
                TableGenerateDialog.setGenerateConfig(dialog, new TableGenerateConfig(null, columnOverrideList, ignoredColumns));
                if (!isVisual) {
                    TableGenerateDialog.getGenerateConfig(dialog).setColumnOverrideList(columnOverrideList);
                    TableGenerateDialog.getGenerateConfig(dialog).setIgnoredColums(ignoredColumns);
                }
            } else {
                TableGenerateDialog.getGenerateConfig(dialog).setColumnOverrideList(columnOverrideList);
                TableGenerateDialog.getGenerateConfig(dialog).setIgnoredColums(ignoredColumns);
            }
            TableGenerateDialog.getGenerateConfig(dialog).setUseActualColumnName(configDialog.getUseActualColumnName());
            // 更新
            List<ColumnMapping> mappings = ColumnConfigs.applyColumnConfig(ColumnConfigs.applyColumnNameAsProperty(TableGenerateDialog.getColumnInfos(dialog),
                    TableGenerateDialog.getGenerateConfig(dialog).getUseActualColumnName()),
                    TableGenerateDialog.getGenerateConfig(dialog), TableGenerateDialog.getProfile(dialog));
            // The mappings are built after the config update. The actual-column-name choice is
            // applied first, then the overrides and profile, so these names reflect the new
            // settings.
            List<String> methodNames = mappings.stream().map(ColumnMapping::getJavaPropertyName).collect(Collectors.toList());
            TableGenerateDialog.getConfigPanel(dialog).setMethodNames(methodNames);
        }
    }

}
