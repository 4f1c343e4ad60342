/*
 * Starts a host on a temporary project that holds only a Java mapper interface, and checks that
 * neither the mapper group nor the XML-only action runs on that Java file.
 */
package com.lorveno.codegenerator.view;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;

class MapperActionGroupTest {

    @Test
    void theGroupIsHiddenOutsideMapperXml(@TempDir Path projectDir) throws Exception {
        Path pkg = Files.createDirectories(projectDir.resolve("src/main/java/com/example"));
        // The file is a real mapper interface, so only its file type can keep the actions off.
        Files.writeString(pkg.resolve("UserMapper.java"), "package com.example;\npublic interface UserMapper {}\n");
        StandInHost host = StandInHost.start(projectDir);
        try {
            assertFalse(host.performAction("MybatisCodeHelper.MapperGroup", Path.of("src/main/java/com/example/UserMapper.java")));
            // This action's id is its fully qualified class name.
            assertFalse(host.performAction("com.lorveno.codegenerator.view.action.XmlFileOnlyAction", Path.of("src/main/java/com/example/UserMapper.java")));
        } finally {
            host.close();
        }
    }
}
