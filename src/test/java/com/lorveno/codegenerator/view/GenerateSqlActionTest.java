/*
 * Writes four entity classes and a text file into a temporary project and starts one host on it
 * for the whole class. The tests drive the GenerateSql action and its helpers: table names from
 * the class name or @Table, doc comments as SQL literals, and the CREATE TABLE text the dialog
 * shows. One generated DDL is run against a local MariaDB to prove it executes. StandInUser.ok is
 * set true only around the two actions whose dialog is read afterwards, and it goes back to false
 * in finally.
 */
package com.lorveno.codegenerator.view;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.PsiManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.lorveno.codegenerator.ai.TableNameResolver;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;
import standin.host.StandInUser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The CREATE TABLE action on entity classes, started from plugin.xml in the stand-in host. */
class GenerateSqlActionTest {
    @TempDir
    static Path projectDir;

    private static StandInHost host;

    @BeforeAll
    static void startPlugin() throws Exception {
        // All sources are written before the host starts, so the project sees them when it loads.
        Path pkg = Files.createDirectories(projectDir.resolve("src/main/java/com/example"));
        Files.writeString(pkg.resolve("UserAccount.java"),
                "package com.example;\npublic class UserAccount {\n  private Long id;\n  private String userName;\n}\n");
        // The @Table name must win over the class name, so Order gives t_order.
        Files.writeString(pkg.resolve("Order.java"),
                "package com.example;\n@javax.persistence.Table(name = \"t_order\")\npublic class Order {\n  private Long id;\n}\n");
        Files.writeString(pkg.resolve("DdlItem.java"),
                "package com.example;\npublic class DdlItem {\n  private Long id;\n  private String title;\n}\n");
        // A static final constant sits next to an instance field for the static-field test.
        Files.writeString(pkg.resolve("Versioned.java"),
                "package com.example;\npublic class Versioned {\n  public static final int MAX_NAME_LENGTH = 64;\n  private Long id;\n}\n");
        // This file has no Java class, and the action must not run on it.
        Files.writeString(projectDir.resolve("notes.txt"), "no class here");
        host = StandInHost.start(projectDir);
        // A start-up failure from the action's class stops the whole class here.
        assertTrue(host.getFailures().stream().noneMatch(f -> f.contains("view.GenerateSqlAction")), host.getFailures().toString());
    }

    @AfterAll
    static void stop() {
        host.close();
    }

    @Test
    void runsOnJavaFilesOnlyAndNamesTablesFromTheClassOrItsAnnotation() {
        assertTrue(host.performAction("MybatisCodeHelper.GenerateSql", Path.of("src/main/java/com/example/UserAccount.java")));
        // On a non-Java file the action does not run.
        assertFalse(host.performAction("MybatisCodeHelper.GenerateSql", Path.of("notes.txt")));

        // With no annotation the class name becomes snake case: UserAccount gives user_account.
        assertEquals("user_account", TableNameResolver.resolveTableName(javaFile("UserAccount.java").getClasses()[0]));
        assertEquals("t_order", TableNameResolver.resolveTableName(javaFile("Order.java").getClasses()[0]));
    }

    /** A doc comment, one-line too, becomes the text of a quoted SQL literal: its quote doubled, as every dialect reads it. */
    @Test
    void aCommentsQuoteIsDoubledForTheSqlLiteral() throws Exception {
        // A one-line doc comment on a field built by the PSI factory, with no context element.
        var doc = JavaPsiFacade.getElementFactory(host.getProject())
                .createFieldFromText("/** It's the user */ private String name;", null).getDocComment();
        // docCommentToText is not public, so it is reached through reflection with setAccessible.
        var toText = GenerateSqlAction.class.getDeclaredMethod("docCommentToText", PsiDocComment.class);
        toText.setAccessible(true);
        // The apostrophe is doubled, and the comment delimiters and the spaces around the text are
        // gone.
        assertEquals("It''s the user", toText.invoke(new GenerateSqlAction(), doc));
    }

    /**
     * With the profile's defaults (MySql, id auto increment, java.lang.Long as bigint with a default) the table it shows is
     * created on MariaDB; the id column names are read as the dialog asks for them, comma separated.
     */
    @Test
    void theDefaultMySqlTableOfAnEntityWithALongIdRuns() throws Exception {
        // DdlItem has no uid field, and id still matches although a space precedes it in the list.
        ProjectDatasourceService.getProfile(host.getProject()).setIdNames("uid, id");
        StandInUser.ok = true;
        try {
            assertTrue(host.performAction("MybatisCodeHelper.GenerateSql", Path.of("src/main/java/com/example/DdlItem.java")));
        } finally {
            StandInUser.ok = false;
        }
        // The dialog's content panel is a scroll pane around a text area that holds the generated
        // SQL.
        String sql = ((JTextArea) ((JScrollPane) DialogWrapper.lastShown.getContentPanel()).getViewport().getView()).getText();
        assertTrue(sql.contains("PRIMARY KEY (id)"), sql);
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/mybatis_test", "mybatis", "mybatis");
             Statement statement = connection.createStatement()) {
            // The table is dropped first so that one left from an earlier run does not make CREATE
            // fail.
            statement.execute("DROP TABLE IF EXISTS ddl_item");
            // The shown SQL is trimmed and its final semicolon removed before it is executed as
            // one statement.
            statement.execute(sql.trim().replaceAll(";$", ""));
            statement.execute("DROP TABLE ddl_item");
        }
    }

    /** A static constant is no column of the table (serialVersionUID is among the ignored names by default). */
    @Test
    void aStaticFieldIsNoColumn() {
        StandInUser.ok = true;
        try {
            assertTrue(host.performAction("MybatisCodeHelper.GenerateSql", Path.of("src/main/java/com/example/Versioned.java")));
        } finally {
            StandInUser.ok = false;
        }
        String sql = ((JTextArea) ((JScrollPane) DialogWrapper.lastShown.getContentPanel()).getViewport().getView()).getText();
        // The id column follows the opening line directly, which shows that MAX_NAME_LENGTH
        // produced no column.
        assertTrue(sql.contains("CREATE TABLE versioned (\nid bigint"), sql);
    }

    /**
     * Resolves a source in the example package through the local file system to its PSI Java file
     * in the host's project.
     */
    private static PsiJavaFile javaFile(String name) {
        var file = LocalFileSystem.getInstance().findFileByIoFile(projectDir.resolve("src/main/java/com/example/" + name).toFile());
        return (PsiJavaFile) PsiManager.getInstance(host.getProject()).findFile(file);
    }
}
