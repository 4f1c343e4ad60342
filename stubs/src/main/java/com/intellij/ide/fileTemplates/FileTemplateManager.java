// Stand-in for the IDE's com.intellij.ide.fileTemplates.FileTemplateManager (not in the kotlin-compiler jar): the
// templates of a category are the project's, as the IDE keeps them in <project>/.idea/fileTemplates (Includes in
// includes/, Code in code/, J2EE in j2ee/, Internal in internal/, the others in the folder itself), one file a
// template named "<name>.<extension>"; their text is rendered with Velocity, as the IDE does.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.project.Project;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class FileTemplateManager {
    private static final FileTemplateManager INSTANCE = new FileTemplateManager(null);
    private static final Map<String, String> CATEGORY_FOLDERS = Map.of("Includes", "includes", "Code", "code", "J2EE", "j2ee", "Internal", "internal");

    private final Project project;

    private FileTemplateManager(Project project) {
        this.project = project;
    }

    public static FileTemplateManager getInstance() {
        return INSTANCE;
    }

    public static FileTemplateManager getInstance(Project project) {
        return new FileTemplateManager(project);
    }

    /**
     * Only the project's own template files are listed, sorted by path; the IDE also lists its
     * bundled templates.
     */
    public FileTemplate[] getTemplates(String category) {
        List<FileTemplate> templates = new ArrayList<>();
        if (project == null || project.getBasePath() == null) {
            return new FileTemplate[0];
        }
        Path folder = Path.of(project.getBasePath(), ".idea", "fileTemplates", CATEGORY_FOLDERS.getOrDefault(category, ""));
        if (Files.isDirectory(folder)) {
            try (Stream<Path> files = Files.list(folder)) {
                files.filter(Files::isRegularFile).sorted().forEach(file -> templates.add(new ProjectTemplate(file)));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + folder, e);
            }
        }
        return templates.toArray(new FileTemplate[0]);
    }

    /** The variables every template gets, as the IDE sets them: the user, the date and time parts, the project. */
    public Properties getDefaultProperties() {
        Properties properties = new Properties();
        LocalDateTime now = LocalDateTime.now();
        properties.setProperty("USER", System.getProperty("user.name"));
        properties.setProperty("DATE", now.format(DateTimeFormatter.ofPattern("yyyy/M/d")));
        properties.setProperty("TIME", now.format(DateTimeFormatter.ofPattern("HH:mm")));
        properties.setProperty("YEAR", String.valueOf(now.getYear()));
        properties.setProperty("MONTH", now.format(DateTimeFormatter.ofPattern("MM")));
        properties.setProperty("DAY", now.format(DateTimeFormatter.ofPattern("dd")));
        properties.setProperty("HOUR", now.format(DateTimeFormatter.ofPattern("HH")));
        properties.setProperty("MINUTE", now.format(DateTimeFormatter.ofPattern("mm")));
        if (project != null) {
            properties.setProperty("PROJECT_NAME", project.getName());
        }
        return properties;
    }

    /**
     * This always throws, even where the project's j2ee folder holds the named template; the IDE
     * looks the name up first.
     */
    public FileTemplate getJ2eeTemplate(@NotNull String templateName) {
        throw new IllegalStateException("Template not found: " + templateName);
    }

    public static final com.intellij.openapi.util.Key<java.util.Properties> DEFAULT_TEMPLATE_PROPERTIES = com.intellij.openapi.util.Key.create("DEFAULT_TEMPLATE_PROPERTIES");

    /** A template of the project's folder: its name is the file's less the extension. */
    private static final class ProjectTemplate implements FileTemplate {
        private final Path file;

        ProjectTemplate(Path file) {
            this.file = file;
        }

        @Override
        public String getName() {
            String name = file.getFileName().toString();
            return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        }

        @Override
        public String getText(Properties attributes) throws IOException {
            VelocityContext context = new VelocityContext();
            attributes.stringPropertyNames().forEach(key -> context.put(key, attributes.getProperty(key)));
            StringWriter out = new StringWriter();
            new VelocityEngine().evaluate(context, out, getName(), Files.readString(file));
            return out.toString();
        }
    }
}
