// Part of the stand-in host: the documents of the project's files, as the IDE's FileDocumentManager keeps them. A file
// has one document however its VirtualFile was found (the core keeps one per VirtualFile object), a document a job
// changed is unsaved until it is saved, and saving writes it to its file (the core's saves do nothing). Each save is
// printed, as a file written is what the user sees of it. A change is told to the projects' PsiDocumentManagers.
// A refresh takes in the files changed on disk by another program, as the IDE's does; the host's file watcher
// (StandInHost) runs it when a file of the opened folder changed, and it takes turns with the saves.
package standin.host;

import com.intellij.mock.MockFileDocumentManagerImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.impl.PsiModificationTrackerImpl;
import com.intellij.psi.util.PsiModificationTracker;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class StandInDocuments extends MockFileDocumentManagerImpl {
    private static final Key<Document> DOCUMENT = Key.create("stand-in host document");
    private final Map<Path, Document> documents = new ConcurrentHashMap<>();
    private final Set<Document> unsaved = ConcurrentHashMap.newKeySet();
    private final DocumentListener changed = new DocumentListener() {
        // as in the IDE, each project's PsiDocumentManager hears the change: the document is uncommitted until committed
        @Override
        public void beforeDocumentChange(DocumentEvent event) {
            for (Project project : ProjectManager.getInstance().getOpenProjects()) {
                ((DocumentListener) PsiDocumentManager.getInstance(project)).beforeDocumentChange(event);
            }
        }

        @Override
        public void documentChanged(DocumentEvent event) {
            unsaved.add(event.getDocument());
            for (Project project : ProjectManager.getInstance().getOpenProjects()) {
                ((DocumentListener) PsiDocumentManager.getInstance(project)).documentChanged(event);
            }
        }
    };

    StandInDocuments() {
        super(DOCUMENT, DocumentImpl::new);
    }

    @Override
    public Document getDocument(VirtualFile file) {
        if (!file.isInLocalFileSystem()) { // a file in memory keeps its document too, so that PSI edits reach it
            Document document = super.getDocument(file);
            if (document != null) {
                file.putUserData(DOCUMENT, document);
            }
            return document;
        }
        Path path = file.toNioPath();
        Document document = documents.get(path);
        if (document == null) {
            document = super.getDocument(file);
            if (document != null) {
                Document before = documents.putIfAbsent(path, document);
                if (before != null) {
                    return before;
                }
                document.addDocumentListener(changed);
            }
        }
        return document;
    }

    @Override
    public Document getCachedDocument(VirtualFile file) {
        return file.isInLocalFileSystem() ? documents.get(file.toNioPath()) : super.getCachedDocument(file);
    }

    @Override
    public boolean isDocumentUnsaved(Document document) {
        return unsaved.contains(document);
    }

    // a save and a refresh (the file watcher's, on the event thread) take turns: a refresh never takes in a file half
    // written, nor a saved document's old text
    @Override
    public synchronized void saveDocument(Document document) {
        VirtualFile file = getFile(document);
        if (!unsaved.remove(document) || file == null || !file.isInLocalFileSystem()) {
            return;
        }
        try {
            // This writes UTF-8 with the document's own "\n" line ends, where the IDE writes the
            // file's charset and its detected line separators.
            Files.writeString(file.toNioPath(), document.getText(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String shown = file.getPath();
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            if (shown.startsWith(project.getBasePath() + "/")) {
                shown = StandInEditor.where(project, file, null, 0);
            }
        }
        System.out.println("saved " + shown);
    }

    @Override
    public void saveDocumentAsIs(Document document) {
        saveDocument(document);
    }

    /** Drops the documents of a closed project's folder, changed or not. */
    void forget(Path folder) {
        documents.keySet().removeIf(path -> path.startsWith(folder));
        unsaved.removeIf(document -> getFile(document) == null || !getFile(document).isInLocalFileSystem() || getFile(document).toNioPath().startsWith(folder));
    }

    /**
     * The IDE's refresh of the local files: a document no job changed takes the text its file has now and is committed,
     * a deleted file's document goes, a file read into PSI without a document is read anew where its text changed, and
     * the PSI modification count goes up. The host's file watcher marks no files, so each refresh looks at every file it
     * holds.
     */
    void refresh() {
        // as the IDE, the changes are taken in on the event thread
        StandInHost.onEventThread(() -> ApplicationManager.getApplication().runWriteAction(this::takeInChanges));
    }

    private synchronized void takeInChanges() {
        for (Map.Entry<Path, Document> entry : documents.entrySet()) {
            Document document = entry.getValue();
            VirtualFile file = getFile(document);
            if (file == null || !Files.isRegularFile(entry.getKey())) {
                documents.remove(entry.getKey());
                unsaved.remove(document);
            } else if (!unsaved.contains(document)) {
                CharSequence onDisk = LoadTextUtil.loadText(file);
                if (!document.getText().contentEquals(onDisk)) {
                    CommandProcessor.getInstance().executeCommand(null, () -> document.setText(onDisk), null, null);
                    unsaved.remove(document);
                    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
                        PsiDocumentManager.getInstance(project).commitDocument(document);
                    }
                }
            }
        }
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            for (PsiFile psiFile : ((PsiManagerEx) PsiManager.getInstance(project)).getFileManager().getAllCachedFiles()) {
                VirtualFile file = psiFile.getVirtualFile();
                if (file != null && file.isInLocalFileSystem() && getCachedDocument(file) == null && Files.isRegularFile(file.toNioPath())
                        && !psiFile.getViewProvider().getContents().toString().contentEquals(LoadTextUtil.loadText(file))) {
                    ((PsiManagerEx) PsiManager.getInstance(project)).getFileManager().reloadFromDisk(psiFile);
                }
            }
            // as the IDE's refresh where files were added or deleted, the PSI modification count goes up, so that what
            // was found on it (a class looked up and not found) is looked up anew; the host keeps no list of a folder's
            // files to tell
            ((PsiModificationTrackerImpl) PsiModificationTracker.getInstance(project)).incCounter();
        }
    }

    /** Saves every document a job changed, as the IDE does when the user leaves it. */
    void saveAllDocuments() {
        for (Document document : new ArrayList<>(unsaved)) {
            saveDocument(document);
        }
    }
}
