/*
 * Tests ScaffoldWriter and MyBatisSupportDialog on a temporary folder that StandInHost opens as a
 * project, started fresh for each test and closed after it. The generation tests build a
 * GenerationContext and a Maven BuildSystemInfo with helpers, then run generate and check the
 * files on disk. They check the exact set of paths, key lines of each file, that the Java files
 * parse without error elements, and that a second run writes over nothing. The dialog test walks
 * the Swing component tree to pick an IDE data source and edit the schema field, then reads the
 * dialog's result.
 */
package com.lorveno.codegenerator.buildsetup;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import standin.host.StandInHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ScaffoldWriterTest {

    private StandInHost host;
    private Project project;

    /**
     * JUnit gives each test its own empty folder, so files written by one test never reach
     * another.
     */
    @TempDir
    Path projectDir;

    /** The folder opened as the project, its one module with no source roots yet. */
    @BeforeEach
    void startPlugin() {
        host = StandInHost.start(projectDir);
        project = host.getProject();
    }

    @AfterEach
    void closeProject() {
        host.close();
    }

    @Test
    void writesRunnableMyBatisScaffoldIntoModule() throws IOException {
        // MyBatis with PostgreSQL, YAML config and JUnit 5, which should yield seven files
        // including the XML mapper.
        GenerationContext context = context(OrmFramework.MYBATIS, DatabaseType.POSTGRESQL, true, true);

        ScaffoldWriter.Result result = ScaffoldWriter.INSTANCE.generate(project, mavenBuild(), context);

        // filesUnder sorts the paths and leaves out pom.xml, so this compares the generated set
        // exactly; any extra or missing file fails.
        assertEquals(List.of(
                "src/main/java/com/example/demo/DemoApplication.java",
                "src/main/java/com/example/demo/entity/Test.java",
                "src/main/java/com/example/demo/mapper/TestMapper.java",
                "src/main/resources/application.yml",
                "src/main/resources/mapper/TestMapper.xml",
                "src/main/resources/test.sql",
                "src/test/java/com/example/demo/TestMapperTest.java"), filesUnder(projectDir));
        // The mapper interface is the file the result picks to open.
        assertEquals("TestMapper.java", result.getFileToOpen().getName());
        assertEquals(7, result.getCreatedFiles().size());
        String xml = read("src/main/resources/mapper/TestMapper.xml");
        assertTrue(xml.contains("<mapper namespace=\"com.example.demo.mapper.TestMapper\">"));
        assertTrue(xml.contains("<resultMap id=\"BaseResultMap\" type=\"com.example.demo.entity.Test\">"));
        assertTrue(read("src/main/java/com/example/demo/mapper/TestMapper.java").contains("List<Test> selectAll();"));
        assertTrue(read("src/main/resources/test.sql").contains("id        BIGSERIAL PRIMARY KEY"));
        String yaml = read("src/main/resources/application.yml");
        assertTrue(yaml.contains("driver-class-name: org.postgresql.Driver"));
        assertTrue(yaml.contains("url: jdbc:postgresql://127.0.0.1:5432/demo"));
        assertTrue(yaml.contains("type-aliases-package: com.example.demo.entity"));
        assertTrue(read("src/test/java/com/example/demo/TestMapperTest.java").contains("package com.example.demo;"));
        for (String javaFile : List.of("src/main/java/com/example/demo/DemoApplication.java",
                "src/main/java/com/example/demo/entity/Test.java", "src/main/java/com/example/demo/mapper/TestMapper.java",
                "src/test/java/com/example/demo/TestMapperTest.java")) {
            // Each generated Java file is parsed as Java text; no PsiErrorElement means it has no
            // syntax error, and the path serves as the failure message.
            PsiFile psiFile = PsiFileFactory.getInstance(project).createFileFromText("A.java", JavaLanguage.INSTANCE, read(javaFile));
            assertTrue(PsiTreeUtil.findChildrenOfType(psiFile, PsiErrorElement.class).isEmpty(), javaFile);
        }
    }

    @Test
    void keepsExistingFilesAndWritesConfigBesideExistingOne() throws IOException {
        // The existing application.properties must come through unchanged, with the generated
        // config written beside it as application-mybatissample.properties.
        Files.createDirectories(projectDir.resolve("src/main/resources"));
        Files.writeString(projectDir.resolve("src/main/resources/application.properties"), "server.port=8080\n");
        // MyBatis-Plus with MySQL, properties config and no JUnit 5.
        GenerationContext context = context(OrmFramework.MYBATIS_PLUS, DatabaseType.MYSQL, false, false);

        ScaffoldWriter.INSTANCE.generate(project, mavenBuild(), context);
        // The second run with the same context must create nothing and report each skipped file.
        ScaffoldWriter.Result second = ScaffoldWriter.INSTANCE.generate(project, mavenBuild(), context);

        assertEquals("server.port=8080\n", read("src/main/resources/application.properties"));
        String sample = read("src/main/resources/application-mybatissample.properties");
        assertTrue(sample.contains("mybatis-plus.mapper-locations=classpath*:/mapper/**/*.xml"));
        // With MyBatis-Plus no mapper XML folder is created.
        assertFalse(Files.exists(projectDir.resolve("src/main/resources/mapper")));
        String entity = read("src/main/java/com/example/demo/entity/Test.java");
        assertTrue(entity.contains("@TableName(\"test\")\npublic class Test {"));
        assertTrue(read("src/main/java/com/example/demo/mapper/TestMapper.java").contains("extends BaseMapper<Test>"));
        assertTrue(second.getCreatedFiles().isEmpty());
        assertTrue(second.getMessages().contains("skip (exists): mapper/TestMapper.java"));
    }

    /** An IDE data source that names no driver class keeps its url when the schema name is edited after it is picked. */
    @Test
    void aPickedDataSourceWithNoDriverKeepsItsUrl() throws IOException {
        // The data source file holds one entry, shop, with a MariaDB url and no driver element.
        Files.createDirectories(projectDir.resolve(".idea"));
        Files.writeString(projectDir.resolve(".idea/dataSources.xml"), "<project version=\"4\"><component name=\"DataSourceManagerImpl\">"
                + "<data-source name=\"shop\" uuid=\"1\"><jdbc-url>jdbc:mariadb://127.0.0.1:3306/mybatis_test</jdbc-url></data-source></component></project>");
        MyBatisSupportDialog dialog = new MyBatisSupportDialog(project);
        List<Component> components = new ArrayList<>();
        collect(dialog.getContentPanel(), components);
        for (Component component : components) {
            // The combo whose first item is the manual option lists the data sources; index 1
            // selects shop.
            if (component instanceof JComboBox<?> box && "<Manual configuration>".equals(box.getItemAt(0))) {
                box.setSelectedIndex(1);
            }
        }
        for (Component component : components) {
            // The schema field starts as "demo"; editing it must not rebuild the url taken from
            // the picked data source.
            if (component instanceof JTextField field && field.getText().equals("demo")) {
                field.setText("orders");
            }
        }
        assertEquals("jdbc:mariadb://127.0.0.1:3306/mybatis_test", dialog.getResult().getFirst().getJdbcUrl());
    }

    /**
     * Adds the component and then, depth first, every descendant of a Container.
     */
    private static void collect(Component component, List<Component> into) {
        into.add(component);
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                collect(child, into);
            }
        }
    }

    private GenerationContext context(OrmFramework framework, DatabaseType database, boolean useYaml, boolean useJunit5) {
        return new GenerationContext(ModuleManager.getInstance(project).getModules()[0], framework, SpringBootVersion.BOOT3, database, "com.example.demo", "demo",
                database.buildJdbcUrl("demo").replace("localhost", "127.0.0.1"), "mybatis", "mybatis", null,
                useYaml, useJunit5, false, true, true, true, true);
    }

    private BuildSystemInfo mavenBuild() throws IOException {
        // Writes a bare pom.xml on each call, overwriting the last one, and returns its virtual
        // file as the Maven build file.
        File pom = Files.writeString(projectDir.resolve("pom.xml"), "<project/>").toFile();
        return new BuildSystemInfo(BuildSystem.MAVEN, LocalFileSystem.getInstance().findFileByIoFile(pom));
    }

    private String read(String relativePath) throws IOException {
        return Files.readString(projectDir.resolve(relativePath));
    }

    private static List<String> filesUnder(Path root) throws IOException {
        try (var paths = Files.walk(root)) {
            // Backslashes become slashes so the relative paths compare the same on Windows.
            return paths.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace('\\', '/'))
                    .filter(p -> !p.equals("pom.xml")).sorted().collect(Collectors.toList());
        }
    }
}
