package com.lorveno.codegenerator.view.navigation;

import org.junit.jupiter.api.Test;
import standin.host.EditorPassesOutput;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** A @SelectProvider method of a mapper has a gutter marker that goes to its provider's method. */
class ProviderMethodLineMarkerProviderTest {
    @Test
    void selectProviderMethodIsMarkedWithItsProviderMethod() {
        String printed = EditorPassesOutput.onSample("src/main/java/com/example/mapper/OrderQueryMapper.java", null, "--markers");

        assertTrue(printed.contains("  line 20: navigation to provider method -> src/main/java/com/example/provider/OrderSqlProvider.java:5"
                + " [ProviderMethodLineMarkerProvider]\n"), printed);
    }
}
