package com.lorveno.codegenerator.view.assign;

import java.nio.file.Path;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.intellij.openapi.ui.DialogWrapper;
import standin.host.DatabaseView;
import standin.host.StandInHost;
import standin.host.StandInUser;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** "Generate Java Assign Statements" in the result grid's popup. */
class TableAssignActionTest {

    @Test
    void aQueryResultOfNoSingleTableGoesOnToTheClassChooser() throws Exception {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        StandInUser.inputs.add("com.example.domain.User");
        try {
            // a query of no table: the grid shows no table of a data source (DataGridUtil.getDatabaseTable gives none);
            // the class chosen for its rows is the sample's User: each setter takes the column nearest its name
            assertTrue(host.performAction("MybatisCodeHelper.TableAssign", null,
                    DatabaseView.select(host.getProject(), null, "SELECT 7 AS id, 'ann' AS name, NULL AS e_mail UNION ALL SELECT 8, 'bob', 'bob@example.com'")));
            String shown = ((JTextArea) ((JScrollPane) DialogWrapper.lastShown.getContentPanel()).getViewport().getView()).getText();
            assertEquals("com.example.domain.User vo1  = new com.example.domain.User();\n\tvo1.setId(7l);\n\tvo1.setName(\"ann\");\n\tvo1.setEmail(null);\n"
                    + "\tcom.example.domain.User vo2  = new com.example.domain.User();\n\tvo2.setId(8l);\n\tvo2.setName(\"bob\");\n\tvo2.setEmail(\"bob@example.com\");\n\t", shown);
        } finally {
            StandInUser.inputs.clear();
            host.close();
        }
    }

    /** A cell holding a quote, a backslash and a line break is written as a Java string literal of that text. */
    @Test
    void aTextCellIsEscapedInItsStringLiteral() throws Exception {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        StandInUser.inputs.add("com.example.domain.User");
        try {
            assertTrue(host.performAction("MybatisCodeHelper.TableAssign", null,
                    DatabaseView.select(host.getProject(), null, "SELECT 7 AS id, 'say \"hi\"\\nC:\\\\tmp' AS name")));
            String shown = ((JTextArea) ((JScrollPane) DialogWrapper.lastShown.getContentPanel()).getViewport().getView()).getText();
            assertTrue(shown.contains("vo1.setName(\"say \\\"hi\\\"\\nC:\\\\tmp\");"), shown);
        } finally {
            StandInUser.inputs.clear();
            host.close();
        }
    }
}
