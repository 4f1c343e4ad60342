// The stand-in host's tool windows: those plugin.xml registers (<toolWindow id=… factoryClass=…>), each made by its
// factory when first shown, as the IDE does when the user opens it. Nothing is drawn: the content is kept.
package standin.host;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.swing.Icon;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StandInToolWindows extends ToolWindowManager {
    private final Map<String, Window> windows = new LinkedHashMap<>();

    StandInToolWindows(Project project) {
        // Only the first META-INF/plugin.xml the class loader finds is read, where the IDE reads
        // the one of each plugin.
        try (InputStream in = StandInToolWindows.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
            NodeList registered = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("toolWindow");
            for (int i = 0; i < registered.getLength(); i++) {
                Element toolWindow = (Element) registered.item(i);
                windows.put(toolWindow.getAttribute("id"), new Window(project, toolWindow.getAttribute("factoryClass")));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the tool windows of META-INF/plugin.xml", e);
        }
    }

    @Override
    public ToolWindow getToolWindow(String id) {
        return windows.get(id);
    }

    Map<String, Window> getToolWindows() {
        return windows;
    }

    static final class Window implements ToolWindow, ContentManager {
        private final Project project;
        private final String factoryClass;
        final List<Content> contents = new ArrayList<>();
        private boolean created;

        Window(Project project, String factoryClass) {
            this.project = project;
            this.factoryClass = factoryClass;
        }

        @Override
        public void show(Runnable runnable) {
            if (!created) {
                created = true;
                try {
                    // The factory's shouldBeAvailable is not asked first, as the IDE asks it.
                    ToolWindowFactory factory = (ToolWindowFactory) Class.forName(factoryClass).getConstructor().newInstance();
                    factory.init(this);
                    factory.createToolWindowContent(project, this);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create tool window " + factoryClass, e);
                }
            }
            if (runnable != null) {
                runnable.run();
            }
        }

        @Override
        public ContentManager getContentManager() {
            return this;
        }

        @Override
        public void addContent(Content content) {
            contents.add(content);
        }

        /**
         * The icon is dropped, where the IDE shows it on the tool window's stripe button.
         */
        @Override
        public void setIcon(Icon icon) {
        }
    }
}
