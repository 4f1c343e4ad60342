package com.lorveno.codegenerator.view.completion2;

import org.junit.jupiter.api.Test;
import standin.host.EditorPassesOutput;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** After "#{" in a mapper annotation's SQL, the method's collection parameter is offered and inserted. */
class ParamCompletionContributorTest {
    @Test
    void collectionParameterIsCompletedAfterHashBrace() {
        String printed = EditorPassesOutput.onSample("src/main/java/com/example/mapper/OrderQueryMapper.java", "16:76", "--choose", "ids");

        assertTrue(printed.contains("1 item(s)\n  ids\n"), printed);
        // The "+" line is the edited line: the brace is closed and a space follows.
        assertTrue(printed.contains("+ 16:     @Select(\"select id, user_id, status, amount from orders where id in (#{ids} )\")\n"), printed);
    }
}
