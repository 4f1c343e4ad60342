/*
 * Tests template rendering with the engine's static line separator, and the error raised for a
 * missing template. The separator is reset to a newline after each test because it is shared
 * static state.
 */
package com.lorveno.codegenerator.freemarker;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TemplateEngineTest {

    @AfterEach
    void resetSeparator() {
        TemplateEngine.lineSeparator = "\n";
    }

    @Test
    void rendersTemplateTextWithTheProjectLineSeparator() {
        TemplateEngine.lineSeparator = "\r\n";
        // The template's newline comes out as CRLF, and sep puts a comma only between items,
        // giving id,name.
        String out = TemplateEngine.render("insert into ${tableName}\n<#list cols as c>${c}<#sep>,</#list>",
                Map.of("tableName", "user", "cols", List.of("id", "name")));
        assertEquals("insert into user\r\nid,name", out);
    }

    @Test
    void missingTemplateFileFailsWithItsName() {
        // A template name that cannot be rendered fails with IllegalStateException, whose message
        // carries the name.
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> TemplateEngine.render("no-such-template.ftl", Map.of()));
        assertEquals("cannot render template no-such-template.ftl", e.getMessage());
    }
}
