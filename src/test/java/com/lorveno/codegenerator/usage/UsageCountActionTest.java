package com.lorveno.codegenerator.usage;

import org.junit.jupiter.api.Test;
import standin.host.StandInHost;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Tools › Usage Count, started from plugin.xml: its dialog is built from the registered application service. */
class UsageCountActionTest {

    @Test
    void theActionOpensItsDialogOnTheRegisteredUsageStats() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            assertTrue(host.getFailures().stream().noneMatch(f -> f.contains("usage.")), host.getFailures().toString());
            assertTrue(host.performAction("MybatisCodeHelper.UsageCount", null));
        } finally {
            host.close();
        }
    }
}
