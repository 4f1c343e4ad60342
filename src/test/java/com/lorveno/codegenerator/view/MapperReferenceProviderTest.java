package com.lorveno.codegenerator.view;

import org.junit.jupiter.api.Test;
import standin.host.EditorPassesOutput;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Ctrl+B on the statement id of sqlSession.selectOne("ns.id") goes to that statement of the namespace's mapper XML. */
class MapperReferenceProviderTest {
    @Test
    void statementIdOfASqlSessionCallGoesToItsMapperXmlStatement() {
        String printed = EditorPassesOutput.onSample("src/main/java/com/example/dao/UserDao.java", "14:70", "--goto");

        assertTrue(printed.contains("(\"selectById\"):\n  -> src/main/resources/com/example/mapper/UserMapper.xml:11\n"), printed);
    }
}
