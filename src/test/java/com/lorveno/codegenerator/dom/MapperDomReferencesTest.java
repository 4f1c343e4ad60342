package com.lorveno.codegenerator.dom;

import org.junit.jupiter.api.Test;
import standin.host.EditorPassesOutput;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Ctrl+B on a mapper XML attribute goes where the converter that the DOM model names on it resolves the value. */
class MapperDomReferencesTest {
    private static final String XML = "src/main/resources/com/example/mapper/UserMapper.xml";

    @Test
    void resultMapGoesToTheResultMapOfThatId() { // a ResolvingConverter: 001 ResultMapResolver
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
}
