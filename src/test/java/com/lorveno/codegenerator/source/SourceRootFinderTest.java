/*
 * Checks resolvePackageName. Given source roots, the package is the path below the first root that
 * prefixes the directory, with separators turned into dots. Given no roots, only a src/main/java
 * segment can decide the package.
 */
package com.lorveno.codegenerator.source;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class SourceRootFinderTest {

    private final SourceRootFinder finder = SourceRootFinder.INSTANCE;

    @Test
    void packageIsThePathBelowTheFirstMatchingRoot() {
        // "/p/other" does not prefix the directory, so "/p/src" is used and "com/a" becomes
        // "com.a".
        assertEquals("com.a", finder.resolvePackageName(List.of("/p/other", "/p/src"), "/p/src/com/a"));
        // Windows backslash paths resolve the same way.
        assertEquals("com.a", finder.resolvePackageName(List.of("C:\\p\\src"), "C:\\p\\src\\com\\a"));
    }

    @Test
    void withoutARootTheMavenLayoutDecides() {
        assertEquals("com.x", finder.resolvePackageName(List.of(), "/p/src/main/java/com/x"));
        // A single segment below src/main/java gives null.
        assertNull(finder.resolvePackageName(List.of(), "/p/src/main/java/a"));
        // Without src/main/java in the path, the result is null.
        assertNull(finder.resolvePackageName(List.of(), "/p/lib/com/x"));
    }
}
