package com.lorveno.codegenerator.dom;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.EditorPassesOutput;
import standin.host.StandInHost;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Ctrl+B on a mapper XML attribute goes where the converter that the DOM model names on it resolves the value. */
class MapperDomReferencesTest {
    /**
     * The sample mapper that holds both the references and the resultMap and sql tags they point
     * to.
     */
    private static final String XML = "src/main/resources/com/example/mapper/UserMapper.xml";

    @Test
    void resultMapGoesToTheResultMapOfThatId() { // a ResolvingConverter: 001 ResultMapResolver
        // The second argument is the caret position as line:column on the attribute value. The
        // printout shows each reference's quoted text followed by its targets.
        String printed = EditorPassesOutput.onSample(XML, "20:45", "--goto");

        assertTrue(printed.contains("(\"BaseResultMap\"):\n  -> " + XML + ":4\n"), printed);
    }

    @Test
    void refidGoesToTheSqlOfThatId() { // a CustomReferenceConverter: 004 SqlResolver
        String printed = EditorPassesOutput.onSample(XML, "21:35", "--goto");

        assertTrue(printed.contains("(\"Base_Column_List\"):\n  -> " + XML + ":10\n"), printed);
    }

    @Test
    void typeGoesToTheClass() { // class references: 004 ClassReferenceConverter over PsiClassConverter
        String printed = EditorPassesOutput.onSample(XML, "4:62", "--goto");

        assertTrue(printed.contains("(\"User\"):\n  -> src/main/java/com/example/domain/User.java:3\n"), printed);
    }

    @Test
    void qualifiedRefidCompletesTheIdsOfThatNamespace(@TempDir Path dir) throws Exception { // 004 DomValueReference's variants after the last dot
        // A fresh project with two mappers: DepotMapper defines sql id cols, and ParcelMapper's
        // include refid ends at the partial id co after DepotMapper's namespace.
        Path mappers = Files.createDirectories(dir.resolve("src/main/resources/com/zz"));
        Files.writeString(mappers.resolve("DepotMapper.xml"), "<mapper namespace=\"com.zz.DepotMapper\">\n<sql id=\"cols\">id</sql>\n</mapper>\n");
        Files.writeString(mappers.resolve("ParcelMapper.xml"), "<mapper namespace=\"com.zz.ParcelMapper\">\n"
                + "<select id=\"all\">select <include refid=\"com.zz.DepotMapper.co\"/></select>\n</mapper>\n");
        StandInHost host = StandInHost.start(dir);
        try {
            // Completing at the end of co and choosing cols must replace only the text after the
            // last dot, leaving the namespace prefix intact.
            String printed = EditorPassesOutput.of(host, "src/main/resources/com/zz/ParcelMapper.xml", "2:62", "--complete", "--choose", "cols");

            assertTrue(printed.contains("<include refid=\"com.zz.DepotMapper.cols\"/>"), printed);
        } finally {
            host.close();
        }
    }
}
