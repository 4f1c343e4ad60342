package com.lorveno.codegenerator.mcp;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.options.ConfigurationException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Settings › Tools › MCP: the port field's rules, the start/stop buttons and the written .mcp.json. */
class McpConfigurableTest {

    @Test
    void aPortOutsideOneTo65535IsRefusedAndTheSavedOneKept() throws Exception {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        McpSettings settings = McpSettings.Companion.getInstance();
        int saved = settings.getPort();
        try {
            McpConfigurable page = new McpConfigurable();
            JTextField port = find(page.createComponent(), JTextField.class, null);
            for (String wrong : new String[]{"abc", "0", "65536"}) {
                port.setText(wrong);
                assertTrue(page.isModified());
                assertThrows(ConfigurationException.class, page::apply);
                assertEquals(saved, settings.getPort());
            }
            port.setText(" 18999 ");
            page.apply();
            assertEquals(18999, settings.getPort());
            assertFalse(page.isModified());
        } finally {
            settings.setPort(saved);
            host.close();
        }
    }

    @Test
    void startRunsTheServerOnTheFieldsPortAndStopEndsIt() throws Exception {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        McpSettings settings = McpSettings.Companion.getInstance();
        int saved = settings.getPort();
        McpServer server = McpServer.Companion.getInstance();
        server.stop(); // an earlier test class of the run may have left it running
        try (ServerSocket socket = new ServerSocket(0)) {
            int free = socket.getLocalPort();
            socket.close();
            McpConfigurable page = new McpConfigurable();
            JComponent panel = page.createComponent();
            find(panel, JTextField.class, null).setText(String.valueOf(free));
            AbstractButton start = find(panel, AbstractButton.class, "Start Server");
            AbstractButton stop = find(panel, AbstractButton.class, "Stop Server");

            start.doClick();
            assertTrue(server.isRunning());
            assertEquals("http://127.0.0.1:" + free + "/mcp", server.getUrl());
            assertTrue(settings.getEnabled());
            assertFalse(start.isEnabled());

            stop.doClick();
            assertFalse(server.isRunning());
            assertFalse(settings.getEnabled());
            assertTrue(start.isEnabled());
        } finally {
            server.stop();
            settings.setEnabled(false);
            settings.setPort(saved);
            host.close();
        }
    }

    @Test
    void clientConfigsNameTheConfiguredUrlAndMcpJsonKeepsTheOtherServers(@TempDir Path projectDir) throws Exception {
        Files.writeString(projectDir.resolve(".mcp.json"), "{\"mcpServers\":{\"other\":{\"type\":\"stdio\"},"
                + "\"mybatis\":{\"url\":\"old\"}},\"keep\":1}");
        StandInHost host = StandInHost.start(projectDir);
        McpSettings settings = McpSettings.Companion.getInstance();
        int saved = settings.getPort();
        try {
            settings.setPort(18998);
            McpServer.Companion.getInstance().stop(); // the configured URL is used while no server runs
            JComponent panel = new McpConfigurable().createComponent();
            find(panel, AbstractButton.class, "Generate .mcp.json").doClick();
            JsonObject root = JsonParser.parseString(Files.readString(projectDir.resolve(".mcp.json"))).getAsJsonObject();
            assertEquals(1, root.get("keep").getAsInt());
            JsonObject servers = root.getAsJsonObject("mcpServers");
            assertEquals("stdio", servers.getAsJsonObject("other").get("type").getAsString());
            assertEquals("{\"type\":\"http\",\"url\":\"http://127.0.0.1:18998/mcp\"}", servers.get("mybatis").toString());

            find(panel, AbstractButton.class, "Copy Config").doClick();
            assertTrue(CopyPasteManager.getInstance().getContents().getTransferData(DataFlavor.stringFlavor).toString()
                    .contains("claude mcp add --transport http mybatis http://127.0.0.1:18998/mcp\n"));
        } finally {
            settings.setPort(saved);
            host.close();
        }
    }

    /** The first component of the type (with the text, when given) in the panel. */
    private static <T extends Component> T find(Component component, Class<T> type, String text) {
        if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText()))) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
