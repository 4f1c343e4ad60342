/*
 * Fills a GenClassInfo with a class name, a package, a target path under a temporary directory,
 * one import and two fields. NewClassGenerator writes the source, which is then compiled with the
 * system Java compiler, and the test checks for a setter for the LocalDateTime field. A zero exit
 * code means the file compiled, so its imports and accessors must be well formed.
 */
package com.lorveno.codegenerator.classgen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorveno.codegenerator.freemarker.dto.GenClassInfo;
import com.lorveno.codegenerator.freemarker.dto.NewClassFieldInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A new result class written from newclass.ftl compiles, with its imports and accessors. */
class NewClassGeneratorTest {

    @Test
    void writesAClassThatCompiles(@TempDir Path dir) throws Exception {
        GenClassInfo info = new GenClassInfo();
        info.setClassName("UserResult");
        info.setClassPackageName("com.example.result");
        info.setClassFullPath(dir.resolve("com/example/result/UserResult.java").toString());
        info.setImportList(Set.of("java.time.LocalDateTime"));
        info.setClassFieldInfos(List.of(field("userName", "String"), field("createdAt", "LocalDateTime")));

        NewClassGenerator.generate(info);

        Path source = Path.of(info.getClassFullPath());
        // The class is compiled into the same temporary directory, and the null arguments leave
        // the standard input, output and error streams in use.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), source.toString()));
        String text = Files.readString(source);
        assertEquals(true, text.contains("public void setCreatedAt(LocalDateTime createdAt)"), text);
    }

    private static NewClassFieldInfo field(String name, String type) {
        NewClassFieldInfo field = new NewClassFieldInfo();
        field.setFieldName(name);
        field.setFieldShortType(type);
        return field;
    }
}
