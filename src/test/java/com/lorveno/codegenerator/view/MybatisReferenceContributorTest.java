package com.lorveno.codegenerator.view;

import org.junit.jupiter.api.Test;
import standin.host.EditorPassesOutput;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Ctrl+B on a @Param literal of a mapper method goes to its parameter. */
class MybatisReferenceContributorTest {
    @Test
    void paramLiteralGoesToItsParameter() {
        String printed = EditorPassesOutput.onSample("src/main/java/com/example/mapper/UserMapper.java", "11:44", "--goto");

        assertTrue(printed.contains("(\"id\"):\n  -> src/main/java/com/example/mapper/UserMapper.java:11\n"), printed);
    }
}
