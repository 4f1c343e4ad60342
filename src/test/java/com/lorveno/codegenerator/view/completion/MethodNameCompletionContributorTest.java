/*
 * Builds a small project in a temp directory with a bare BaseMapper<T>, a User entity and a
 * UserMapper that holds an unfinished method name. It then runs completion at the end of that name
 * through EditorPassesOutput and checks the printed lookup. The entity is reached through
 * BaseMapper's type argument, and each offered name is the typed prefix extended by a User
 * property.
 */
package com.lorveno.codegenerator.view.completion;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.EditorPassesOutput;
import standin.host.StandInHost;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Method names typed in a mapper interface are completed from the properties of its entity (here: BaseMapper<T>'s T). */
class MethodNameCompletionContributorTest {

    /**
     * Writes one source file under the given root, creating its package directories first.
     */
    private static void write(Path src, String path, String text) throws Exception {
        Path file = src.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    @Test
    void typedNameInMapperInterfaceIsCompletedWithEntityProperties(@TempDir Path dir) throws Exception {
        Path src = dir.resolve("src/main/java");
        // Placed under the mybatis-plus package name so that UserMapper's supertype resolves to
        // this BaseMapper.
        write(src, "com/baomidou/mybatisplus/core/mapper/BaseMapper.java",
                "package com.baomidou.mybatisplus.core.mapper;\npublic interface BaseMapper<T> {\n}\n");
        // The entity's fields, id and userName, are the properties completion draws on.
        write(src, "com/example/User.java", "package com.example;\npublic class User {\n    private Long id;\n    private String userName;\n}\n");
        write(src, "com/example/UserMapper.java", "package com.example;\n"
                + "import com.baomidou.mybatisplus.core.mapper.BaseMapper;\n"
                + "public interface UserMapper extends BaseMapper<User> {\n    findByUser\n}\n");
        StandInHost host = StandInHost.start(dir);
        try {
            String printed = EditorPassesOutput.of(host, "src/main/java/com/example/UserMapper.java", "4:15", "--complete");

            // The capitalised userName is appended to the typed prefix; the printed list indents
            // each item by two spaces.
            assertTrue(printed.contains("\n  findByUserName\n"), printed);
            // deleteById does not start with findByUser, so it must not appear.
            assertFalse(printed.contains("deleteById"), printed); // what the typed prefix does not start
        } finally {
            host.close();
        }
    }

    /** "…ByIdAndUs": the name before the clause being typed is five characters back. */
    @Test
    void aPropertyTypedAfterAndIsCompletedFiveCharactersOn(@TempDir Path dir) throws Exception {
        Path src = dir.resolve("src/main/java");
        write(src, "com/baomidou/mybatisplus/core/mapper/BaseMapper.java",
                "package com.baomidou.mybatisplus.core.mapper;\npublic interface BaseMapper<T> {\n}\n");
        write(src, "com/example/User.java", "package com.example;\npublic class User {\n    private Long id;\n    private String userName;\n}\n");
        write(src, "com/example/UserMapper.java", "package com.example;\n"
                + "import com.baomidou.mybatisplus.core.mapper.BaseMapper;\n"
                + "public interface UserMapper extends BaseMapper<User> {\n    findByIdAndUs\n}\n");
        StandInHost host = StandInHost.start(dir);
        try {
            String printed = EditorPassesOutput.of(host, "src/main/java/com/example/UserMapper.java", "4:18", "--complete");

            // Only the clause after And is completed: Us grows to UserName while findByIdAnd stays
            // as typed.
            assertTrue(printed.contains("\n  findByIdAndUserName\n"), printed);
        } finally {
            host.close();
        }
    }
}
