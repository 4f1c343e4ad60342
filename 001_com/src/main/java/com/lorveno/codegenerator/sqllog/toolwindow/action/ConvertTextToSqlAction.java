/*
 * Turns pasted log text into SQL. convertText requires a non-empty text area that contains both
 * the configured SQL prefix and the parameter prefix, then feeds every line through a new
 * SqlLogFilter, which collects finished statements into a list. The statements, joined with blank
 * lines between them, are either copied to the clipboard or appended to the project's SQL log
 * file; the toolbar action always appends. executeSql takes a single statement and its parameter
 * string instead.
 */
package com.lorveno.codegenerator.sqllog.toolwindow.action;

import cn.com.evtevan.batslog.settings.MybatisCodeHelperLogSettingState;
import cn.com.evtevan.batslog.util.SqlParamFiller;

import com.lorveno.codegenerator.sqllog.SqlLogFilter;
import com.lorveno.codegenerator.sqllog.data.SqlLogFile;
import com.lorveno.codegenerator.completion2.IconProvider;
import com.lorveno.codegenerator.action2.BackgroundAction;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.awt.datatransfer.StringSelection;
import java.util.List;

import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;

public class ConvertTextToSqlAction extends BackgroundAction {

    private JTextArea textArea;

    public ConvertTextToSqlAction(JTextArea textArea) {
        super("Convert Text to sql", "Convert text to sql", IconProvider.getConvertIcon());
        this.textArea = textArea;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        // false selects appending to the log file rather than copying to the clipboard.
        convertText(textArea, anActionEvent.getProject(), false);
    }

    /**
     * Fills the parameters into the SQL and appends it to the project's SQL log file (007
     * SqlLogFilter.writeSqlToFile).
     */
    public static void executeSql(String sql, String param, Project project) {
        SqlLogFilter.writeSqlToFile(project, SqlParamFiller.fill(sql, param, project), SqlLogFile.forProject(project));
    }

    /**
     * @param isCopy true copy, false execute
     */
    public static void convertText(JTextArea textArea, Project project, boolean isCopy) {
        Project currentProject = project;
        if (textArea.getText().isEmpty()) {
            Messages.showErrorDialog(currentProject, "Text is empty", "Text Empty");
            return;
        }
        MybatisCodeHelperLogSettingState settingState = MybatisCodeHelperLogSettingState.getInstance(currentProject);
        String text = textArea.getText();
        String sqlPrefix = settingState.getSqlPrefix();
        String parameterPrefix = settingState.getParamsPrefix();
        // Each prefix only has to appear somewhere in the text, not on any particular line; text
        // that lacks either one is rejected before any parsing.
        if (!text.contains(sqlPrefix) || !text.contains(parameterPrefix)) {
            Messages.showErrorDialog(currentProject, "Cant extract from sql", "Extract Sql Error");
        } else {
            List<String> sqlList = Lists.newArrayList();
            String[] input = text.split("\n");
            // Text with fewer than two lines is rejected here before the filter runs.
            if (input == null || input.length < 2) {
                Messages.showErrorDialog(currentProject, "Cant extract from sql", "Extract Sql Error");
                return;
            }
            String cacheText = "";
            SqlLogFilter executor = new SqlLogFilter(currentProject);
            // Clearing before and after the loop ensures no partially matched statement is carried
            // into or out of this conversion.
            executor.clearPreparingLine();
            for (int i = 0; i < input.length; i++) {
                // The newline that split removed is put back on each line, and the total line
                // count is passed along with every call.
                executor.filterLine(input[i] + "\n", input.length, sqlList, false);
            }
            executor.clearPreparingLine();
            // Prefixes can be present without any line pair completing a statement, so an empty
            // result is reported separately.
            if (sqlList.size() == 0) {
                Messages.showErrorDialog(currentProject, "Cant extract from sql", "Extract Sql Error");
            } else {
                // For example, two extracted statements become the first, one empty line, then the
                // second.
                String sql = Joiner.on("\n\n").join(sqlList);
                if (isCopy) {
                    CopyPasteManager.getInstance().setContents(new StringSelection(sql));
                    Messages.showInfoMessage("Copy success", "Copy Success");
                } else {
                    SqlLogFilter.writeSqlToFile(currentProject, sql, SqlLogFile.forProject(currentProject));
                }
            }
        }
    }
}
