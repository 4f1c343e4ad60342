// Part of the stand-in host: what the user starts in the IDE besides an action. An intention at the caret (Alt+Enter),
// a settings page opened, the element at the caret that the IDE hands to an action, and the saving of the changed
// files when the job is done, as the IDE saves them.
package standin.host;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.PsiDocumentManagerBase;

import javax.swing.JComponent;

public final class StandInJobs {
    private StandInJobs() {
    }

    /**
     * Alt+Enter on an intention at the editor's caret: performed (in a write action when it asks for one) when it is
     * available there, else reported as not available. Returns whether it ran.
     */
    public static boolean performIntention(IntentionAction intention, Project project, Editor editor, PsiFile file) {
        String name = intention.getClass().getName();
        if (!intention.isAvailable(project, editor, file)) {
            System.out.println("intention " + name + " not available at the caret");
            return false;
        }
        System.out.println("intention \"" + intention.getText() + "\" (" + name + ")");
        if (intention.startInWriteAction()) {
            ApplicationManager.getApplication().runWriteAction(() -> intention.invoke(project, editor, file));
        } else {
            intention.invoke(project, editor, file);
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
     * The element the IDE hands an action in an editor: what the reference at the caret resolves to, else the
     * declaration whose name the caret is on.
     */
    public static PsiElement targetElement(Editor editor, PsiFile file) {
        int offset = editor.getCaretModel().getOffset();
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
