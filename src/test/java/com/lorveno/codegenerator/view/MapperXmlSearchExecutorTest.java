package com.lorveno.codegenerator.view;

import org.junit.jupiter.api.Test;
import standin.host.EditorPassesOutput;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The definitions of a mapper method are the ids of its statements in the mapper XML; of the interface, the namespace. */
class MapperXmlSearchExecutorTest {
    @Test
    void mapperMethodAndInterfaceAreDefinedInTheirMapperXml() {
        String method = EditorPassesOutput.onSample("src/main/java/com/example/mapper/UserMapper.java", "11:30", "--usages");
        String mapper = EditorPassesOutput.onSample("src/main/java/com/example/mapper/UserMapper.java", "10:20", "--usages");

        assertTrue(method.contains("  definition src/main/resources/com/example/mapper/UserMapper.xml:11: \"selectById\"\n"), method);
        assertTrue(mapper.contains("  definition src/main/resources/com/example/mapper/UserMapper.xml:3: \"com.example.mapper.UserMapper\"\n"), mapper);
    }
}
