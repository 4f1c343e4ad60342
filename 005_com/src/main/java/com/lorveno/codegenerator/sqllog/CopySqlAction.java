package com.lorveno.codegenerator.sqllog;

import com.lorveno.codegenerator.sqllog.data.SqlLogFile;
import com.lorveno.codegenerator.action.AbstractSqlAction;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextField;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Context-menu action labelled Execute. It passes the comment-delimited block at the caret to
 * SqlLogFilter.writeSqlToFile, which appends it to the project's SQL-log file.
 */
public class CopySqlAction extends AbstractSqlAction{

    private EditorTextField sqlEditor;

    public CopySqlAction(EditorTextField editor) {
        super("Execute", "Execute sql", AllIcons.Actions.Execute);
        this.sqlEditor = editor;
    }

    public CopySqlAction() {
        super(AllIcons.Actions.Execute);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        String text = sqlEditor.getText();
        String sqlAroundCaret = getSqlAroundCaret(sqlEditor);
        Project project = e.getProject();

        SqlLogFilter.writeSqlToFile(project, sqlAroundCaret, SqlLogFile.forProject(project));

    }

    // Text from the last "/*" at or before the caret up to the next "/*" after that one.
    @NotNull
    public static String getSqlAroundCaret(EditorTextField sqlEditor) {
        int offset = sqlEditor.getCaretModel().getOffset();
        String whole = sqlEditor.getDocument().getText();
        int end = whole.indexOf("/*", whole.lastIndexOf("/*", offset) + 1);
        int start;

        if (end == -1) {
            end = whole.length();
        }

        start = whole.lastIndexOf("/*", offset);
        if (start == -1) {
            start = 0;
        }

        return whole.substring(start, end);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setEnabledAndVisible(!StringUtils.isBlank(sqlEditor.getText()));
    }
}
