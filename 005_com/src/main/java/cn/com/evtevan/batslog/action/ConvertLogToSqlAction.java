package cn.com.evtevan.batslog.action;

import cn.com.evtevan.batslog.util.LogCounters;
import com.lorveno.codegenerator.action2.EdtAction;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * SQL-log toolbar action that stops and starts converting the project's console log to SQL: while
 * stopped, the console filter fills no statements into the SQL log.
 */
public class ConvertLogToSqlAction extends EdtAction {

    private final String startText;

    public ConvertLogToSqlAction(String text) {
        super(text, text, AllIcons.Actions.Execute);
        // Kept so the text can go back to it once conversion stops.
        this.startText = text;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        // The stopped set acts as a toggle: remove returns true for a stopped project, which
        // restarts it; otherwise the project is added, which stops it.
        if (project != null && !LogCounters.stopped.remove(project)) {
            LogCounters.stopped.add(project);
        }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        e.getPresentation().setEnabledAndVisible(project != null);
        // The text follows the state: "Stop" while converting, the text given at construction
        // otherwise.
        e.getPresentation().setText(project != null && LogCounters.isEnabled(project) ? "Stop convert log to sql" : startText);
    }
}
