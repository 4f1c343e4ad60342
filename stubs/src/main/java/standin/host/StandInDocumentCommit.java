// Part of the stand-in host: the IDE's commit of a document into its files' PSI, which the core's
// MockDocumentCommitProcessor leaves undone. Each file of the document is reparsed from its text through the core's
// BlockSupport, which keeps the elements the change left alone (the others get their new offsets), as the IDE's commit
// does; the commit is finished on the event thread, where the IDE finishes it. The IDE's background commit after each
// change is not done: a document is committed when the code asks for it.
package standin.host;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.BlockSupportImpl;
import com.intellij.psi.impl.BooleanRunnable;
import com.intellij.psi.impl.DiffLog;
import com.intellij.psi.impl.DocumentCommitProcessor;
import com.intellij.psi.impl.PsiDocumentManagerBase;

import java.util.ArrayList;
import java.util.List;

final class StandInDocumentCommit implements DocumentCommitProcessor {
    @Override
    public void commitSynchronously(Document document, Project project, PsiFile psiFile) {
        Manager manager = (Manager) PsiDocumentManager.getInstance(project);
        CharSequence before = manager.getLastCommittedText(document);
        CharSequence text = document.getImmutableCharSequence();
        List<BooleanRunnable> reparsed = new ArrayList<>();
        for (PsiFile file : psiFile.getViewProvider().getAllFiles()) {
            // The whole file's range is passed, where the IDE's commit passes only the range the
            // document's changes touched.
            DiffLog log = new BlockSupportImpl().reparseRange(file, file.getNode(), new TextRange(0, file.getNode().getTextLength()), text,
                    new EmptyProgressIndicator(), before);
            reparsed.add(() -> {
                log.doActualPsiChange(file);
                return true;
            });
        }
        manager.finish(document, reparsed);
    }

    @Override
    public void commitAsynchronously(Project project, PsiDocumentManagerBase documentManager, Document document, Object reason,
                                     ModalityState modality, FileViewProvider cachedViewProvider) {
        // the managers' background commit is off (see Manager): the code's own commit comes
    }

    /** The project's PsiDocumentManager: it hears every document's changes and finishes the commits of StandInDocumentCommit. */
    static class Manager extends PsiDocumentManagerBase {
        Manager(Project project) {
            super(project);
            disableBackgroundCommit(project); // the IDE's commits in the background would run beside the job on another thread
        }

        void finish(Document document, List<BooleanRunnable> reparsed) {
            StandInHost.onEventThread(() -> ApplicationManager.getApplication().runWriteAction(() -> finishCommitInWriteAction(document, reparsed, List.of(), true)));
        }
    }
}
