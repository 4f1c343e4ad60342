// The core's mock FileDocumentManager with the IDE's cache of documents: a file's document, once made, is its cached
// document (the mock answers getCachedDocument with null, so the changes of PSI edits reached no document).
package standin.host;

import com.intellij.mock.MockApplication;
import com.intellij.mock.MockFileDocumentManagerImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.SwingUtilities;
import java.lang.reflect.InvocationTargetException;

final class StandInFileDocumentManager extends MockFileDocumentManagerImpl {
    private static final Key<Document> DOCUMENT = Key.create("stand-in host document");

    private StandInFileDocumentManager() {
        super(DOCUMENT, DocumentImpl::new);
    }

    /** In place of the core's, on the event thread, so that no work deferred to it finds none meanwhile. */
    static void install(MockApplication application) {
        Runnable replace = () -> {
            application.getPicoContainer().unregisterComponent(FileDocumentManager.class.getName());
            application.registerService(FileDocumentManager.class, new StandInFileDocumentManager());
        };
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                replace.run();
            } else {
                SwingUtilities.invokeAndWait(replace);
            }
        } catch (InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Document getDocument(VirtualFile file) {
        Document document = file.getUserData(DOCUMENT);
        if (document == null) {
            document = super.getDocument(file);
            if (document != null) {
                file.putUserData(DOCUMENT, document);
            }
        }
        return document;
    }
}
