package com.lorveno.codegenerator.view.assign;

import com.intellij.database.DatabaseDataKeys;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.GridColumn;
import com.intellij.database.datagrid.GridModel;
import com.intellij.database.datagrid.GridRow;
import com.intellij.database.datagrid.ModelIndexSet;
import com.intellij.database.datagrid.SelectionModel;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import standin.host.StandInHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

/** "Generate Java Assign Statements" in the result grid's popup. */
class TableAssignActionTest {

    @Test
    void aQueryResultOfNoSingleTableGoesOnToTheClassChooser(@TempDir Path projectDir) {
        StandInHost host = StandInHost.start(projectDir);
        try {
            AnAction action = ActionManager.getInstance().getAction("MybatisCodeHelper.TableAssign");
            // the rows of a join: the grid shows no table of a data source (DataGridUtil.getDatabaseTable gives none)
            GridColumn name = () -> "user_name";
            GridRow row = column -> "Ann";
            DataGrid grid = new DataGrid() {
                @Override
                public GridModel<GridRow, GridColumn> getDataModel(com.intellij.database.run.ui.DataAccessType type) {
                    return new GridModel<>() {
                        @Override
                        public List<GridRow> getRows(ModelIndexSet<GridRow> rows) {
                            return List.of(row);
                        }

                        @Override
                        public List<GridColumn> getColumns() {
                            return List.of(name);
                        }

                        @Override
                        public List<GridColumn> getColumns(ModelIndexSet<GridColumn> columns) {
                            return List.of(name);
                        }
                    };
                }

                @Override
                public SelectionModel<GridRow, GridColumn> getSelectionModel() {
                    return new SelectionModel<>() {
                        @Override
                        public ModelIndexSet<GridRow> getSelectedRows() {
                            return new ModelIndexSet<>();
                        }

                        @Override
                        public ModelIndexSet<GridColumn> getSelectedColumns() {
                            return new ModelIndexSet<>();
                        }
                    };
                }
            };
            Map<String, Object> data = Map.of(CommonDataKeys.PROJECT.getName(), host.getProject(), DatabaseDataKeys.DATA_GRID_KEY.getName(), grid);
            AnActionEvent event = new AnActionEvent(null, data::get, "Console.TableResult.PopupGroup", action.getTemplatePresentation().clone(), ActionManager.getInstance(), 0);
            // the stand-in class chooser selects nothing, so the action ends there
            assertDoesNotThrow(() -> action.actionPerformed(event));
        } finally {
            host.close();
        }
    }
}
