package com.lorveno.codegenerator.sqllog.toolwindow.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.intellij.openapi.ide.CopyPasteManager;

import java.awt.datatransfer.DataFlavor;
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
        CopyPasteManager.getInstance().setContents(null);
    }

    @AfterEach
    void tearDown() {
        host.close();
    }

    @Test
    void eachPreparingParametersPairBecomesOneStatement() throws Exception {
        JTextArea pasted = new JTextArea(String.join("\n",
                "12:00:01 DEBUG c.d.UserMapper.selectById - ==>  Preparing: SELECT * FROM user WHERE id = ?",
                "12:00:01 DEBUG c.d.UserMapper.selectById - ==> Parameters: 7(Long)",
                "12:00:02 DEBUG c.d.UserMapper.rename - ==>  Preparing: UPDATE user SET name = ? WHERE id = ?",
                "12:00:02 DEBUG c.d.UserMapper.rename - ==> Parameters: Ann(String), 7(Long)"));
        ConvertTextToSqlAction.convertText(pasted, host.getProject(), true);
        assertEquals("SELECT * FROM user WHERE id = 7;\n\nUPDATE user SET name = 'Ann' WHERE id = 7;",
                CopyPasteManager.getInstance().getContents().getTransferData(DataFlavor.stringFlavor));
    }

    @Test
    void textWithoutALogPairCopiesNothing() {
        JTextArea pasted = new JTextArea("12:00:01 DEBUG c.d.UserMapper.selectById - ==>  Preparing: SELECT 1");
        ConvertTextToSqlAction.convertText(pasted, host.getProject(), true);
        assertNull(CopyPasteManager.getInstance().getContents());
    }
}
