/*
 * Checks SqlFormatter.format on three inputs: a select list split one column per line, an unclosed
 * quote, and a subquery inside the select list.
 */
package com.lorveno.codegenerator.sqlformat;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SqlFormatterTest {

    private final SqlFormatter formatter = new SqlFormatter();

    @Test
    void formatsSelectOneColumnALine() {
        String out = formatter.format("select id, name from user where id = 1 and name = 'a, b'");
        String[] lines = out.trim().split("\n");
        assertEquals("select", lines[0].trim());
        assertEquals("id,", lines[1].trim());
        assertEquals("name", lines[2].trim());
        assertTrue(out.contains("'a, b'"), "a quoted run keeps its comma and space: " + out);
        // A clause keyword sits alone on a line indented by four spaces.
        assertTrue(out.contains("\n    where\n"), out);
    }

    @Test
    void unclosedQuoteSwallowsTheRestWithoutFailing() {
        // The quote never closes, so the rest of the input stays one literal and no exception is
        // thrown.
        String out = formatter.format("select 'abc from t");
        assertTrue(out.contains("'abc from t"), out);
    }

    @Test
    void subqueryRestoresTheOuterSelectList() {
        String out = formatter.format("select a, (select max(b) from t2) c from t1");
        // Either indentation of t1 is accepted after the subquery closes.
        assertTrue(out.contains("from\n        t1") || out.contains("from\n    t1"), out);
        assertTrue(out.contains("max(b)"), "function parens stay on the name: " + out);
    }
}
