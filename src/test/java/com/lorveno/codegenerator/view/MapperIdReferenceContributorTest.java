package com.lorveno.codegenerator.view;

import org.junit.jupiter.api.Test;
import standin.host.EditorPassesOutput;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Ctrl+B on a statement's id in mapper XML goes to the method of that name in the namespace's interface. */
class MapperIdReferenceContributorTest {
    @Test
    void statementIdGoesToItsMapperMethod() {
        String printed = EditorPassesOutput.onSample("src/main/resources/com/example/mapper/UserMapper.xml", "11:18", "--goto");

        assertTrue(printed.contains("(\"selectById\"):\n  -> src/main/java/com/example/mapper/UserMapper.java:11\n"), printed);
    }
}
