// Part of the stand-in host: what the user starts in the IDE besides an action. An intention at the caret (Alt+Enter),
// a settings page or colour settings page opened, the element at the caret that the IDE hands to an action, and the
// saving of the changed files when the job is done, as the IDE saves them.
package standin.host;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.PsiDocumentManagerBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;

public final class StandInJobs {
    private StandInJobs() {
    }

    /**
     * Alt+Enter on an intention at the editor's caret: performed (in a write action when it asks for one) when it is
     * available there, else reported as not available. As the IDE, where a language is injected at the caret it is
     * asked in the injected file and its editor first. Returns whether it ran.
     */
    public static boolean performIntention(IntentionAction intention, Project project, Editor editor, PsiFile file) {
        String name = intention.getClass().getName();
        EditorPasses.Injected at = editor == null ? null : EditorPasses.Injected.at(project, editor, file);
        boolean injected = at != null && at.host != null && intention.isAvailable(project, at.editor, at.file);
        Editor inEditor = injected ? at.editor : editor;
        PsiFile inFile = injected ? at.file : file;
        if (!injected && !intention.isAvailable(project, editor, file)) {
            System.out.println("intention " + name + " not available at the caret");
            return false;
        }
        System.out.println("intention \"" + intention.getText() + "\" (" + name + ")"
                + (injected ? " in the " + at.file.getViewProvider().getBaseLanguage().getID() + " injected at the caret" : ""));
        // Runs outside any command, whereas the IDE invokes an intention inside a command, so its
        // edits undo as one step.
        if (intention.startInWriteAction()) {
            ApplicationManager.getApplication().runWriteAction(() -> intention.invoke(project, inEditor, inFile));
        } else {
            intention.invoke(project, inEditor, inFile);
        }
        return true;
    }

    /** Opens a settings page: its component is created and reset, pictured, and with --ok applied. */
    public static void openSettings(UnnamedConfigurable configurable) {
        String name = configurable instanceof Configurable ? ((Configurable) configurable).getDisplayName() : configurable.getClass().getSimpleName();
        JComponent component = configurable.createComponent();
        configurable.reset();
        StandInUser.shows("settings", name, null);
        StandInUser.picture(name, component);
        try {
            if (StandInUser.ok) {
                configurable.apply();
                System.out.println("  answered OK: applied");
            } else {
                System.out.println("  answered cancel");
            }
        } catch (ConfigurationException e) {
            System.out.println("  OK refused: " + e.getMessage());
        } finally {
            configurable.disposeUIResources();
        }
    }

    /**
     * Opens a colour settings page as the IDE's colour scheme page does: its name, the attributes it lets the user
     * colour, and its demo text in the preview, highlighted through its highlighter (each token with its attributes)
     * and, where the text tags a span, with the attributes of the tag. Where a part of the page fails, it is named.
     */
    public static void openColorSettings(ColorSettingsPage page) {
        StandInUser.shows("colour settings", page.getDisplayName(), null);
        for (AttributesDescriptor descriptor : page.getAttributeDescriptors()) {
            System.out.println("  attribute \"" + descriptor.getDisplayName() + "\": " + descriptor.getKey());
        }
        Map<String, TextAttributesKey> tags = page.getAdditionalHighlightingTagToDescriptorMap();
        StringBuilder demo = new StringBuilder();
        List<String> tagged = new ArrayList<>();
        // Nested tags are not taken apart: an inner tag stays in its span's text, where the IDE's
        // preview strips it as well.
        Matcher tag = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL).matcher(page.getDemoText());
        while (tag.find()) { // the preview shows a tagged span without its tags
            boolean known = tags != null && tags.containsKey(tag.group(1));
            tag.appendReplacement(demo, Matcher.quoteReplacement(known ? tag.group(2) : tag.group()));
            if (known) {
                tagged.add("  \"" + tag.group(2) + "\" <" + tag.group(1) + ">: " + tags.get(tag.group(1)));
            }
        }
        tag.appendTail(demo);
        System.out.println("  demo text: " + demo);
        try {
            SyntaxHighlighter highlighter = page.getHighlighter();
            Lexer lexer = highlighter.getHighlightingLexer();
            for (lexer.start(demo); lexer.getTokenType() != null; lexer.advance()) {
                List<String> keys = new ArrayList<>();
                for (TextAttributesKey key : highlighter.getTokenHighlights(lexer.getTokenType())) {
                    keys.add(key.toString());
                }
                System.out.println("  \"" + demo.subSequence(lexer.getTokenStart(), lexer.getTokenEnd()) + "\" " + lexer.getTokenType() + ": " + String.join(", ", keys));
            }
        } catch (Throwable e) {
            System.out.println("  the demo text's highlighting failed: " + StandInHost.cause(e));
        }
        tagged.forEach(System.out::println);
    }

    /**
     * The element the IDE hands an action in an editor: what the reference at the caret resolves to, else the
     * declaration whose name the caret is on.
     */
    public static PsiElement targetElement(Editor editor, PsiFile file) {
        int offset = editor.getCaretModel().getOffset();
        // Only the caret's own offset is tried; the IDE also tries the character before it, so a
        // caret just after a name finds it.
        PsiReference reference = file.findReferenceAt(offset);
        PsiElement resolved = reference == null ? null : reference.resolve();
        if (resolved != null) {
            return resolved;
        }
        PsiElement at = file.findElementAt(offset);
        for (PsiElement element = at; element != null && !(element instanceof PsiFile); element = element.getParent()) {
            if (element instanceof PsiNameIdentifierOwner && ((PsiNameIdentifierOwner) element).getNameIdentifier() == at) {
                return element;
            }
        }
        return null;
    }

    /** Saves each document a job changed, as the IDE does when the user leaves it; prints each file written. */
    public static void saveChangedFiles() {
        if (FileDocumentManager.getInstance() instanceof StandInDocuments) {
            ((StandInDocuments) FileDocumentManager.getInstance()).saveAllDocuments();
        }
    }
}
