/*
 * Checks that McpAutoStartActivity starts the MCP server at project open only when the settings
 * enable it. The settings and the server are application-wide, so the test saves and restores the
 * port, and afterwards stops the server and clears the enabled flag.
 */
package com.lorveno.codegenerator.mcp;

import org.junit.jupiter.api.Test;
import standin.host.StandInCoroutines;
import standin.host.StandInHost;

import java.net.ServerSocket;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class McpAutoStartActivityTest {

    @Test
    void theServerStartsAtProjectOpenOnlyWhenEnabled() throws Exception {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        McpSettings settings = McpSettings.Companion.getInstance();
        int saved = settings.getPort();
        McpServer server = McpServer.Companion.getInstance();
        server.stop(); // as another test may have left it
        // The socket is closed right after its port is read so that the server can bind it; the
        // second close by try-with-resources has no effect.
        try (ServerSocket socket = new ServerSocket(0)) {
            settings.setPort(socket.getLocalPort());
            socket.close();
            settings.setEnabled(false);
            StandInCoroutines.runProjectActivity(new McpAutoStartActivity(), host.getProject());
            assertFalse(server.isRunning());

            settings.setEnabled(true);
            StandInCoroutines.runProjectActivity(new McpAutoStartActivity(), host.getProject());
            assertTrue(server.isRunning());
            assertEquals("http://127.0.0.1:" + settings.getPort() + "/mcp", server.getUrl());
        } finally {
            server.stop();
            settings.setEnabled(false);
            settings.setPort(saved);
            host.close();
        }
    }
}
