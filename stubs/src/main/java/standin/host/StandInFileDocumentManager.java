// The core's mock FileDocumentManager with the IDE's cache of documents: a file's document, once made, is its cached
// document (the mock answers getCachedDocument with null, so the changes of PSI edits reached no document).
package standin.host;

import com.intellij.mock.MockFileDocumentManagerImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

final class StandInFileDocumentManager extends MockFileDocumentManagerImpl {
    private static final Key<Document> DOCUMENT = Key.create("stand-in host document");

    StandInFileDocumentManager() {
        super(DOCUMENT, DocumentImpl::new);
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
