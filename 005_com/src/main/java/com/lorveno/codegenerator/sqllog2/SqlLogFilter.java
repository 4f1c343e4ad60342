/*
 * A console filter that pairs a MyBatis SQL line with the parameters line after it and formats the
 * two into one SQL statement through SqlParamFormatter. The statement is linked from the
 * parameters prefix in the console and appended to the "Mybatis Sql" tool window editor. Each
 * instance remembers the last SQL line it saw, and a parameters line is ignored until one exists.
 * Editor output goes through a static queue shared by every instance. The first queued item starts
 * one daemon thread that drains the queue each second, groups entries by project, and writes each
 * group in a single write action on the UI thread. Identical SQL can be suppressed within a
 * configured interval using a map held by LogToolWindowService.
 */
package com.lorveno.codegenerator.sqllog2;

import cn.com.evtevan.batslog.utils.BatsLogCounters;
import cn.com.evtevan.batslog.utils.SqlParamFormatter;
import cn.com.evtevan.batslog.settings.MybatisCodeHelperLogSettingState;

import com.lorveno.codegenerator.logview.DuplicateSqlRecord;
import com.lorveno.codegenerator.logview.LogToolWindowService;
import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.ex.util.EditorUtil;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.jetbrains.annotations.Nullable;

public class SqlLogFilter implements Filter {

    private static final Logger logger = Logger.getInstance(SqlLogFilter.class);

    private final Project project;

    /**
     * Set by any line containing the SQL prefix and read by later parameters lines. It is not
     * reset after a match, so further parameters lines pair with the same SQL line until a new SQL
     * line arrives or clearPendingSql runs.
     */
    private String lastSqlLine = "";

    // Static batch queue shared across all instances
    private static final ConcurrentLinkedQueue<PendingSql> pendingSql = new ConcurrentLinkedQueue<>();
    /**
     * Volatile so the unsynchronized first check in queueForBatch sees a start made by another
     * thread.
     */
    private static volatile boolean flusherStarted = false;

    /**
     * Static and never reset here, so auto-showing the tool window happens at most once while the
     * class is loaded, for all projects combined.
     */
    private static volatile boolean toolWindowOpened = false;

    public SqlLogFilter(Project project) {
        this.project = project;
    }

    @Nullable
    @Override
    public Result applyFilter(String line, int entireLength) {
        // A null list and previousLineIsSql=true send the result to the tool window and produce a
        // console link.
        return filterSqlLine(line, entireLength, null, true);
    }
    
    /**
     * When sqlResult is non-null, the formatted SQL is added to it and null is returned, skipping
     * counting, duplicate checks, queueing and the link. Null is also returned for blank lines,
     * SQL lines, lines with no remembered SQL line, and lines without the params prefix.
     */
    @Nullable
    public Result filterSqlLine(String line, int entireLength, List<String> sqlResult, boolean previousLineIsSql) {
        if (project == null) {
            return null;
        }
        MybatisCodeHelperLogSettingState settingState = MybatisCodeHelperLogSettingState.getInstance(project);
        int maxPrepareAndParameterLength = settingState.getMaxPrepareAndParameterLength();
        if (StringUtils.isBlank(line)) {
            return null;
        }
        // The SQL prefix is tested first, so a line holding both prefixes is stored as a SQL line
        // and never used as parameters.
        if (line.contains(settingState.getSqlPrefix())) {
            //currently sql line, should record it and use it and params line for merite.
            lastSqlLine = line;
            return null;
        } else if (StringUtils.isEmpty(lastSqlLine)) {
            //not previous sql line
            return null;
        }

        if (!line.contains(settingState.getParamsPrefix())) {
            return null;
        }
        String paramsLine = line;
        if (StringUtils.isEmpty(lastSqlLine) || StringUtils.isEmpty(paramsLine)) {
            return null;
        }
        // When the combined length exceeds the limit, the link only shows an error dialog, and
        // nothing is formatted or queued. For example, with a limit of 10000, an 8000-char SQL
        // line plus a 3000-char params line (11000) takes this path.
        if (lastSqlLine.length() + paramsLine.length() > maxPrepareAndParameterLength && previousLineIsSql) {
            // entireLength covers the console text up to and including this line, so subtracting
            // the line length gives the line's start. For example, entireLength 500, line length
            // 120 and prefix at index 30 puts the link at 410 up to 410 plus the prefix length.
            int linkOffset = entireLength - line.length();
            int prefixIndex = line.indexOf(settingState.getParamsPrefix());
            return new Result(linkOffset + prefixIndex, linkOffset + prefixIndex + settingState.getParamsPrefix().length(), new HyperlinkInfo() {
                @Override
                public void navigate(Project project) {
                    ApplicationManager.getApplication().invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            Messages.showErrorDialog(project, "Preparing line is too long, please copy it to Mybatis sql -> convert text to sql to get the final sql","Too long sql");
                        }
                    });
                }
            });
        }
        String params = SqlParamFormatter.format(lastSqlLine, paramsLine, project);
        if (sqlResult != null) {
            sqlResult.add(params);
            return null;
        }   
        boolean calledQueryExists = false;
        LogToolWindowService instance = LogToolWindowService.getInstance(project);
        // Counts every pairing that reaches this point, including ones later suppressed as
        // duplicates.
        BatsLogCounters.counter = BatsLogCounters.counter + 1;
        if (sqlResult == null && settingState.getRemoveDuplicateSql()) {
            // Guards the lookup-then-update of a record so the check and the update are done
            // together for this filter.
            synchronized (this) {
                Map<String, DuplicateSqlRecord> duplicateSqlRecordMap = null;
                long nowMillisecond = new Date().getTime();
                // The key is built from the raw lines, not the formatted SQL, so only textually
                // identical pairs match.
                String distinctStr = lastSqlLine + line;
                duplicateSqlRecordMap = instance.getDuplicateSqlRecordMap();
                if (duplicateSqlRecordMap.containsKey(distinctStr)) {
                    DuplicateSqlRecord duplicateSqlRecord = duplicateSqlRecordMap.get(distinctStr);
                    duplicateSqlRecord.getCount();
                    // Repeats inside the interval are counted and refresh lastTime, so the window
                    // slides. With a 1000 ms interval: the last record at t=0 and a repeat at
                    // t=800 is suppressed and lastTime becomes 800. A repeat at t=1900 (1100 ms
                    // later) is not suppressed and the record is replaced with count 1.
                    if (nowMillisecond - duplicateSqlRecord.getLastTime() < settingState.getRemoveDuplicateTimeInterval()) {
                        duplicateSqlRecord.setCount(duplicateSqlRecord.getCount() + 1);
                        duplicateSqlRecord.setLastTime(nowMillisecond);
                        calledQueryExists = true;
                    }
                }
                if (!calledQueryExists) {
                    DuplicateSqlRecord duplicateSqlRecord = new DuplicateSqlRecord();
                    duplicateSqlRecord.setLastTime(nowMillisecond);
                    duplicateSqlRecord.setCount(1);
                    duplicateSqlRecordMap.put(distinctStr, duplicateSqlRecord);
                }
            }
        }
        // The stored SQL line contained the prefix when it was saved, so the text before it is
        // what gets passed on as the statement prefix.
        int i = lastSqlLine.indexOf(settingState.getSqlPrefix());
        String statement = extractStatementId(lastSqlLine.substring(0, i));
        final String statementFinal = statement;
        // Only pairs that were not suppressed, or all pairs when deduplication is off, reach the
        // editor, and only while BatsLogCounters reports logging enabled.
        if (sqlResult == null && (!calledQueryExists || !settingState.getRemoveDuplicateSql())) {
            if (BatsLogCounters.isEnabled(project)) {
                queueForBatch(instance, statementFinal, settingState, params);
                
                // Open tool window if auto-jump is enabled and not already opened
                if (settingState.getAutoJumpOut() && !toolWindowOpened) {
                    // The flag is set before scheduling, so later lines do not queue a second show
                    // request.
                    toolWindowOpened = true;
                    ApplicationManager.getApplication().invokeLater(() -> {
                        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Mybatis Sql");
                        if (toolWindow != null) {
                            toolWindow.show(null);
                        }
                    }, ModalityState.NON_MODAL);
                }
            }
        }
        final LogToolWindowService logService = instance;
        // Copies of the current lines are captured for the link because lastSqlLine can change
        // before the link is clicked.
        final String sqlLine = lastSqlLine;
        final String paramsLine2 = paramsLine;
        int linkOffset = entireLength - line.length();
        int prefixIndex = line.indexOf(settingState.getParamsPrefix());
        // A link is returned even for suppressed duplicates, and clicking it appends the formatted
        // SQL to the SQL file.
        return new Result(linkOffset + prefixIndex, linkOffset + prefixIndex + settingState.getParamsPrefix().length(), new HyperlinkInfo() {
            @Override
            public void navigate(Project project) {
                SqlLogFilter.appendToSqlFileFromLink(project, params, logService, sqlLine, paramsLine2);
            }
        });
    }

    /**
     * Returns the first space-separated token of the text before the SQL prefix if it contains a
     * dot, else "". For example, "com.x.UserMapper.selectById " yields
     * "com.x.UserMapper.selectById", while "DEBUG com.x.Foo.bar" yields "" because "DEBUG" has no
     * dot.
     */
    private String extractStatementId(String sqlWithPrefix) {
        String trim = sqlWithPrefix.trim();
        String[] s = trim.split(" ");
        if (s.length > 0 && s[0].contains(".")) {
            return s[0];
        }
        return "";
    }

    /**
     * Writes one entry straight to the editor in the same comment-plus-SQL layout that
     * showBatchInEditor uses for batches.
     */
    private void appendSqlToEditor(LogToolWindowService instance, String statementId, MybatisCodeHelperLogSettingState settingState, String formattedSql) {
        if (instance.getLogPanel() == null) {
            return;
        }
        long seconds = new Date().getTime();
        String timeFormat = settingState.getTimeFormat();
        StringBuilder prefix = new StringBuilder();
        // Shares the global sequence counter, so entry numbers increase across all writers.
        int f = BatsLogCounters.sequence = BatsLogCounters.sequence + 1;
        prefix.append(f);
        if (settingState.getAddTimestamp()) {
            // With a blank format, the raw epoch milliseconds are printed instead of a formatted
            // time.
            prefix.append(" " + (org.apache.commons.lang3.StringUtils.isBlank(timeFormat) ? seconds : DateFormatUtils.format(seconds, timeFormat)) + " ");
        }
        String comment = "/*" + prefix.toString() + " " + statementId + " */";
        WriteCommandAction.runWriteCommandAction(project, new Runnable() {
            @Override
            public void run() {
                EditorTextField editorTextField = instance.getEditorTextField();
                Document document = editorTextField.getDocument();
                int i = document.getTextLength();
                document.insertString(i, "\n\n" + comment + "\n" + formattedSql);
                PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
                psiDocumentManager.commitDocument(document);
                PsiFile psiFile = psiDocumentManager.getPsiFile(document);
                // Only the newly inserted range, from the old end to the new end, is reformatted.
                if (MybatisCodeHelperLogSettingState.getInstance(project).getFormatSql() && psiFile != null) {
                    CodeStyleManager.getInstance(project).reformatRange(psiFile, i,psiFile.getTextLength());
                }
                //we will clear some.
                if (i > 200000) {
                    document.deleteString(0, 50000);
                }

            }
        });
        // Scrolling happens after the write action has finished.
        Editor editor = instance.getEditorTextField().getEditor();
        if (editor != null) {
            EditorUtil.scrollToTheEnd(editor,true);
        }
    }


    /**
     * Drops the remembered SQL line so the next parameters line is not paired with it.
     */
    public void clearPendingSql() {
        lastSqlLine = "";
    }

    public static void appendToSqlFileFromLink(Project project, String formattedSql, LogToolWindowService finalLog, String sqlLine, String paramsLine) {
        appendToSqlFile(project, formattedSql, finalLog);
    }

    /**
     * Appends the SQL to the service's SQL file after three newlines, opens that file, moves the
     * caret to the end and centers it. It shows an info message instead if the file has no
     * document.
     */
    public static void appendToSqlFile(Project project, String formattedSql, LogToolWindowService instance) {
        String insertSql = "\n\n\n" + formattedSql;
        VirtualFile file =instance.getSqlVirtualFile();
        final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        final PsiDocumentManager docManager = PsiDocumentManager.getInstance(project);
        WriteCommandAction.runWriteCommandAction(project, new Runnable() {
            @Override
            public void run() {
                final Document document = docManager.getDocument(psiFile);
                if (document == null) {
                    // The message is deferred with invokeLater so it is not shown from inside the
                    // write action.
                    ApplicationManager.getApplication().invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            Messages.showInfoMessage(project,"please add file type association with .sql to sql file or text file",".sql file type not found");
                        }
                    });
                    return;
                }
                document.insertString(document.getTextLength(), insertSql);
                docManager.commitDocument(document);
                Editor editor = CodeInsightUtil.positionCursor(project, psiFile, psiFile);
                editor.getCaretModel().moveToOffset(document.getTextLength());
                editor.getScrollingModel().scrollToCaret(ScrollType.CENTER);
                MybatisCodeHelperLogSettingState state = MybatisCodeHelperLogSettingState.getInstance(project);
                document.getLineCount();
                // Reformats the whole file, not just the appended text.
                if (state.getFormatSql()) {
                    CodeStyleManager.getInstance(project).reformat(psiFile);
                }
            }
        });
    }

    /**
     * Simple data class to hold SQL batch information
     */
    private static class PendingSql {
        final Project project;
        /**
         * The editor service for the entry. A flush writes a whole project group through the first
         * item's target.
         */
        final LogToolWindowService target;
        final String sql;
        final MybatisCodeHelperLogSettingState settings;
        final String params;
        /**
         * Captured when the line is queued, so the printed time is the filtering time, not the
         * flush time.
         */
        final long timestamp;

        PendingSql(Project project, LogToolWindowService target, String sql, MybatisCodeHelperLogSettingState settings, String params) {
            this.project = project;
            this.target = target;
            this.sql = sql;
            this.settings = settings;
            this.params = params;
            this.timestamp = System.currentTimeMillis();
        }
    }

    /**
     * Queue SQL for batching
     */
    private void queueForBatch(LogToolWindowService target, String sql, MybatisCodeHelperLogSettingState settings, String params) {
        // Double-checked start: the volatile read avoids locking on every call, and the locked
        // recheck lets only one caller start the processor.
        if (!flusherStarted) {
            synchronized (SqlLogFilter.class) {
                if (!flusherStarted) {
                    startBatchProcessor();
                    flusherStarted = true;
                }
            }
        }
        // Non-blocking. The item is picked up by the next scheduled flush, within about a second.
        pendingSql.offer(new PendingSql(project, target, sql, settings, params));
    }

    /**
     * Start background thread that flushes SQL queue every second
     */
    private static void startBatchProcessor() {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "SQL-Batch-Processor");
            // A daemon thread does not keep the JVM running at exit.
            t.setDaemon(true);
            return t;
        });

        executor.scheduleAtFixedRate(
            () -> {
                // Catching Throwable keeps the schedule alive, because scheduleAtFixedRate cancels
                // later runs once a run throws.
                try {
                    flushBatch();
                } catch (Throwable t) {
                    logger.error("Error processing SQL batch", t);
                }
            },
            0,  // start immediately
            1,  // every 1 second
            TimeUnit.SECONDS
        );
    }

    /**
     * Flush all pending SQL in one batch
     */
    private static void flushBatch() {
        if (pendingSql.isEmpty()) {
            return;
        }

        // Group by project
        Map<Project, List<PendingSql>> byProject = new HashMap<>();
        PendingSql sql;
        // Drains until the queue is empty. Items offered during the drain land in this batch or
        // the next, and entries of disposed projects are dropped.
        while ((sql = pendingSql.poll()) != null) {
            if (!sql.project.isDisposed()) {
                byProject.computeIfAbsent(sql.project, k -> new ArrayList<>()).add(sql);
            }
        }

        // Process each project's batch
        for (Map.Entry<Project, List<PendingSql>> entry : byProject.entrySet()) {
            Project proj = entry.getKey();
            List<PendingSql> batch = entry.getValue();

            if (!batch.isEmpty()) {
                // Single invokeLater call for entire batch
                ApplicationManager.getApplication().invokeLater(
                    () -> {
                        // The project may close between scheduling and running, so disposal is
                        // checked again on the UI thread.
                        if (proj.isDisposed()) return;
                        // The first item's target serves the whole batch, which assumes entries of
                        // one project share the same service.
                        showBatchInEditor(proj, batch.get(0).target, batch);
                    },
                    ModalityState.NON_MODAL
                );
            }
        }
    }

    /**
     * Write all batched SQL to editor in one call
     */
    private static void showBatchInEditor(Project proj, LogToolWindowService instance, List<PendingSql> batch) {
        if (instance.getLogPanel() == null) {
            return;
        }

        EditorTextField editorField = instance.getEditorTextField();
        if (editorField == null) {
            return;
        }

        // Build entire batch text
        StringBuilder batchText = new StringBuilder();
        for (PendingSql item : batch) {
            long seconds = item.timestamp;
            String timeFormat = item.settings.getTimeFormat();
            StringBuilder prefix = new StringBuilder();
            // Sequence numbers are assigned at write time, in queue order within the batch.
            int f = BatsLogCounters.sequence = BatsLogCounters.sequence + 1;
            prefix.append(f);
            if (item.settings.getAddTimestamp()) {
                prefix.append(" " + (org.apache.commons.lang3.StringUtils.isBlank(timeFormat) ? seconds : DateFormatUtils.format(seconds, timeFormat)) + " ");
            }
            String comment = "/*" + prefix.toString() + " " + item.sql + " */";
            batchText.append("\n\n").append(comment).append("\n").append(item.params);
        }

        String finalText = batchText.toString();
        // Write to editor in one operation
        WriteCommandAction.runWriteCommandAction(proj, (Runnable) () -> {
            Document document = editorField.getDocument();
            int startOffset = document.getTextLength();
            document.insertString(startOffset, finalText);

            // Format once for entire batch
            PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(proj);
            psiDocumentManager.commitDocument(document);
            PsiFile psiFile = psiDocumentManager.getPsiFile(document);

            if (MybatisCodeHelperLogSettingState.getInstance(proj).getFormatSql() && psiFile != null) {
                // Reformats only the text added by this batch, from startOffset to the new end.
                CodeStyleManager.getInstance(proj).reformatRange(psiFile, startOffset, document.getTextLength());
            }

            // Cleanup old content if needed
            if (startOffset > 200000) {
                document.deleteString(0, 50000);
            }
        });

        // Scroll to end once per batch
        Editor editor = editorField.getEditor();
        if (editor != null) {
            EditorUtil.scrollToTheEnd(editor, true);
        }
    }
}
