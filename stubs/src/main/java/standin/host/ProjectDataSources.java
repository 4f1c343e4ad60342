// The stand-in host's Database tool window: the project's data sources as the IDE keeps them in
// .idea/dataSources.xml (name, driver, URL) and .idea/dataSources.local.xml (user name), read again when they change.
// The IDE's keychain isn't here: the password is the one the plugin keeps for the data source's URL.
package standin.host;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.openapi.project.Project;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ProjectDataSources extends DbPsiFacade {
    private final Project project;
    private final Path ideaDir;
    private String readText;
    private List<DbDataSource> dataSources = List.of();

    ProjectDataSources(Project project, Path projectDir) {
        this.project = project;
        this.ideaDir = projectDir.resolve(".idea");
    }

    @Override
    public synchronized List<DbDataSource> getDataSources() {
        try {
            String text = read("dataSources.xml") + read("dataSources.local.xml");
            if (!text.equals(readText)) {
                readText = text;
                dataSources = parse();
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the data sources of " + ideaDir, e);
        }
        return dataSources;
    }

    private String read(String file) throws java.io.IOException {
        Path path = ideaDir.resolve(file);
        return Files.isRegularFile(path) ? Files.readString(path) : "";
    }

    private List<DbDataSource> parse() throws Exception {
        Map<String, String> userNames = new HashMap<>(); // by the data source's uuid
        for (Element local : dataSourceElements("dataSources.local.xml")) {
            userNames.put(local.getAttribute("uuid"), text(local, "user-name"));
        }
        List<DbDataSource> read = new ArrayList<>();
        for (Element source : dataSourceElements("dataSources.xml")) {
            read.add(new JdbcDataSource(project, source.getAttribute("name"), text(source, "jdbc-url"),
                    text(source, "jdbc-driver"), userNames.get(source.getAttribute("uuid"))));
        }
        return read;
    }

    private List<Element> dataSourceElements(String file) throws Exception {
        Path path = ideaDir.resolve(file);
        List<Element> elements = new ArrayList<>();
        if (Files.isRegularFile(path)) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(path.toFile()).getElementsByTagName("data-source");
            for (int i = 0; i < nodes.getLength(); i++) {
                elements.add((Element) nodes.item(i));
            }
        }
        return elements;
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
