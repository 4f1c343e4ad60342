package cn.com.evtevan.batslog.action;

import com.lorveno.codegenerator.action2.EdtAction;
import com.lorveno.codegenerator.sqllog.data.SqlLogFile;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * SQL-log toolbar action that forgets the statements seen lately, so a statement that duplicate
 * removal held back is logged again the next time it runs.
 */
public class ClearLogsAction extends EdtAction {

    public ClearLogsAction() {
        super("Clear Logs", "Forget the statements seen lately", AllIcons.Actions.GC);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // Without a project there is no SQL log, so the action does nothing.
        Project project = e.getProject();
        if (project != null) {
            // Empties only the map used for duplicate removal; this action does not touch the
            // log's text.
            SqlLogFile.forProject(project).getDedupMap().clear();
        }
    }
}
