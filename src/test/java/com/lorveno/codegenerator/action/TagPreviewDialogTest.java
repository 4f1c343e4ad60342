/*
 * Builds a select tag whose <!--$var--> comments give name and id, and renders it in
 * TagPreviewDialog. It takes the SQL from the first editor field in the dialog's panel, then runs
 * that SQL on a local MariaDB test database. The table is dropped and recreated with three rows,
 * so only the row with id 2 and name alice should come back. The host is closed before the
 * database part, because only the rendered text is needed there.
 */
package com.lorveno.codegenerator.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.EditorTextField;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.host.StandInHost;

/**
 * Test a statement: the dialog renders a select's where/if/foreach with the values its {@code <!--$var-->} comments
 * give, and the SQL it shows runs on MariaDB.
 */
class TagPreviewDialogTest {

    @Test
    void selectWithIfAndForeachRendersWithTheGivenValuesAndRunsOnMariaDb() throws Exception {
        // Rows 1 and 2 are both alice, so getting back just 2 needs the id condition rendered with
        // id's value, not only the name condition.
        String xml = "<select id=\"findUsers\"><!--$var name='alice'--><!--$var id=2-->select id, name from tag_preview_user"
                + "<where><if test=\"name != null\">AND name = #{name}</if><if test=\"ids != null\">AND id IN "
                + "<foreach collection=\"ids\" item=\"id\" open=\"(\" separator=\",\" close=\")\">#{id}</foreach></if></where></select>";
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        String sql;
        try {
            XmlTag select = XmlElementFactory.getInstance(host.getProject()).createTagFromText(xml);
            sql = editorText(new TagPreviewDialog(host.getProject(), select, false).getRootPanel());
        } finally {
            host.close();
        }

        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/mybatis_test", "mybatis", "mybatis");
             Statement statement = connection.createStatement()) {
            statement.execute("drop table if exists tag_preview_user");
            statement.execute("create table tag_preview_user (id int primary key, name varchar(20))");
            statement.execute("insert into tag_preview_user values (1, 'alice'), (2, 'alice'), (3, 'bob')");
            List<Integer> ids = new ArrayList<>();
            try (ResultSet rows = statement.executeQuery(sql)) {
                while (rows.next()) {
                    ids.add(rows.getInt("id"));
                }
            }
            // The SQL is the failure message, so a mismatch shows what the dialog produced.
            assertEquals(List.of(2), ids, sql);
        }
    }

    /**
     * Depth-first search of the component tree that returns the first EditorTextField's text, or
     * null when the tree holds none.
     */
    private static String editorText(Component component) {
        if (component instanceof EditorTextField) {
            return ((EditorTextField) component).getText();
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                String text = editorText(child);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
