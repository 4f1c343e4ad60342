/*
 * Exercises SqlLogFilter, which pairs a MyBatis "Preparing:" line with a later "Parameters:" line
 * to produce runnable SQL. It also covers the editor actions over the written SQL log. setUp
 * starts a fresh StandInHost per test and fetches the project's MybatisCodeHelperLogSettingState,
 * which some tests change before they build a filter. filterLine appends statements to a list;
 * applyFilter returns the console Filter.Result.
 */
package com.lorveno.codegenerator.sqllog;

import cn.com.evtevan.batslog.settings.MybatisCodeHelperLogSettingState;
import cn.com.evtevan.batslog.util.LogCounters;

import com.intellij.execution.filters.Filter;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextField;
import com.lorveno.codegenerator.sqllog.data.SqlLogFile;

import java.awt.datatransfer.DataFlavor;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.host.StandInHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SqlLogFilterTest {

    /**
     * Has three bare placeholders and one '?' inside quotes, which must be left as written.
     */
    private static final String PREPARING = "12:00:01 DEBUG com.demo.UserMapper.selectByName - ==>  Preparing: SELECT * FROM user WHERE name = ? AND age > ? AND note = '?' AND deleted = ?";
    /**
     * The first value holds both an apostrophe and a comma followed by a space, yet must stay one
     * value. The last value is a bare null.
     */
    private static final String PARAMETERS = "12:00:01 DEBUG com.demo.UserMapper.selectByName - ==> Parameters: O'Hara, Jr(String), 18(Integer), null";

    @TempDir
    Path projectDir;

    private StandInHost host;
    private Project project;
    private MybatisCodeHelperLogSettingState settings;

    @BeforeEach
    void setUp() {
        host = StandInHost.start(projectDir);
        project = host.getProject();
        settings = MybatisCodeHelperLogSettingState.getInstance(project);
    }

    @AfterEach
    void tearDown() {
        host.close();
    }

    @Test
    void pairsPreparingAndParametersLinesIntoRunnableSql() {
        SqlLogFilterProvider provider = new SqlLogFilterProvider();
        // The provider's first default filter is the SqlLogFilter.
        SqlLogFilter filter = (SqlLogFilter) provider.getDefaultFilters(project)[0];
        List<String> output = new ArrayList<>();

        // The Preparing line is held and nothing is produced yet.
        assertNull(filter.filterLine(PREPARING, 0, output, false));
        // An unrelated line in between does not drop the held Preparing line.
        assertNull(filter.filterLine("12:00:01 DEBUG some other line", 0, output, false));
        // The Parameters line completes the pair; filterLine still returns null and appends the
        // statement to output.
        assertNull(filter.filterLine(PARAMETERS, 0, output, false));

        // The apostrophe is doubled and the string quoted, 18 stays bare, null becomes NULL, the
        // quoted '?' is kept, and a ";" is added.
        assertEquals(List.of("SELECT * FROM user WHERE name = 'O''Hara, Jr' AND age > 18 AND note = '?' AND deleted = NULL;"), output);
    }

    @Test
    void parametersWithoutPreparingLineAreLeftAlone() {
        SqlLogFilter filter = new SqlLogFilter(project);
        List<String> output = new ArrayList<>();

        // A Parameters line with no Preparing line held produces nothing.
        assertNull(filter.filterLine(PARAMETERS, 0, output, false));
        filter.filterLine(PREPARING, 0, output, false);
        // clearPreparingLine drops the held line, so the next Parameters line also produces
        // nothing.
        filter.clearPreparingLine();
        assertNull(filter.filterLine(PARAMETERS, 0, output, false));

        assertTrue(output.isEmpty());
    }

    @Test
    void consoleLinkCoversParametersPrefixAndRepeatsAreCounted() {
        settings.setRemoveDuplicateSql(true);
        settings.setRemoveDuplicateTimeInterval(60_000);
        // Even though the ignore text matches this SELECT, the asserts below show the pair still
        // gets its link and its count.
        settings.setIgnoreSqlContains("SELECT");
        SqlLogFilter filter = new SqlLogFilter(project);
        // applyFilter takes the offset at which the line ends in the whole console text.
        int lineEnd = 500;

        filter.applyFilter(PREPARING, lineEnd - 100);
        Filter.Result first = filter.applyFilter(PARAMETERS, lineEnd);
        // No new Preparing line comes before this second Parameters line, so it pairs with the one
        // still held.
        filter.applyFilter(PARAMETERS, lineEnd + 100);

        assertNotNull(first);
        // Line start is 500 minus the line length, plus the position of "Parameters:" inside the
        // line.
        int start = lineEnd - PARAMETERS.length() + PARAMETERS.indexOf("Parameters:");
        assertEquals(start, first.getHighlightStartOffset());
        assertEquals(start + "Parameters:".length(), first.getHighlightEndOffset());
        assertNotNull(first.getHyperlinkInfo());
        // Both identical pairs fell within the 60000 ms interval, so one dedup entry keyed by the
        // joined lines counts 2.
        assertEquals(2, SqlLogFile.forProject(project).getDedupMap().get(PREPARING + PARAMETERS).getCount());
    }

    @Test
    void tooLongPairGetsWarningLinkOnly() {
        // A limit of 50 is shorter than the two lines together, so the pair is not parsed.
        settings.setMaxPrepareAndParameterLength(50);
        SqlLogFilter filter = new SqlLogFilter(project);
        // parsedLines is a static counter shared across tests, so it is compared with a snapshot,
        // not with zero.
        int parsedBefore = LogCounters.parsedLines;

        filter.applyFilter(PREPARING, 100);
        Filter.Result warning = filter.applyFilter(PARAMETERS, 300);

        // The pair still gets a result, a warning link, while the parse counter stays unchanged.
        assertNotNull(warning);
        assertEquals(parsedBefore, LogCounters.parsedLines);
    }

    @Test
    void editorActionsTakeTheStatementWhoseHeaderTheCaretIsOn() throws Exception {
        // the SQL log as the filter writes it: a /*n time mapper.method */ header above each statement
        String log = "\n\n/*1 2026-01-01 12:00:01  com.demo.UserMapper.selectByName */\nSELECT * FROM user WHERE name = 'Ann';"
                + "\n\n/*2 2026-01-01 12:00:02  com.demo.UserMapper.update */\nUPDATE user SET a = 'x' WHERE id = 3;";
        // Expected copy: from the second header to the end of the log.
        String second = log.substring(log.indexOf("/*2"));
        // The caret is placed on the header's first character and on the one after it, to cover
        // the boundary.
        for (int caret : new int[]{log.indexOf("/*2"), log.indexOf("/*2") + 1}) {
            EditorTextField editor = new EditorTextField(new DocumentImpl(log), project, null);
            editor.getCaretModel().moveToOffset(caret);
            RunSqlAction copySql = new RunSqlAction(editor);
            // The event's data context answers null to every key, so the action works only from
            // the editor it was built with.
            copySql.actionPerformed(new AnActionEvent(null, Map.of()::get, "EditorPopup", copySql.getTemplatePresentation().clone(), ActionManager.getInstance(), 0));

            assertEquals(second, CopyPasteManager.getInstance().getContents().getTransferData(DataFlavor.stringFlavor), "caret at " + caret);
            // The mapper name is read from the same header.
            assertEquals("com.demo.UserMapper.update", JumpToXmlAction.getMapperNameAtCaret(editor), "caret at " + caret);
        }
    }
}
