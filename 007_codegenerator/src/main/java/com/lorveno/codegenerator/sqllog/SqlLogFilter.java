/*
 * Turns pairs of console log lines into runnable SQL. A line holding the configured SQL prefix is
 * remembered, and a later line holding the parameter prefix is merged with it by SqlParamFiller.
 * The filled SQL is either collected into a caller's list, or deduplicated per project and queued.
 * A shared daemon thread then writes the queue in one-second batches into the project's SQL log
 * editor on the event dispatch thread. Each handled parameter line gets a console hyperlink over
 * its prefix that appends the SQL to the log file, or copies it to the clipboard when that fails.
 * The queue, its start flag and the tool-window flag are static, so every filter instance and
 * project shares them.
 */
package com.lorveno.codegenerator.sqllog;

import cn.com.evtevan.batslog.util.LogCounters;
import cn.com.evtevan.batslog.util.SqlParamFiller;
import cn.com.evtevan.batslog.settings.MybatisCodeHelperLogSettingState;

import com.lorveno.codegenerator.sqllog.data.DedupRecord;
import com.lorveno.codegenerator.sqllog.data.SqlLogFile;
import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.ui.EditorTextField;

import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Filters SQL log lines and creates hyperlinks.
 */
public class SqlLogFilter implements Filter {

    private static final Logger LOG = Logger.getInstance(SqlLogFilter.class);

    private final Project project;

    /**
     * Most recent console line that contained the SQL prefix, kept across calls. A parameter line
     * does not clear it, so several parameter lines in a row each pair with it until another SQL
     * line or clearPreparingLine replaces it. Empty means no SQL line has been seen yet.
     */
    private String preparingLine = "";

    public SqlLogFilter(Project project) {
        this.project = project;
    }

    @Nullable
    @Override
    public Result applyFilter(String line, int entireLength) {
        // Console entry point, called per line with no list, so matches produce hyperlinks and
        // feed the SQL log, and too-long pairs get a warning link.
        return filterLine(line, entireLength, null, true);
    }

    /**
     * Pairs the stored SQL line with a parameter line and returns null for every other line. With
     * a non-null output list, the filled SQL is only appended to that list, skipping dedup,
     * queueing and the link. showWarn matters only when the pair exceeds the configured length: if
     * true, the warning link is returned instead of filling.
     */
    @Nullable
    public Result filterLine(String line, int entireLength, List<String> output, boolean showWarn) {
        if (project == null) {
            return null;
        }
        MybatisCodeHelperLogSettingState settingState = MybatisCodeHelperLogSettingState.getInstance(project);
        int maxPrepareAndParameterLength = settingState.getMaxPrepareAndParameterLength();
        if (StringUtils.isBlank(line)) {
            return null;
        }
        // Because of the order of these checks, a line containing both prefixes counts as a SQL
        // line and is stored rather than linked.
        if (line.contains(settingState.getSqlPrefix())) {
            preparingLine = line;
            return null;
        } else if (StringUtils.isEmpty(preparingLine)) {
            return null;
        } else if (!line.contains(settingState.getParamsPrefix())) {
            return null;
        }
        // need to check the params line.
        String parameterLine = line;
        // Both strings are non-empty here, since a blank line and an empty preparingLine already
        // returned above.
        if (StringUtils.isNotEmpty(this.preparingLine) && StringUtils.isNotEmpty(parameterLine)) {
            // With a limit of 10000, a 7000-character SQL line and a 4000-character parameter line
            // total 11000 and take this branch; without showWarn the pair is still filled below.
            if (this.preparingLine.length() + parameterLine.length() > maxPrepareAndParameterLength) {
                //not support, please copy and do it in console.
                if (showWarn) {
                    // entireLength is the console text length up to the end of this line, so
                    // subtracting the line length gives its start. For example, entireLength 500
                    // and an 80-character line give 420, and a prefix at index 10 of length 12
                    // links offsets 430 to 442.
                    int lineStart = entireLength - line.length();
                    int i = line.indexOf(settingState.getParamsPrefix());
                    return new Result(lineStart + i, lineStart + i + settingState.getParamsPrefix().length(), new HyperlinkInfo() {
                        @Override
                        public void navigate(Project project) {
                            ApplicationManager.getApplication().invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    Messages.showErrorDialog(project, "Preparing line is too long, please copy it to Mybatis sql -> convert text to sql to get the final sql"
                                            , "Too long sql");
                                }
                            });
                        }
                    });
                }
            }
            String filled = SqlParamFiller.fill(preparingLine, parameterLine, project);

            // A collecting caller gets only the filled text; nothing is counted, deduplicated,
            // queued or linked.
            if (output != null) {
                output.add(filled);
                return null;
            }

            boolean needIgnore = false;
            SqlLogFile sqlLogFile = SqlLogFile.forProject(project);
            // Counts every pair that reaches the console path, including pairs later skipped as
            // duplicates or ignored.
            LogCounters.parsedLines++;
            if (output == null && settingState.getRemoveDuplicateSql()) {
                // Locks this filter while it reads and updates the per-project map, keyed by the
                // exact SQL line plus parameter line.
                synchronized (this) {
                    long currentTimeMillis = new Date().getTime();
                    String key = preparingLine + line;
                    Map<String, DedupRecord> dedupMap = sqlLogFile.getDedupMap();
                    if (dedupMap.containsKey(key)) {
                        DedupRecord dedupRecord = dedupMap.get(key);
                        int count = dedupRecord.getCount();
                        long lastTime = dedupRecord.getLastTime();
                        long duplicateTimeInterval = settingState.getRemoveDuplicateTimeInterval();
                        // The window slides because lastTime is refreshed on each repeat. With a
                        // 1000 ms interval, repeats at 0, 600 and 1500 ms form one entry with
                        // count 3, shown once. A repeat at 3000 ms comes 1500 ms after the last
                        // one and starts over.
                        if ((currentTimeMillis - lastTime) < duplicateTimeInterval) {
                            dedupRecord.setCount(count + 1);
                            dedupRecord.setLastTime(currentTimeMillis);
                            needIgnore = true;
                        }
                    }
                    // A new key, or a repeat outside the window, replaces any old record with
                    // count 1 and is shown.
                    if (!needIgnore) {
                        DedupRecord newRecord = new DedupRecord();
                        newRecord.setLastTime(currentTimeMillis);
                        newRecord.setCount(1);
                        dedupMap.put(key, newRecord);
                    }
                }
            }

            String tablesAndCommand = "";
            {
                // preparingLine was stored because it contains the SQL prefix, so the index is at
                // least zero; the text before it holds the logger name that extractQualifiedName
                // picks out.
                int i = preparingLine.indexOf(settingState.getSqlPrefix());
                String sql = preparingLine.substring(0, i);
                tablesAndCommand = extractQualifiedName(sql);
            }

            // Skipped duplicates still get their hyperlink below; only the log entry is withheld.
            // Pairs whose SQL contains an ignore-list entry, or whose project is not enabled in
            // LogCounters, are also kept out of the log.
            if (output == null && (!needIgnore || !settingState.getRemoveDuplicateSql())) {
                Boolean enabled = LogCounters.isEnabled(project);
                if (!matchesIgnoreList(settingState.getIgnoreSqlContains(), filled) && enabled) {
                    enqueueSql(sqlLogFile, tablesAndCommand, settingState, filled);

                    // Auto show tool window on first SQL detected
                    if (settingState.getAutoJumpOut() && !toolWindowShown) {
                        toolWindowShown = true;
                        ApplicationManager.getApplication().invokeLater(() -> {
                            ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Mybatis Sql");
                            if (toolWindow != null) {
                                toolWindow.show(null);
                            }
                        }, ModalityState.NON_MODAL);
                    }
                }
            }

            // Copies the pair into locals, so the link keeps this pair even after a later SQL line
            // replaces preparingLine.
            String sqlPreparingLine = this.preparingLine;
            String otherLine = parameterLine;

            {
                int lineStart = entireLength - line.length();
                int i = line.indexOf(settingState.getParamsPrefix());
                // The link covers only the parameter prefix; clicking it writes the filled SQL to
                // the project's log file.
                return new Result(lineStart + i, lineStart + i + settingState.getParamsPrefix().length(), new HyperlinkInfo() {
                    @Override
                    public void navigate(Project project) {
                        openSqlInFile(project, filled, sqlLogFile, sqlPreparingLine, otherLine);
                    }
                });
            }

        }
        return null;
    }

    /**
     * Treats the setting as a comma-separated list, trimming entries, skipping blank ones, and
     * matching by plain substring. For example, 'sys_log, ping' drops any SQL containing 'sys_log'
     * or 'ping'. A blank setting ignores nothing.
     */
    private static boolean matchesIgnoreList(String ignoreSqlContains, String filled) {
        boolean contains = false;
        if (StringUtils.isNotBlank(ignoreSqlContains)) {
            String[] split = ignoreSqlContains.split(",");
            for (String s : split) {
                if (StringUtils.isNotBlank(s) && filled.contains(s.trim())) {
                    contains = true;
                    return contains;
                }
            }
        }
        return contains;
    }

    private String extractQualifiedName(String sqlPrefix) {
        // This returns the last space-separated token of the text before the SQL prefix that
        // contains a dot, the logger's name, which a log pattern may put after its time, thread and
        // level. For example, "12:05:30.123 [main] DEBUG com.a.UserMapper.select - " gives
        // "com.a.UserMapper.select", and text without a dotted token gives "".
        String[] split = sqlPrefix.trim().split(" ");
        for (int i = split.length - 1; i >= 0; i--) {
            if (split[i].contains(".")) {
                return split[i];
            }
        }
        return "";
    }

    private void appendToLogFile(SqlLogFile sqlLogFile, String tablesAndCommand, MybatisCodeHelperLogSettingState settingState, String filled) {
        if (sqlLogFile.getFileHandle() == null) {
            return;
        }

        long millis = new Date().getTime();
        String timeFormat = settingState.getTimeFormat();
        StringBuilder text = new StringBuilder();

        text.append(++LogCounters.sqlSequence);
        boolean addTimestamp = settingState.getAddTimestamp();
        if (addTimestamp) {
            // A blank format writes raw epoch milliseconds instead of a formatted date.
            String date = StringUtils.isBlank(timeFormat) ? millis + "" :
                    DateFormatUtils.format(millis, timeFormat);
            text.append(" " + date + " ");
        }
        String formatHeader = "/*" + text.toString() + " " + tablesAndCommand + " */";
        WriteCommandAction.runWriteCommandAction(project, new Runnable() {
            @Override
            public void run() {
                Document document = sqlLogFile.getEditorField().getDocument();
                // The length before insertion marks where the new text starts; it is used for the
                // reformat range and the trim check.
                int textLength = document.getTextLength();
                String insertText = "\n" +
                        "\n" + formatHeader + "\n" + filled;
                document.replaceString(document.getTextLength(), document.getTextLength(),
                        insertText);
                PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
                psiDocumentManager.commitDocument(document);

                PsiFile psiFile = psiDocumentManager.getPsiFile(document);
                // Reformats only from the old end to the end of the file, leaving earlier entries
                // untouched.
                if (MybatisCodeHelperLogSettingState.getInstance(project).getFormatSql() && psiFile != null) {
                    CodeStyleManager.getInstance(project).reformatRange(psiFile, textLength, psiFile.getTextLength());
                }

                // Trim old content to keep memory bounded

                if (textLength > 200_000) {
                    // Once the log held more than 200,000 characters before this append, the first
                    // 50,000 are dropped, cutting through whatever entry lies at that offset.
                    document.replaceString(0, 50000, "");
                }
            }
        });
        Editor editor = sqlLogFile.getEditorField().getEditor();
        if (editor != null) {
            // Scrolls after the write command, so the view shows the newest entry.
            EditorUtil.scrollToTheEnd(editor, true);
        }
    }


    /**
     * Forgets the stored SQL line, so following parameter lines are not paired until a new SQL
     * line arrives.
     */
    public void clearPreparingLine() {
        this.preparingLine = "";
    }

    /**
     * Hyperlink action: only the filled SQL and the log file are passed on, and the two raw lines
     * play no part in what is written.
     */
    public static void openSqlInFile(Project project, String filled, SqlLogFile sqlLogFile, String preparingLine, String parameterLine) {
        writeSqlToFile(project, filled, sqlLogFile);
    }

    /**
     * Appends the filled SQL, after three newlines, to the end of the log's virtual file and opens
     * it with the caret at the end. Any failure to reach a file, PSI file, document or editor
     * falls back to copying the SQL to the clipboard with a notice. In the editor case the text
     * has already been appended by then.
     */
    public static void writeSqlToFile(Project project, String filled, SqlLogFile dedupLogFile) {
        String fileContent = "\n" +
                "\n" +
                "\n" + filled;

        final VirtualFile file;
        try {
            // A null log file and an exception from looking up its file both lead to the
            // clipboard.
            file = dedupLogFile == null ? null : dedupLogFile.getVirtualFile();
        } catch (RuntimeException e) {
            LOG.warn("Failed to get mybatis log sql file", e);
            copyToClipboard(project, filled);
            return;
        }
        if (file == null) {
            copyToClipboard(project, filled);
            return;
        }
        // PSI lookup needs read access, so it runs inside a read action.
        final PsiFile psiFile = ReadAction.compute(() -> PsiManager.getInstance(project).findFile(file));
        if (psiFile == null) {
            copyToClipboard(project, filled);
            return;
        }
        PsiDocumentManager manager = PsiDocumentManager.getInstance(project);
        WriteCommandAction.runWriteCommandAction(project, new Runnable() {
            @Override
            public void run() {
                Document document = manager.getDocument(psiFile);
                if (document == null) {
                    copyToClipboard(project, filled);
                    return;
                }
                document.replaceString(document.getTextLength(), document.getTextLength(), fileContent);
                manager.commitDocument(document);

                // positionCursor opens the file in an editor; the caret is then moved to the end
                // so the new SQL is in view.
                Editor editor = CodeInsightUtil.positionCursor(project, psiFile, psiFile);
                if (editor == null) {
                    copyToClipboard(project, filled);
                    return;
                }
                editor.getCaretModel().moveToOffset(document.getTextLength());
                editor.getScrollingModel().scrollToCaret(ScrollType.CENTER);
                MybatisCodeHelperLogSettingState settingState = MybatisCodeHelperLogSettingState.getInstance(project);
                int i = document.getLineCount();
                // With formatting on, the whole file is reformatted, not just the appended text.
                if (settingState.getFormatSql()) {
                    CodeStyleManager.getInstance(project).reformat(psiFile);
                }
            }
        });
    }

    private static void copyToClipboard(Project project, String filled) {
        // A null SQL copies an empty string. The notice is deferred with invokeLater, so it opens
        // after any write command that called this has finished.
        CopyPasteManager.getInstance().setContents(new StringSelection(filled == null ? "" : filled));
        ApplicationManager.getApplication().invokeLater(new Runnable() {
            @Override
            public void run() {
                Messages.showInfoMessage(project, "The final SQL has been copied to clipboard.\n" +
                        "Please add file type association with .sql to SQL file or Text file.", ".sql file type not found");
            }
        });
    }

    // ---- Non-blocking batch queue ----
    // SQL entries are queued and flushed to the editor in a background loop every 1 second.

    private static class PendingSql {
        final Project project;
        final SqlLogFile sqlLogFile;
        final String tablesAndCommand;
        final MybatisCodeHelperLogSettingState settingState;
        final String filled;
        /**
         * Time of queueing, used as the entry's timestamp so the log shows when the SQL was seen
         * rather than when the batch was flushed.
         */
        final long enqueuedAt;

        PendingSql(Project project, SqlLogFile sqlLogFile, String tablesAndCommand, MybatisCodeHelperLogSettingState settingState, String filled) {
            this.project = project;
            this.sqlLogFile = sqlLogFile;
            this.tablesAndCommand = tablesAndCommand;
            this.settingState = settingState;
            this.filled = filled;
            this.enqueuedAt = System.currentTimeMillis();
        }
    }

    /**
     * Unbounded queue shared by every filter instance and project; console threads fill it and the
     * batch thread drains it.
     */
    private static final ConcurrentLinkedQueue<PendingSql> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Double-checked with the class lock in enqueueSql, so the batch thread is started once.
     */
    private static volatile boolean batchStarted = false;
    private static volatile boolean toolWindowShown = false;

    /**
     * Starts the batch thread on first use, then queues the entry, which waits for the next
     * one-second flush.
     */
    private void enqueueSql(SqlLogFile sqlLogFile, String tablesAndCommand, MybatisCodeHelperLogSettingState settingState, String filled) {
        if (!batchStarted) {
            synchronized (SqlLogFilter.class) {
                if (!batchStarted) {
                    // The flag is set only after the executor is created, so if creation throws,
                    // the flag stays false and a later call tries again.
                    startBatchProcessor();
                    batchStarted = true;
                }
            }
        }
        pendingQueue.offer(new PendingSql(project, sqlLogFile, tablesAndCommand, settingState, filled));
    }

    private static void startBatchProcessor() {
        // A single daemon thread, which does not keep the JVM alive, runs flushBatch at once and
        // then every second.
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "SQL-Batch-Processor");
            t.setDaemon(true);
            return t;
        }).scheduleAtFixedRate(() -> {
            try {
                flushBatch();
            } catch (Throwable e) {
                LOG.error("Error processing SQL batch", e);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private static void flushBatch() {
        if (pendingQueue.isEmpty()) {
            return;
        }
        // Group by project so each editor gets one batched write
        Map<Project, List<PendingSql>> grouped = new HashMap<>();
        PendingSql pending;
        // Drains everything queued so far, dropping entries whose project is already disposed.
        while ((pending = pendingQueue.poll()) != null) {
            if (!pending.project.isDisposed()) {
                grouped.computeIfAbsent(pending.project, k -> new ArrayList<>()).add(pending);
            }
        }
        for (Map.Entry<Project, List<PendingSql>> entry : grouped.entrySet()) {
            Project p = entry.getKey();
            List<PendingSql> items = entry.getValue();
            if (!items.isEmpty()) {
                // Writes happen on the event dispatch thread in non-modal state, one task per
                // project. Disposal is checked again because the project may close before the task
                // runs. The first item's log file is used for the whole group.
                ApplicationManager.getApplication().invokeLater(() -> {
                    if (p.isDisposed()) return;
                    appendBatchToLogFile(p, items.get(0).sqlLogFile, items);
                }, ModalityState.NON_MODAL);
            }
        }
    }

    private static void appendBatchToLogFile(Project project, SqlLogFile sqlLogFile, List<PendingSql> batch) {
        if (sqlLogFile.getFileHandle() == null) return;
        EditorTextField editorField = sqlLogFile.getEditorField();
        if (editorField == null) return;

        StringBuilder allText = new StringBuilder();
        for (PendingSql ps : batch) {
            long millis = ps.enqueuedAt;
            String timeFormat = ps.settingState.getTimeFormat();
            StringBuilder text = new StringBuilder();
            text.append(++LogCounters.sqlSequence);
            if (ps.settingState.getAddTimestamp()) {
                String date = StringUtils.isBlank(timeFormat) ? millis + "" : DateFormatUtils.format(millis, timeFormat);
                text.append(" " + date + " ");
            }
            String formatHeader = "/*" + text.toString() + " " + ps.tablesAndCommand + " */";
            allText.append("\n\n").append(formatHeader).append("\n").append(ps.filled);
        }

        final String batchText = allText.toString();
        WriteCommandAction.runWriteCommandAction(project, () -> {
            Document document = editorField.getDocument();
            int textLength = document.getTextLength();
            document.replaceString(document.getTextLength(), document.getTextLength(), batchText);
            PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
            psiDocumentManager.commitDocument(document);

            PsiFile psiFile = psiDocumentManager.getPsiFile(document);
            if (MybatisCodeHelperLogSettingState.getInstance(project).getFormatSql() && psiFile != null) {
                // Only the appended range, from the old length to the new end, is reformatted.
                CodeStyleManager.getInstance(project).reformatRange(psiFile, textLength, document.getTextLength());
            }

            if (textLength > 200_000) {
                // Trimming happens after formatting and uses the length before the append, so a
                // 210,000-character log loses its first 50,000 characters once this batch is
                // added.
                document.replaceString(0, 50000, "");
            }
        });

        Editor editor = editorField.getEditor();
        if (editor != null) {
            com.intellij.openapi.editor.ex.util.EditorUtil.scrollToTheEnd(editor, true);
        }
    }

}
