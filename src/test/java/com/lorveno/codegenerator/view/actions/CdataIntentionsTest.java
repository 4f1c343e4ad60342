/*
 * Drives two CDATA intentions against UserSearchMapper.xml of the sample project. One turns a
 * CDATA section into escaped text; the other wraps a freshly typed less-than sign in CDATA. Each
 * test starts its own host and checks the document text after the intention.
 */
package com.lorveno.codegenerator.view.actions;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDocumentManager;
import org.junit.jupiter.api.Test;
import standin.host.StandInEditor;
import standin.host.StandInHost;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The CDATA intentions in a mapper XML of the sample project, as Alt+Enter performs them. */
class CdataIntentionsTest {
    /**
     * The path is relative to the sample project root, the form openEditor and performIntention
     * take.
     */
    private static final Path XML = Path.of("src/main/resources/com/example/mapper/UserSearchMapper.xml");

    @Test
    void cdataOfTheStatementBecomesEscapedText() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            host.openEditor(XML, "5:20"); // selectCreatedBefore: created_at <![CDATA[ < ]]> #{before}
            assertTrue(host.performIntention("CdataToTextIntention", XML));
            // Opens the file again without a caret, only to read the edited text.
            String text = host.openEditor(XML, null).getDocument().getText();
            // The spaces that surrounded the CDATA section stay, so the escaped sign sits between
            // two spaces on each side.
            assertTrue(text.contains("where created_at  &lt;  #{before}"), text);
        } finally {
            host.close();
        }
    }

    @Test
    void aLessThanTypedIntoTheSqlIsWrappedInCdata() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        try {
            StandInEditor editor = host.openEditor(XML, null);
            Document document = editor.getDocument();
            // The insertion point is just before the order by clause of selectOrderedBy.
            int end = document.getText().indexOf(" order by ${orderBy}");
            // the user types " where id <" after "from user" of selectOrderedBy
            WriteCommandAction.runWriteCommandAction(host.getProject(), () -> document.replaceString(end, end, " where id <"));
            // Commits the typed text to the PSI so the intention sees the new less-than sign.
            PsiDocumentManager.getInstance(host.getProject()).commitDocument(document);
            // Puts the caret right after the '<': end plus the 11 characters of " where id <".
            editor.setCaret(end + " where id <".length());
            assertTrue(host.performIntention("CdataWrapIntention", XML));
            // The bare '<' becomes a CDATA section with a space added on each side.
            assertTrue(document.getText().contains("from user where id  <![CDATA[<]]>  order by ${orderBy}"), document.getText());
        } finally {
            host.close();
        }
    }
}
