// Part of the stand-in host: the IDE's InjectedLanguageManager, plainly. The registered injectors (multiHostInjector,
// languageInjector), asked on a host and on the elements up from it, name the places of hosts where a language is
// injected; each injection becomes a file of that
// language (its text the prefix, the host's decoded text in each place and the suffix) whose context is its host, and
// whose document is a window on the host's document: its offsets map to the host's and its edits reach the host's.
// An injector that fails is named with its error, once.
package standin.host;

import com.intellij.injected.editor.DocumentWindow;
import com.intellij.lang.Language;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Segment;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.LanguageInjector;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.impl.source.resolve.FileContextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class StandInInjection extends InjectedLanguageManager {
    private static final ExtensionPointName<MultiHostInjector> MULTI_HOST_INJECTORS = ExtensionPointName.create("com.intellij.multiHostInjector");
    private static final ExtensionPointName<LanguageInjector> LANGUAGE_INJECTORS = ExtensionPointName.create("com.intellij.languageInjector");
    private static final Key<Injections> INJECTIONS = Key.create("stand-in host injections");
    private static final Key<Window> WINDOW = Key.create("stand-in host injected document");
    private static final Set<String> REPORTED = ConcurrentHashMap.newKeySet();
    private final Project project;

    StandInInjection(Project project) {
        this.project = project;
    }

    /** The files the injectors asked on an element injected as of its text now, each with its places. */
    private static final class Injections {
        final String text;
        final List<Pair<PsiFile, List<Shred>>> files;

        Injections(String text, List<Pair<PsiFile, List<Shred>>> files) {
            this.text = text;
            this.files = files;
        }
    }

    /**
     * As the IDE: the injectors are asked on the host, then on each element up from it to its file, until the
     * injections made on one have a place in the host; the files of those places.
     */
    @Override
    public List<Pair<PsiElement, TextRange>> getInjectedPsiFiles(PsiElement element) {
        if (!(element instanceof PsiLanguageInjectionHost) || !((PsiLanguageInjectionHost) element).isValidHost()) {
            return null;
        }
        for (PsiElement current = element; current != null && !(current instanceof PsiFile); current = current.getParent()) {
            Injections injections = current.getUserData(INJECTIONS);
            if (injections == null || !injections.text.equals(current.getText())) {
                injections = new Injections(current.getText(), inject(current));
                current.putUserData(INJECTIONS, injections);
            }
            List<Pair<PsiElement, TextRange>> files = new ArrayList<>();
            for (Pair<PsiFile, List<Shred>> injected : injections.files) {
                for (Shred shred : injected.second) {
                    if (shred.host == element) {
                        files.add(Pair.create(injected.first, shred.rangeInHost));
                    }
                }
            }
            if (!files.isEmpty()) {
                return files;
            }
        }
        return null;
    }

    /** Asks each injector registered for the element's class (a language injector: for a host) and makes their files. */
    private List<Pair<PsiFile, List<Shred>>> inject(PsiElement element) {
        List<Pair<PsiFile, List<Shred>>> files = new ArrayList<>();
        Registrar registrar = new Registrar(element, files);
        for (MultiHostInjector injector : MULTI_HOST_INJECTORS.getExtensionList()) {
            if (injector.elementsToInjectIn().stream().anyMatch(type -> type.isInstance(element))) {
                asking(injector, () -> injector.getLanguagesToInject(registrar, element));
            }
        }
        if (!(element instanceof PsiLanguageInjectionHost)) {
            return files;
        }
        PsiLanguageInjectionHost host = (PsiLanguageInjectionHost) element;
        for (LanguageInjector injector : LANGUAGE_INJECTORS.getExtensionList()) {
            asking(injector, () -> injector.getLanguagesToInject(host, (language, range, prefix, suffix) -> {
                registrar.startInjecting(language);
                registrar.addPlace(prefix, suffix, host, range);
                registrar.doneInjecting();
            }));
        }
        return files;
    }

    private static void asking(Object injector, Runnable ask) {
        try {
            ask.run();
        } catch (Throwable e) {
            if (REPORTED.add(injector.getClass().getName())) {
                System.out.println("  " + injector.getClass().getName() + " failed: " + e);
            }
        }
    }

    /** One place of an injection: where it lies in its file's text and in its host. */
    private static final class Shred {
        final PsiLanguageInjectionHost host;
        final TextRange rangeInHost;
        final LiteralTextEscaper<? extends PsiLanguageInjectionHost> escaper;
        final int prefixStart;
        final int textStart;
        final int suffixStart;

        Shred(PsiLanguageInjectionHost host, TextRange rangeInHost, LiteralTextEscaper<? extends PsiLanguageInjectionHost> escaper,
              int prefixStart, int textStart, int suffixStart) {
            this.host = host;
            this.rangeInHost = rangeInHost;
            this.escaper = escaper;
            this.prefixStart = prefixStart;
            this.textStart = textStart;
            this.suffixStart = suffixStart;
        }

        /** An offset of the injected text in the host's file; the prefix and suffix map to the place's ends. */
        int toHost(int offset) {
            int inHost = offset <= textStart ? rangeInHost.getStartOffset() : offset >= suffixStart ? rangeInHost.getEndOffset()
                    : escaper.getOffsetInHost(offset - textStart, rangeInHost);
            return host.getTextRange().getStartOffset() + (inHost < 0 ? rangeInHost.getEndOffset() : inHost);
        }
    }

    /** Collects the places of each injection an injector starts, and makes its file when it is done. */
    private final class Registrar implements MultiHostRegistrar {
        private final PsiElement context;
        private final List<Pair<PsiFile, List<Shred>>> files;
        private final List<Shred> shreds = new ArrayList<>();
        private final StringBuilder text = new StringBuilder();
        private Language language;

        Registrar(PsiElement context, List<Pair<PsiFile, List<Shred>>> files) {
            this.context = context;
            this.files = files;
        }

        @Override
        public MultiHostRegistrar startInjecting(Language language) {
            this.language = language;
            shreds.clear();
            text.setLength(0);
            return this;
        }

        @Override
        public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange rangeInsideHost) {
            int prefixStart = text.length();
            text.append(prefix == null ? "" : prefix);
            int textStart = text.length();
            LiteralTextEscaper<? extends PsiLanguageInjectionHost> escaper = host.createLiteralTextEscaper(); // maps what it decoded
            escaper.decode(rangeInsideHost, text);
            int suffixStart = text.length();
            text.append(suffix == null ? "" : suffix);
            shreds.add(new Shred(host, rangeInsideHost, escaper, prefixStart, textStart, suffixStart));
            return this;
        }

        @Override
        public void doneInjecting() {
            if (language == null || shreds.isEmpty()) {
                return;
            }
            String extension = language.getAssociatedFileType() == null ? "txt" : language.getAssociatedFileType().getDefaultExtension();
            PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("injected." + extension, language, text.toString(), true, false);
            file.putUserData(FileContextUtil.INJECTED_IN_ELEMENT, SmartPointerManager.createPointer(shreds.get(0).host));
            Document hostDocument = PsiDocumentManager.getInstance(project).getDocument(context.getContainingFile());
            List<Shred> places = new ArrayList<>(shreds);
            file.getViewProvider().getVirtualFile().putUserData(WINDOW, new Window(text.toString(), hostDocument, places));
            files.add(Pair.create(file, places));
            language = null;
        }
    }

    /** The document of an injected file: its offsets map to the host's document, and its edits reach it. */
    static final class Window extends com.intellij.openapi.util.UserDataHolderBase implements DocumentWindow {
        private final DocumentImpl injected;
        private final Document host;
        private final List<Shred> shreds;
        /** The host document's offset of each offset of this one. */
        private int[] hostOffsets;

        Window(String text, Document host, List<Shred> shreds) {
            this.injected = new DocumentImpl(text);
            this.host = host;
            this.shreds = shreds;
            hostOffsets = new int[text.length() + 1];
            for (int offset = 0, shred = 0; offset <= text.length(); offset++) {
                while (offset > shreds.get(shred).suffixStart && shred < shreds.size() - 1) {
                    shred++;
                }
                hostOffsets[offset] = shreds.get(shred).toHost(offset);
            }
        }

        /** An edit of this document is made in the host's too; the offsets after it move with it. */
        @Override
        public void replaceString(int offset, int endOffset, CharSequence newText) {
            int oldLength = endOffset - offset;
            int start = hostOffsets[offset];
            int end = hostOffsets[offset + oldLength];
            if (host != null) {
                host.replaceString(start, end, newText);
            }
            int delta = newText.length() - (end - start);
            int[] moved = new int[hostOffsets.length - oldLength + newText.length()];
            System.arraycopy(hostOffsets, 0, moved, 0, offset);
            for (int i = 0; i <= newText.length(); i++) {
                moved[offset + i] = start + i;
            }
            for (int i = offset + oldLength + 1; i < hostOffsets.length; i++) {
                moved[i - oldLength + newText.length()] = hostOffsets[i] + delta;
            }
            hostOffsets = moved;
            injected.replaceString(offset, endOffset, newText);
        }

        @Override
        public CharSequence getImmutableCharSequence() {
            return injected.getImmutableCharSequence();
        }

        @Override
        public int getLineCount() {
            return injected.getLineCount();
        }

        @Override
        public int getLineNumber(int offset) {
            return injected.getLineNumber(offset);
        }

        @Override
        public int getLineStartOffset(int line) {
            return injected.getLineStartOffset(line);
        }

        @Override
        public int getLineEndOffset(int line) {
            return injected.getLineEndOffset(line);
        }

        /**
         * Always true here, whereas the IDE's injected document is writable only as far as its
         * host document is.
         */
        @Override
        public boolean isWritable() {
            return true;
        }

        @Override
        public long getModificationStamp() {
            return injected.getModificationStamp();
        }

        @Override
        public void setText(CharSequence text) {
            replaceString(0, getTextLength(), text);
        }

        @Override
        public void addDocumentListener(DocumentListener listener) {
            injected.addDocumentListener(listener);
        }

        int toHost(int offset) {
            return hostOffsets[Math.max(0, Math.min(offset, hostOffsets.length - 1))];
        }

        @Override
        public Document getDelegate() {
            return host;
        }

        @Override
        public TextRange injectedToHost(TextRange range) {
            return new TextRange(toHost(range.getStartOffset()), toHost(range.getEndOffset()));
        }

        /** The offset in the injected text (not a prefix or suffix) at a host offset. */
        @Override
        public int hostToInjected(int hostOffset) {
            for (Shred shred : shreds) {
                for (int offset = shred.textStart; offset <= shred.suffixStart; offset++) {
                    if (toHost(offset) >= hostOffset) {
                        return offset;
                    }
                }
            }
            return getTextLength();
        }

        @Override
        public Segment[] getHostRanges() {
            return shreds.stream().map(shred -> shred.rangeInHost.shiftRight(shred.host.getTextRange().getStartOffset())).toArray(Segment[]::new);
        }

        @Override
        public boolean isValid() {
            return shreds.stream().allMatch(shred -> shred.host.isValid());
        }
    }

    /** The window of an injected file; null for another file. */
    static Window windowOf(PsiFile file) {
        return file.getViewProvider().getVirtualFile().getUserData(WINDOW);
    }

    /** The project's PsiDocumentManager, as the core's: the document of an injected file is its window, as in the IDE. */
    static PsiDocumentManager documents(Project project) {
        return new StandInDocumentCommit.Manager(project) {
            @Override
            public Document getDocument(PsiFile file) {
                Window window = windowOf(file);
                return window != null ? window : super.getDocument(file);
            }

            @Override
            public Document getCachedDocument(PsiFile file) {
                Window window = windowOf(file);
                return window != null ? window : super.getCachedDocument(file);
            }
        };
    }

    @Override
    public PsiLanguageInjectionHost getInjectionHost(PsiElement element) {
        PsiFile file = element instanceof PsiFile ? (PsiFile) element : element.getContainingFile();
        PsiElement context = file == null ? null : FileContextUtil.getFileContext(file);
        return context instanceof PsiLanguageInjectionHost ? (PsiLanguageInjectionHost) context : null;
    }

    @Override
    public TextRange injectedToHost(PsiElement element, TextRange range) {
        Window window = element.getContainingFile() == null ? null : windowOf(element.getContainingFile());
        return window == null ? range : window.injectedToHost(range);
    }

    @Override
    public boolean isInjectedFragment(PsiFile file) {
        return getInjectionHost(file) != null;
    }

    @Override
    public boolean isInjectedViewProvider(FileViewProvider viewProvider) {
        return viewProvider.getVirtualFile().getUserData(WINDOW) != null;
    }

    @Override
    public PsiFile getTopLevelFile(PsiElement element) {
        PsiLanguageInjectionHost host = getInjectionHost(element);
        return host != null ? host.getContainingFile() : element instanceof PsiFile ? (PsiFile) element : element.getContainingFile();
    }

    @Override
    public List<DocumentWindow> getCachedInjectedDocumentsInRange(PsiFile file, TextRange range) {
        List<DocumentWindow> windows = new ArrayList<>();
        for (PsiFile injected : filesIn(file)) {
            Window window = windowOf(injected);
            if (window != null && window.injectedToHost(new TextRange(0, window.getTextLength())).intersects(range)) {
                windows.add(window);
            }
        }
        return windows;
    }

    /**
     * Always empty here, while the IDE lists the ranges of each prefix and suffix as not editable.
     */
    @Override
    public List<TextRange> getNonEditableFragments(DocumentWindow window) {
        return List.of();
    }

    /** Every file injected into the hosts of a file. */
    List<PsiFile> filesIn(PsiFile file) {
        List<PsiFile> injected = new ArrayList<>();
        com.intellij.psi.util.PsiTreeUtil.processElements(file, element -> {
            List<Pair<PsiElement, TextRange>> files = getInjectedPsiFiles(element);
            if (files != null) {
                files.stream().map(pair -> (PsiFile) pair.first).filter(f -> !injected.contains(f)).forEach(injected::add);
            }
            return true;
        });
        return injected;
    }
}
