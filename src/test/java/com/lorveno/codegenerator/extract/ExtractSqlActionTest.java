package com.lorveno.codegenerator.extract;

import org.junit.jupiter.api.Test;
import standin.host.StandInHost;
import standin.host.StandInUser;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExtractSqlActionTest {

    @Test
    void extractingIsOfferedOnlyForASelectionInMapperXml() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            // performAction reports false because the action does not run on a Java file.
            assertFalse(host.performAction("MybatisCodeHelper.ExtractSql", Path.of("src/main/java/com/example/mapper/UserMapper.java")));
        } finally {
            host.close();
        }
    }

    @Test
    void theSelectedSqlBecomesAnSqlTagThatTheStatementIncludes() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        Path xml = Path.of("src/main/resources/com/example/mapper/UserMapper.xml");
        try {
            host.openEditor(xml, "12:16-12:31"); // "id, name, email" of selectById
            StandInUser.inputs.add("idNameEmail"); // the id the user enters
            assertTrue(host.performAction("MybatisCodeHelper.ExtractSql", xml));
            // Opening the editor again with no selection reads the document text after the
            // action's edits.
            String text = host.openEditor(xml, null).getDocument().getText();
            // The new tag sits directly before the select, with the extracted text on its own
            // indented line.
            assertTrue(text.contains("<sql id=\"idNameEmail\">\n        id, name, email\n    </sql>\n    <select id=\"selectById\""), text);
            assertTrue(text.contains("select <include refid=\"idNameEmail\"/> from user where id = #{id}"), text);
        } finally {
            StandInUser.inputs.clear();
            host.close();
        }
    }

    /** The <sql> tag goes before the statement, directly under <mapper>, also for a selection in its <if>. */
    @Test
    void aSelectionInsideAnIfGoesIntoAnSqlTagBeforeItsStatement() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        Path xml = Path.of("src/main/resources/com/example/mapper/UserMapper.xml");
        try {
            host.openEditor(xml, "17:52-17:66"); // "name = #{name}" of selectByName's <if>
            StandInUser.inputs.add("byName");
            assertTrue(host.performAction("MybatisCodeHelper.ExtractSql", xml));
            String text = host.openEditor(xml, null).getDocument().getText();
            // The sql tag still lands before selectByName at mapper level, not inside the if. The
            // if keeps its test attribute and now holds only the include.
            assertTrue(text.contains("    </sql>\n    <select id=\"selectByName\""), text);
            assertTrue(text.contains("<if test=\"name != null and name != ''\"><include refid=\"byName\"/></if>"), text);
        } finally {
            StandInUser.inputs.clear();
            host.close();
        }
    }
}
