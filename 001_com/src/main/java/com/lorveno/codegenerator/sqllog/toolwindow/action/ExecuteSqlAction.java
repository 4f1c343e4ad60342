package com.lorveno.codegenerator.sqllog.toolwindow.action;

import com.lorveno.codegenerator.sqllog.SqlLogFilter;
import com.lorveno.codegenerator.sqllog.data.SqlLogFile;
import com.lorveno.codegenerator.action2.EdtAction;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextField;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class ExecuteSqlAction extends EdtAction {

    private EditorTextField editor;

    public ExecuteSqlAction(EditorTextField editor) {
        super("Execute", "Execute sql", AllIcons.Actions.Execute);
        this.editor = editor;
    }

    public ExecuteSqlAction() {
        super(AllIcons.Actions.Execute);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        String text = editor.getText();
        String sql = extractSqlBlock(editor);
        Project project = anActionEvent.getProject();
        SqlLogFilter.writeSqlToFile(project, sql, SqlLogFile.forProject(project));
    }

    @NotNull
    public static String extractSqlBlock(EditorTextField editor) {
        int offset = editor.getCaretModel().getOffset();
        String text = editor.getDocument().getText();
        int end = text.indexOf("/*", offset + 1);
        if (end == -1) {
            end = text.length();
        }
        int start = text.lastIndexOf("/*", offset);
        if (start == -1) {
            start = 0;
        }
        String sql = text.substring(start, end);
        return sql;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        String text = editor.getText();
        if (StringUtils.isBlank(text)) {
            e.getPresentation().setEnabledAndVisible(false);
        } else {
            e.getPresentation().setEnabledAndVisible(true);
        }
    }
}
