/*
 * Feeds a log file through RunConsole on a StandInHost. RunConsole passes each line to the
 * plugin's console filters and prints what the "Mybatis Sql" tool window shows into a PrintStream.
 * The tests read that captured output and check that statements have their parameters filled in
 * under a header naming the mapper method.
 */
package com.lorveno.codegenerator.sqllog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.RunConsole;
import standin.host.StandInHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The SQL log: a run console's MyBatis log (the sample's mybatis.log) through the console filters into the "Mybatis Sql" tool window. */
class SqlLogConsoleTest {

    @Test
    void theToolWindowShowsTheLoggedStatementsFilledWithTheirParameters() throws Exception {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Autoflush is on, so every printed line reaches the buffer before the host is closed.
            RunConsole.run(host, Path.of("mybatis.log"), new PrintStream(out, true));
        } finally {
            host.close();
        }
        // Output is cut at the tool-window marker so only tool-window text is checked. If the
        // marker is absent, indexOf gives -1 and substring throws, failing the test.
        String toolWindow = out.toString().substring(out.toString().indexOf("tool window Mybatis Sql:"));
        assertTrue(toolWindow.contains(" com.example.mapper.UserMapper.selectByName */\nselect id, name, email from user WHERE name = 'ann';"), toolWindow);
        // A null parameter is written as an unquoted NULL.
        assertTrue(toolWindow.contains("insert into user (name, email) values ('carl', NULL);"), toolWindow);
    }

    /** A logger pattern that puts the time, thread and level before the logger's name (logback's default). */
    @Test
    void theHeaderNamesTheStatementThatTheLoggerNames(@TempDir Path dir) throws Exception {
        // Here time, thread and level come before the logger name. The parameter "1(Long)" loses
        // its type suffix and is written as the bare number 1.
        Files.writeString(dir.resolve("app.log"),
                "15:10:02.123 [main] DEBUG com.example.mapper.UserMapper.selectById - ==>  Preparing: select id from user where id = ?\n"
                        + "15:10:02.124 [main] DEBUG com.example.mapper.UserMapper.selectById - ==> Parameters: 1(Long)\n");
        StandInHost host = StandInHost.start(dir);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            RunConsole.run(host, Path.of("app.log"), new PrintStream(out, true));
        } finally {
            host.close();
        }
        assertTrue(out.toString().contains(" com.example.mapper.UserMapper.selectById */\nselect id from user where id = 1;"), out.toString());
    }
}
