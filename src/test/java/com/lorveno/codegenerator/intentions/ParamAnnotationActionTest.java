/*
 * Each test writes a mapper interface into a temporary project and starts the host on it. It then
 * places the caret with openEditor at a "line:column" position and runs the registered action,
 * reading the outcome back from the editor's document. Without any mapper XML, the action is
 * refused on the method name, and on the parameter it runs but leaves the text without @Param.
 * With an XML statement whose <if> test reads name, the same run annotates the parameter as
 * @Param("user").
 */
package com.lorveno.codegenerator.intentions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** "Add @Param and Prefix Xml References" on a mapper interface (real Java PSI), at the caret of the host's editor. */
class ParamAnnotationActionTest {

    @Test
    void offeredOnParametersAndAnnotatesNothingWithoutAStatementTag(@TempDir Path projectDir) throws Exception {
        Path pkg = Files.createDirectories(projectDir.resolve("src/main/java/com/example"));
        String text = "package com.example;\npublic interface UserMapper {\n  Object find(User user);\n}\nclass User { String name; }\n";
        Files.writeString(pkg.resolve("UserMapper.java"), text);
        // Relative to the project root; it names the same file that was written under projectDir
        // above.
        Path mapper = Path.of("src/main/java/com/example/UserMapper.java");
        StandInHost host = StandInHost.start(projectDir);
        try {
            host.openEditor(mapper, "3:10"); // on the method's name
            // The action reports false at the method name: it does not run there.
            assertFalse(host.performAction("MybatisCodeHelper.AddParamAnnotation", mapper));

            // on the parameter; no mapper XML holds the method's statement: the parameter is left as it is
            host.openEditor(mapper, "3:20");
            // The action runs here; the check below then shows it left the document without the
            // annotation.
            assertTrue(host.performAction("MybatisCodeHelper.AddParamAnnotation", mapper));
            // openEditor with a null position returns the already open editor, whose document
            // holds the text after the action.
            assertFalse(host.openEditor(mapper, null).getDocument().getText().contains("@org.apache.ibatis.annotations.Param"));
        } finally {
            host.close();
        }
    }

    @Test
    void annotatesTheParameterOfAStatementWithAnIfTest(@TempDir Path projectDir) throws Exception {
        Path pkg = Files.createDirectories(projectDir.resolve("src/main/java/com/example"));
        Files.writeString(pkg.resolve("UserMapper.java"),
                "package com.example;\npublic interface UserMapper {\n  Object find(User user);\n}\nclass User { String name; }\n");
        Path xml = Files.createDirectories(projectDir.resolve("src/main/resources/com/example"));
        // The select's <if test="name != null"> and #{name} read name, a field of User.
        Files.writeString(xml.resolve("UserMapper.xml"), "<mapper namespace=\"com.example.UserMapper\">\n"
                + "<select id=\"find\">select * from user <if test=\"name != null\">where name = #{name}</if></select>\n</mapper>\n");
        Path mapper = Path.of("src/main/java/com/example/UserMapper.java");
        StandInHost host = StandInHost.start(projectDir);
        try {
            // The caret is on the parameter name again, as in the first test.
            host.openEditor(mapper, "3:20");
            assertTrue(host.performAction("MybatisCodeHelper.AddParamAnnotation", mapper));
            // The parameter gets the fully qualified annotation, with its value set to the
            // parameter's own name "user".
            assertTrue(host.openEditor(mapper, null).getDocument().getText().contains("@org.apache.ibatis.annotations.Param(\"user\")"));
        } finally {
            host.close();
        }
    }
}
