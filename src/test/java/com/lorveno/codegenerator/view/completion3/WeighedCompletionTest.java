package com.lorveno.codegenerator.view.completion3;

import org.junit.jupiter.api.Test;
import standin.host.EditorPassesOutput;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The registered completion weighers weigh each item of a completion, the one ordered "first" first. */
class WeighedCompletionTest {

    @Test
    void eachItemIsWeighedByTheRegisteredWeighersInTheirOrder() {
        String printed = EditorPassesOutput.onSample("src/main/java/com/example/mapper/OrderQueryMapper.java", "16:76", "--complete");

        // "ids" is a plain item: -1.0 from the high-priority weigher and 1.0 from both column-last
        // weighers, listed in registration order.
        assertTrue(printed.contains("\n  ids\n  weights by mybatisHighPriorityItem, codegenColumnItemLast, mybatisColumnItemLast:\n"
                + "    ids: [-1.0, 1.0, 1.0]\n"), printed);
    }
}
