// Stand-in for the IDE's com.intellij.psi.search.SearchRequestCollector (not in the kotlin-compiler jar): it keeps the
// word searches that reference searchers ask for; ReferencesSearch then runs them, as the IDE's search helper does:
// each whole-word occurrence of the word in the scope's files (or elements) gives the references there that refer to
// the target. A file whose PSI fails (its parser) or an element whose references fail is named, and the search goes on.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.util.Processor;
import standin.host.EditorPasses;
import standin.host.ProjectFiles;

import java.util.ArrayList;
import java.util.List;

public class SearchRequestCollector {
    private final List<WordRequest> requests = new ArrayList<>();

    public void searchWord(String word, SearchScope searchScope, boolean caseSensitive, PsiElement searchTarget) {
        if (!word.isEmpty()) {
            requests.add(new WordRequest(word, searchScope, caseSensitive, searchTarget));
        }
    }

    /** Runs the word searches asked for so far; false when the processor stopped. */
    public boolean processRequests(Processor<? super PsiReference> processor) {
        for (WordRequest request : requests) {
            for (PsiElement root : roots(request)) {
                try {
                    String text = root.getText();
                    int start = root.getTextRange().getStartOffset();
                    for (int i = 0; text != null && i + request.word.length() <= text.length(); i++) {
                        if (text.regionMatches(!request.caseSensitive, i, request.word, 0, request.word.length())
                                && (i == 0 || !Character.isJavaIdentifierPart(text.charAt(i - 1)))
                                && (i + request.word.length() == text.length() || !Character.isJavaIdentifierPart(text.charAt(i + request.word.length())))
                                && !processReferencesAt(root.getContainingFile(), start + i, request.target, processor)) {
                            return false;
                        }
                    }
                } catch (Throwable e) {
                    EditorPasses.searchFailed(root, e);
                }
            }
        }
        return true;
    }

    private static List<PsiElement> roots(WordRequest request) {
        if (request.scope instanceof LocalSearchScope) {
            return List.of(((LocalSearchScope) request.scope).getScope());
        }
        List<PsiElement> files = new ArrayList<>();
        for (com.intellij.openapi.vfs.VirtualFile file : ProjectFiles.inScope(request.target.getProject(), request.scope)) {
            PsiFile psiFile = PsiManager.getInstance(request.target.getProject()).findFile(file);
            if (psiFile != null && !psiFile.getFileType().isBinary()) {
                files.add(psiFile);
            }
        }
        return files;
    }

    /** The references of the elements at the offset, from the leaf up, whose range holds it and that refer to the target. */
    private static boolean processReferencesAt(PsiFile file, int offset, PsiElement target, Processor<? super PsiReference> processor) {
        for (PsiElement element = file.findElementAt(offset); element != null && !(element instanceof PsiFile); element = element.getParent()) {
            try {
                for (PsiReference reference : element.getReferences()) {
                    if (reference.getRangeInElement().shiftRight(element.getTextRange().getStartOffset()).containsOffset(offset)
                            && reference.isReferenceTo(target) && !processor.process(reference)) {
                        return false;
                    }
                }
            } catch (Throwable e) {
                EditorPasses.searchFailed(element, e);
            }
        }
        return true;
    }

    private record WordRequest(String word, SearchScope scope, boolean caseSensitive, PsiElement target) {
    }
}
