package com.lorveno.codegenerator.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.ui.EditorTextField;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.host.StandInHost;

/**
 * Test a statement: the dialog renders a select's where/if/foreach with the values its {@code <!--$var-->} comments
 * give, and the SQL it shows runs on MariaDB (the core has no XML PSI: the tag is a tree of plain tags).
 */
class TagPreviewDialogTest {

    @Test
    void selectWithIfAndForeachRendersWithTheGivenValuesAndRunsOnMariaDb() throws Exception {
        String xml = "<select id=\"findUsers\"><!--$var name='alice'--><!--$var id=2-->select id, name from tag_preview_user"
                + "<where><if test=\"name != null\">AND name = #{name}</if><if test=\"ids != null\">AND id IN "
                + "<foreach collection=\"ids\" item=\"id\" open=\"(\" separator=\",\" close=\")\">#{id}</foreach></if></where></select>";
        XmlTag select = tag("select", Map.of("id", "findUsers"), xml,
                text("select id, name from tag_preview_user"),
                tag("where", Map.of(), "",
                        tag("if", Map.of("test", "name != null"), "", text("AND name = #{name}")),
                        tag("if", Map.of("test", "ids != null"), "", text("AND id IN "),
                                tag("foreach", Map.of("collection", "ids", "open", "(", "close", ")"), "", text("#{id}")))));

        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        String sql;
        try {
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
            assertEquals(List.of(2), ids, sql);
        }
    }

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

    private static XmlText text(String value) {
        return (XmlText) Proxy.newProxyInstance(XmlText.class.getClassLoader(), new Class<?>[]{XmlText.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getText":
                case "getValue":
                    return value;
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                default: throw new UnsupportedOperationException(method.getName());
            }
        });
    }

    private static XmlTag tag(String name, Map<String, String> attributes, String text, PsiElement... children) {
        return (XmlTag) Proxy.newProxyInstance(XmlTag.class.getClassLoader(), new Class<?>[]{XmlTag.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getName": return name;
                case "getAttributeValue": return attributes.get((String) args[0]);
                case "getChildren": return children;
                case "getText": return text;
                case "getPrevSibling": return null;
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                default: throw new UnsupportedOperationException(method.getName());
            }
        });
    }
}
