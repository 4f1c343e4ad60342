package com.lorveno.codegenerator.mcp;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/** Which open project a tool call's projectPath picks. */
class McpProjectsTest {
    @TempDir
    Path dir;

    @Test
    void aPathPicksTheProjectThatHoldsIt() throws Exception {
        // "shop" is a textual prefix of "shop2", which the lookups below must not confuse.
        Path a = Files.createDirectories(dir.resolve("shop"));
        Path b = Files.createDirectories(dir.resolve("shop2"));
        // An existing subdirectory, so one lookup goes through the file system.
        Files.createDirectories(b.resolve("src/main/java"));
        StandInHost shop = StandInHost.start(a);
        StandInHost shop2 = StandInHost.start(b);
        try {
            McpProjects projects = McpProjects.INSTANCE;
            assertSame(shop.getProject(), projects.resolve(a.toString()));
            assertSame(shop2.getProject(), projects.resolve(b.resolve("src/main/java").toString()));
            // not on disk: matched by path text; "shop" is not a prefix match of "shop2"
            assertSame(shop2.getProject(), projects.resolve(b + "/src/main/java/Missing.java"));
            // Backslash separators and a trailing separator still pick the project.
            assertSame(shop.getProject(), projects.resolve(a.toString().replace('/', '\\') + "\\"));
            // with two projects open, no path or an unknown one picks neither
            assertNull(projects.resolve(null));
            assertNull(projects.resolve(dir.resolve("elsewhere").toString()));
        } finally {
            // Closing shop2 leaves one project open, which the block below depends on.
            shop2.close();
        }
        try {
            // with one project open, any path falls back to it
            assertSame(shop.getProject(), McpProjects.INSTANCE.resolve(null));
            assertSame(shop.getProject(), McpProjects.INSTANCE.resolve(dir.resolve("elsewhere").toString()));
        } finally {
            shop.close();
        }
    }
}
