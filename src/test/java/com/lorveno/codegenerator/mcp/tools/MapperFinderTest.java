/*
 * Checks how MapperFinder resolves a mapper reference inside one project that is opened once for
 * the whole class over a temporary directory. Setup writes a single Java file whose first declared
 * class is Helper, then starts the host on that directory, and teardown closes it. The one test
 * resolves the same interface by file path and by qualified name, and expects null for a path with
 * no file and for a mapper XML lookup given a Java path.
 */
package com.lorveno.codegenerator.mcp.tools;

import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlFile;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/** How the mapper tools resolve a mapper reference: a .java path or a qualified class name. */
class MapperFinderTest {
    @TempDir
    static Path projectDir;
    private static StandInHost host;

    @BeforeAll
    static void open() throws Exception {
        Path pkg = Files.createDirectories(projectDir.resolve("src/main/java/com/example"));
        // the file's first class is not the one named after the file
        Files.writeString(pkg.resolve("UserMapper.java"),
                "package com.example;\nclass Helper {}\npublic interface UserMapper { User find(long id); }\nclass User {}\n");
        // Started only after the source file is written, so the project it opens already contains
        // UserMapper.java.
        host = StandInHost.start(projectDir);
    }

    @AfterAll
    static void close() {
        host.close();
    }

    @Test
    void aPathGivesTheClassNamedAfterTheFileAndANameIsLookedUp() {
        String path = projectDir.resolve("src/main/java/com/example/UserMapper.java").toString();
        PsiClass byPath = MapperFinder.INSTANCE.findMapperClass(host.getProject(), path);
        assertEquals("com.example.UserMapper", byPath.getQualifiedName());
        PsiClass byName = MapperFinder.INSTANCE.findMapperClass(host.getProject(), "com.example.UserMapper");
        assertEquals("com.example.UserMapper", byName.getQualifiedName());
        // Missing.java is never written, so the path lookup finds no class.
        assertNull(MapperFinder.INSTANCE.findMapperClass(host.getProject(), projectDir.resolve("Missing.java").toString()));
        XmlFile notXml = MapperFinder.INSTANCE.findMapperXmlFile(host.getProject(), path);
        assertNull(notXml, "a Java file is not a mapper XML");
    }
}
