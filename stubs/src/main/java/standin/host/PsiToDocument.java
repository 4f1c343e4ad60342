// The stand-in host's part of the IDE's PomModel that the core leaves out: a PSI edit's change reaches the document
// of its file, as in the IDE (the core's PsiToDocumentSynchronizer applies it), so the file's text and its Document agree.
package standin.host;

import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.pom.PomTransaction;
import com.intellij.pom.event.PomModelEvent;
import com.intellij.pom.tree.TreeAspect;
import com.intellij.pom.tree.events.impl.TreeChangeEventImpl;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiDocumentManagerBase;
import com.intellij.psi.impl.PsiToDocumentSynchronizer;

final class PsiToDocument {
    private PsiToDocument() {
    }

    /** Runs the edit; the change it made in a physical file goes into the file's document. */
    static void run(PomTransaction transaction, TreeAspect treeAspect) {
        PsiElement scope = transaction.getChangeScope();
        PsiFile file = scope == null ? null : scope.getContainingFile();
        if (file == null || !file.isPhysical() || !file.getViewProvider().isEventSystemEnabled()) {
            transaction.run();
            return;
        }
        PsiDocumentManagerBase manager = (PsiDocumentManagerBase) PsiDocumentManager.getInstance(file.getProject());
        Document document = manager.getDocument(file);
        if (document == null) {
            transaction.run();
            return;
        }
        PsiToDocumentSynchronizer synchronizer = manager.getSynchronizer();
        synchronizer.startTransaction(file.getProject(), document, file);
        try {
            transaction.run();
            PomModelEvent event = transaction.getAccumulatedEvent();
            if (event != null && event.getChangeSet(treeAspect) instanceof TreeChangeEventImpl) {
                synchronizer.processEvents((TreeChangeEventImpl) event.getChangeSet(treeAspect), file);
                ((TreeChangeEventImpl) event.getChangeSet(treeAspect)).fireEvents(); // PSI listeners and the modification count see the edit
            }
        } finally {
            if (CommandProcessor.getInstance().getCurrentCommand() != null) {
                synchronizer.commitTransaction(document);
            } else { // a document takes changes only in a command: the edits the plugin makes outside one reach it too
                CommandProcessor.getInstance().executeCommand(file.getProject(), () -> synchronizer.commitTransaction(document), null, null);
            }
        }
    }
}
