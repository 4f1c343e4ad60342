package com.lorveno.codegenerator.template;

import org.junit.jupiter.api.Test;
import standin.host.EditorPassesOutput;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** In a resultMap, completion lists the "mresult" live template, and choosing it inserts its text. */
class MybatisXmlCommentContextTest {

    @Test
    void theResultTemplateIsListedInAResultMapAndInserted() {
        // Completion is asked for at 8:5 in the sample mapper, and mresult is chosen from the
        // list.
        String printed = EditorPassesOutput.onSample("src/main/resources/com/example/mapper/OrderReportMapper.xml", "8:5",
                "--complete", "--choose", "mresult");

        assertTrue(printed.contains("\n  mresult\n"), printed);
        assertTrue(printed.contains("\n+ 8:     <result column=\"\" property=\"\"/></resultMap>\n"), printed);
    }
}
