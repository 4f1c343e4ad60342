// Stand-in for the IDE's com.intellij.sql.dialects.SqlDialectMappings (SQL plugin, not served): a file's SQL dialect is
// the one the project maps it to, as the IDE keeps the mappings in <project>/.idea/sqldialects.xml
// (<component name="SqlDialectMappings"><file url="file://$PROJECT_DIR$/…" dialect="MySQL"/>, url "PROJECT" for the
// project's): the file's own, else its nearest folder's, else the project's, else the generic dialect.
package com.intellij.sql.dialects;

import com.intellij.database.Dbms;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.sql.dialects.mysql.MysqlDialect;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class SqlDialectMappings {
    private static final Map<String, Dbms> DBMS = Map.of("Oracle", Dbms.ORACLE, "PostgreSQL", Dbms.POSTGRES, "SQLite", Dbms.SQLITE,
            "TSQL", Dbms.MSSQL);
    /** One language a dialect name, as the IDE's dialects are. */
    private static final Map<String, SqlLanguageDialectEx> DIALECTS = new HashMap<>();

    public static SqlLanguageDialect getMapping(Project project, VirtualFile file) {
        // Reads sqldialects.xml afresh on every call, where the IDE keeps the mappings in memory.
        Map<String, String> mappings = mappings(project);
        String dialect = null;
        for (VirtualFile f = file; f != null && dialect == null; f = f.getParent()) {
            dialect = mappings.get(f.getUrl());
        }
        return dialect(dialect != null ? dialect : mappings.getOrDefault("PROJECT", "GenericSQL"));
    }

    static synchronized SqlLanguageDialectEx dialect(String name) {
        return name.equals(MysqlDialect.INSTANCE.getID()) ? MysqlDialect.INSTANCE : DIALECTS.computeIfAbsent(name, n -> new SqlLanguageDialectEx(n, DBMS.getOrDefault(n, Dbms.UNKNOWN)) {
        });
    }

    /** The url → dialect mappings of the project's .idea/sqldialects.xml, urls with the project folder in. */
    private static Map<String, String> mappings(Project project) {
        Map<String, String> mappings = new HashMap<>();
        Path file = project == null || project.getBasePath() == null ? null : Path.of(project.getBasePath(), ".idea", "sqldialects.xml");
        if (file == null || !Files.isRegularFile(file)) {
            return mappings;
        }
        try {
            NodeList files = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getElementsByTagName("file");
            for (int i = 0; i < files.getLength(); i++) {
                Element mapping = (Element) files.item(i);
                mappings.put(mapping.getAttribute("url").replace("$PROJECT_DIR$", project.getBasePath()), mapping.getAttribute("dialect"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        return mappings;
    }
}
