/*
 * Checks that ConvertTextToSqlAction.convertText copies nothing when the text has a Preparing line
 * but no Parameters line. setUp clears the clipboard so that a null afterwards shows nothing was
 * set.
 */
package com.lorveno.codegenerator.sqllog.toolwindow.action;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.intellij.openapi.ide.CopyPasteManager;

import java.nio.file.Path;

import javax.swing.JTextArea;

import standin.host.StandInHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SQL-log tool window's "Convert And Copy" (005 LogToolWindowPanel): pasted log text to runnable SQL. */
class ConvertTextToSqlActionTest {

    @TempDir
    Path projectDir;

    private StandInHost host;

    @BeforeEach
    void setUp() {
        host = StandInHost.start(projectDir);
        // Clears anything an earlier test left on the clipboard.
        CopyPasteManager.getInstance().setContents(null);
    }

    @AfterEach
    void tearDown() {
        host.close();
    }

    @Test
    void textWithoutALogPairCopiesNothing() {
        JTextArea pasted = new JTextArea("12:00:01 DEBUG c.d.UserMapper.selectById - ==>  Preparing: SELECT 1");
        ConvertTextToSqlAction.convertText(pasted, host.getProject(), true);
        // No pair was found, so the clipboard stays empty.
        assertNull(CopyPasteManager.getInstance().getContents());
    }
}
