/*
 * Runs the help action with no file on an empty temporary project while System.out is redirected
 * to a buffer, then looks for the browse line in what was printed.
 */
package com.lorveno.codegenerator.view;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** "MyBatis Code Helper Help" opens the plugin's help page in the browser (the stand-in browser prints it). */
class HelpActionTest {

    @Test
    void opensTheHelpPage(@TempDir Path projectDir) {
        StandInHost host = StandInHost.start(projectDir);
        // The original stream is kept so that finally can restore it even if the action throws;
        // otherwise later output would go into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true));
            assertTrue(host.performAction("MybatisCodeHelper.Help", null));
        } finally {
            System.setOut(out);
            host.close();
        }
        assertTrue(printed.toString().contains("browse https://plugin-docs.example/doc/"), printed.toString());
    }
}
