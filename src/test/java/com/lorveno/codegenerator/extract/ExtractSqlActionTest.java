package com.lorveno.codegenerator.extract;

import org.junit.jupiter.api.Test;
import standin.host.StandInHost;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;

class ExtractSqlActionTest {

    @Test
    void extractingIsOfferedOnlyForASelectionInMapperXml() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            assertFalse(host.performAction("MybatisCodeHelper.ExtractSql", Path.of("src/main/java/com/example/mapper/UserMapper.java")));
        } finally {
            host.close();
        }
    }
}
