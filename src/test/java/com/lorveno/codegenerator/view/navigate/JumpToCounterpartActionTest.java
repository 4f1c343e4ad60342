/*
 * Tests the action that jumps between a mapper interface and its mapper XML in the sample project.
 * The first test runs it from UserMapper.java with the caret outside and then inside a method,
 * then runs it on a plain class. It reads the host's "navigated to" lines from captured
 * System.out. The second test runs it from a select element of UserMapper.xml and checks the
 * selected editor and its caret.
 */
package com.lorveno.codegenerator.view.navigate;

import com.intellij.openapi.fileEditor.FileEditorManager;
import org.junit.jupiter.api.Test;
import standin.host.StandInEditor;
import standin.host.StandInHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Jump between the sample's mapper interface and its mapper XML, from the editor's popup. */
class JumpToCounterpartActionTest {

    @Test
    void offeredOnWritableMapperInterfacesOnly() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        // System.out is saved so that finally can restore it even if an assertion fails while
        // output is redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(shown, true));
            // the caret outside a method: to the mapper XML of the interface
            Path mapper = Path.of("src/main/java/com/example/mapper/UserMapper.java");
            assertTrue(host.performAction("MybatisCodeHelper.JumpToCounterpart", mapper));
            // the caret in a method: to its statement
            host.openEditor(mapper, "11:30");
            assertTrue(host.performAction("MybatisCodeHelper.JumpToCounterpart", mapper));
            // not offered on a class
            assertFalse(host.performAction("MybatisCodeHelper.JumpToCounterpart", Path.of("src/main/java/com/example/entity/Order.java")));
        } finally {
            System.setOut(out);
            host.close();
        }
        assertTrue(shown.toString().contains("navigated to src/main/resources/com/example/mapper/UserMapper.xml:1\n"
                + "navigated to src/main/resources/com/example/mapper/UserMapper.xml:11\n"), shown.toString());
    }

    @Test
    void fromAStatementOfTheMapperXmlToItsMethod() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            Path xml = Path.of("src/main/resources/com/example/mapper/UserMapper.xml");
            host.openEditor(xml, "20:20"); // <select id="selectByIds" ...>
            assertTrue(host.performAction("MybatisCodeHelper.JumpToCounterpart", xml));
            // The jump makes UserMapper.java the selected editor. The cast to StandInEditor gives
            // access to its virtual file and caret.
            StandInEditor editor = (StandInEditor) FileEditorManager.getInstance(host.getProject()).getSelectedTextEditor();
            assertEquals("UserMapper.java", editor.getVirtualFile().getName());
            int offset = editor.getCaretModel().getOffset();
            // startsWith at the caret offset shows the caret is on the method name itself, not
            // merely in the file. On failure, the text from the caret onward is printed.
            assertTrue(editor.getDocument().getText().startsWith("selectByIds(", offset), editor.getDocument().getText().substring(offset));
        } finally {
            host.close();
        }
    }
}
