// Part of the stand-in host: the editor's passes, as the IDE runs them on a file's editor, plainly. Completion at the
// caret (--complete, --choose TEXT), the local inspections and their fixes (--inspect, --fix NAME), the gutter markers
// (--markers), go to declaration and find usages at the caret (--goto, --usages) and folding (--fold), each over the
// extensions plugin.xml registers for the file's language (or a language injected at the caret). What the editor would
// show is printed; a contributor that fails is named with its error and the pass goes on. The reference contributors
// are registered as the IDE's reference registry reads them, so that getReferences() of the elements answers through them.
package standin.host;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResult;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.CompletionWeigher;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PlainPrefixMatcher;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.InspectionSuppressor;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.execution.lineMarker.RunLineMarkerContributor;
import com.intellij.lang.Language;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.xml.XmlFoldingBuilder;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.KeyedLazyInstance;
import com.intellij.util.QueryExecutor;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EditorPasses {
    /** What the IDE inserts at the caret in the copy of the file that completion runs on. */
    private static final String DUMMY_IDENTIFIER = "IntellijIdeaRulezzz ";
    private static final ExtensionPointName<KeyedLazyInstance<PsiReferenceContributor>> REFERENCE_CONTRIBUTORS = PsiReferenceContributor.EP_NAME;

    private final StandInHost host;
    private final Project project;

    private EditorPasses(StandInHost host) {
        this.host = host;
        this.project = host.getProject();
    }

    /**
     * The application's point of the reference contributors, which the IDE's reference registry reads, and of the
     * anchors of smart pointers (none here), which the injected files' pointers to their hosts ask.
     */
    static void registerApplication() {
        com.intellij.core.CoreApplicationEnvironment.registerApplicationExtensionPoint(
                com.intellij.psi.impl.smartPointers.SmartPointerAnchorProvider.EP_NAME, com.intellij.psi.impl.smartPointers.SmartPointerAnchorProvider.class);
        com.intellij.core.CoreApplicationEnvironment.registerExtensionPoint(
                com.intellij.openapi.application.ApplicationManager.getApplication().getExtensionArea(), REFERENCE_CONTRIBUTORS.getName(), KeyedLazyInstance.class);
        // the IDE's own reference searcher: each occurrence of the element's name as a word whose references refer to it
        ReferencesSearch.EP_NAME.getPoint().registerExtension((parameters, consumer) -> {
            PsiElement target = parameters.getElementToSearch();
            if (target instanceof com.intellij.psi.PsiNamedElement && ((com.intellij.psi.PsiNamedElement) target).getName() != null) {
                parameters.getOptimizer().searchWord(((com.intellij.psi.PsiNamedElement) target).getName(), parameters.getEffectiveSearchScope(), true, target);
            }
            return true;
        }, com.intellij.openapi.application.ApplicationManager.getApplication());
        com.intellij.core.CoreApplicationEnvironment.registerApplicationExtensionPoint(
                ExtensionPointName.create("com.intellij.psi.referenceProvider"), com.intellij.psi.PsiReferenceProviderBean.class);
        try { // a search in a set of files (GlobalSearchScope.filesScope) keeps them in the core's own set
            java.lang.reflect.Constructor<?> factory = Class.forName("com.intellij.openapi.vfs.CompactVirtualFileSetFactory").getDeclaredConstructor();
            factory.setAccessible(true);
            ((com.intellij.mock.MockApplication) com.intellij.openapi.application.ApplicationManager.getApplication()).registerService(
                    com.intellij.openapi.vfs.VirtualFileSetFactory.class, (com.intellij.openapi.vfs.VirtualFileSetFactory) factory.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The project's reference contributors go into the registry for their language, for the project's lifetime. */
    static void registerReferenceContributors(StandInHost host, Disposable disposable) {
        for (Object contributor : host.getExtensions("com.intellij.psi.referenceContributor")) {
            String language = host.getLanguage(contributor);
            REFERENCE_CONTRIBUTORS.getPoint().registerExtension(new KeyedLazyInstance<>() {
                @Override
                public String getKey() {
                    return language.isEmpty() ? Language.ANY.getID() : language;
                }

                @Override
                public PsiReferenceContributor getInstance() {
                    return (PsiReferenceContributor) contributor;
                }
            }, disposable);
        }
        for (Language language : Language.getRegisteredLanguages()) { // the registry reads them anew
            ReferenceProvidersRegistry.getInstance().unloadProvidersFor(language);
        }
    }

    /**
     * Runs the passes the options name ("--complete", "--choose" TEXT, "--inspect", "--fix" NAME, "--markers", "--goto",
     * "--usages", "--fold") on the file's editor, the caret at "LINE:COL". Returns whether each ran.
     */
    public static boolean run(StandInHost host, Path file, String caret, Map<String, String> passes) {
        if (file == null) {
            System.out.println("the editor's passes need --file");
            return false;
        }
        EditorPasses editorPasses = new EditorPasses(host);
        StandInEditor editor = host.openEditor(file, caret);
        PsiFile psiFile = editor == null ? null : PsiManager.getInstance(host.getProject()).findFile(editor.getVirtualFile());
        if (psiFile == null) { // as a file of a type no plugin here registers (a .kt file: the host parses no Kotlin)
            System.out.println("no editor with PSI for " + file + " here: the host knows no language of its type");
            return false;
        }
        try {
            psiFile.getFirstChild(); // the file's tree, parsed as the IDE's editor opens it
        } catch (Throwable e) {
            Throwable cause = StandInHost.cause(e);
            StackTraceElement at = Arrays.stream(cause.getStackTrace()).filter(frame -> !frame.getClassName().startsWith("java.")).findFirst().orElse(null);
            System.out.println("no PSI for " + file + " here: its parser failed: " + cause + (at == null ? "" : " at " + at));
            return false;
        }
        boolean ran = true;
        if (passes.containsKey("--complete") || passes.containsKey("--choose")) {
            ran &= editorPasses.complete(editor, psiFile, passes.get("--choose"));
        }
        if (passes.containsKey("--inspect") || passes.containsKey("--fix")) {
            ran &= editorPasses.inspect(editor, psiFile, passes.get("--fix"));
        }
        if (passes.containsKey("--markers")) {
            editorPasses.markers(psiFile);
        }
        if (passes.containsKey("--goto")) {
            ran &= editorPasses.gotoDeclaration(editor, psiFile);
        }
        if (passes.containsKey("--usages")) {
            ran &= editorPasses.usages(editor, psiFile);
        }
        if (passes.containsKey("--fold")) {
            editorPasses.fold(editor, psiFile);
        }
        return ran;
    }

    // ---- completion

    /** Basic completion at the caret: the lookup strings in order; with a choice, it is inserted as the IDE does. */
    boolean complete(StandInEditor editor, PsiFile file, String choice) {
        // as the IDE: a copy of the file with an identifier typed at the caret; where a language is injected there, its copy
        int caret = editor.getCaretModel().getOffset();
        Injected at = Injected.at(project, editor, file);
        String fileText = file.getText();
        PsiFile copy = PsiFileFactory.getInstance(project).createFileFromText(file.getName(), file.getLanguage(),
                fileText.substring(0, caret) + DUMMY_IDENTIFIER + fileText.substring(caret), false, false);
        ((PsiFileImpl) copy).setOriginalFile(file);
        if (at.host != null) {
            Injected inCopy = Injected.at(project, null, copy, caret);
            if (inCopy.host != null) {
                ((PsiFileImpl) inCopy.file).setOriginalFile(at.file);
                copy = inCopy.file;
            }
        }
        String text = at.file.getText();
        PsiElement position = copy.findElementAt(at.offset);
        CompletionParameters parameters = new CompletionParameters(position, at.file, CompletionType.BASIC, at.offset, at.editor);
        int start = at.offset;
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) {
            start--;
        }
        String prefix = text.substring(start, at.offset);
        List<Object> contributors = extensionsFor("com.intellij.completion.contributor", languageOf(copy));
        List<LookupElement> items = new ArrayList<>();
        Set<Object> done = new LinkedHashSet<>();
        boolean stopped = false;
        for (int i = 0; i < contributors.size(); i++) {
            CompletionContributor contributor = (CompletionContributor) contributors.get(i);
            if (!done.add(contributor)) {
                continue;
            }
            List<Object> remaining = contributors.subList(i + 1, contributors.size());
            CompletionResultSet result = new CompletionResultSet(new PlainPrefixMatcher(prefix), (p, consumer) -> {
                for (Object next : remaining) {
                    if (done.add(next)) {
                        CompletionResultSet theirs = new CompletionResultSet(new PlainPrefixMatcher(prefix), (q, c) -> { });
                        fill((CompletionContributor) next, p, theirs);
                        theirs.getElements().forEach(element -> consumer.consume(new CompletionResult(element)));
                        if (theirs.isStopped()) {
                            break;
                        }
                    }
                }
            });
            fill(contributor, parameters, result);
            items.addAll(result.getElements());
            if (result.isStopped()) {
                stopped = true;
                break;
            }
        }
        Map<LookupElement, Integer> starts = new java.util.IdentityHashMap<>();
        if (!stopped) { // as the IDE's own completion after them: the variants of the references at the caret (of the file, whose DOM the IDE maps the copy to)
            referenceVariants(at.file.findElementAt(at.offset), at.offset, items, starts);
        }
        items.addAll(StandInLiveTemplates.applicable(host, at.file, start, new PlainPrefixMatcher(prefix)));
        System.out.println("completion at " + StandInEditor.where(project, editor.getVirtualFile(), editor.getDocument(), editor.getCaretModel().getOffset())
                + " (" + languageOf(copy).getID() + ", prefix \"" + prefix + "\"): " + items.size() + " item(s)");
        String weights = weigh(items);
        items.forEach(item -> System.out.println("  " + item.getLookupString()));
        System.out.print(weights);
        if (choice == null) {
            return true;
        }
        LookupElement chosen = items.stream().filter(item -> item.getLookupString().equals(choice)).findFirst().orElse(null);
        if (chosen == null) {
            System.out.println("no item \"" + choice + "\" to choose");
            return false;
        }
        int from = starts.getOrDefault(chosen, start);
        changing(editor.getDocument(), () -> WriteCommandAction.runWriteCommandAction(project, () -> {
            // The insertion works as Enter does: the identifier's text after the caret stays,
            // where Tab in the IDE would replace it.
            at.editor.getDocument().replaceString(from, at.offset, chosen.getLookupString());
            int tail = from + chosen.getLookupString().length();
            at.editor.getCaretModel().moveToOffset(tail);
            PsiDocumentManager.getInstance(project).commitDocument(at.editor.getDocument());
            chosen.handleInsert(new InsertionContext(at.editor, at.file, from, tail));
        }));
        return true;
    }

    /**
     * Sorts the items as the IDE's lookup does: by the registered completion weighers in their plugin.xml order, a
     * heavier weight first ("first" ones before the items' own priority, the others after it, "last" ones at the end),
     * else as the contributors gave them. Returns each item's weights, as the IDE's lookup weights are dumped.
     */
    private String weigh(List<LookupElement> items) {
        List<Object> weighers = new ArrayList<>();
        for (Object weigher : host.getExtensions("com.intellij.weigher")) {
            if (host.getAttribute(weigher, "key").equals("completion")) {
                weighers.add(weigher);
            }
        }
        List<String> order = List.of("first", "", "last");
        weighers.sort(Comparator.comparingInt(weigher -> order.indexOf(host.getAttribute(weigher, "order"))));
        int priorityAt = (int) weighers.stream().filter(weigher -> host.getAttribute(weigher, "order").equals("first")).count();
        Set<Object> failed = new LinkedHashSet<>();
        Map<LookupElement, List<Comparable<Object>>> weights = new java.util.IdentityHashMap<>();
        for (LookupElement item : items) {
            List<Comparable<Object>> weight = new ArrayList<>();
            for (Object weigher : weighers) {
                try {
                    @SuppressWarnings("unchecked")
                    Comparable<Object> value = ((CompletionWeigher) weigher).weigh(item, new CompletionLocation());
                    weight.add(value);
                } catch (Throwable e) {
                    if (failed.add(weigher)) {
                        failed(weigher, e);
                    }
                    weight.add(null);
                }
            }
            weights.put(item, weight);
        }
        Comparator<Comparable<Object>> lighterFirst = Comparator.nullsFirst(Comparator.naturalOrder());
        items.sort((a, b) -> {
            for (int i = 0; i <= weighers.size(); i++) {
                int heavierFirst = i == priorityAt ? Double.compare(priority(b), priority(a))
                        : lighterFirst.compare(weights.get(b).get(i < priorityAt ? i : i - 1), weights.get(a).get(i < priorityAt ? i : i - 1));
                if (heavierFirst != 0) {
                    return heavierFirst;
                }
            }
            return 0;
        });
        StringBuilder printed = new StringBuilder();
        if (!weighers.isEmpty()) {
            printed.append("  weights by ").append(weighers.stream().map(weigher -> host.getAttribute(weigher, "id"))
                    .collect(java.util.stream.Collectors.joining(", "))).append(":\n");
            items.forEach(item -> printed.append("    ").append(item.getLookupString()).append(": ").append(weights.get(item)).append('\n'));
        }
        return printed.toString();
    }

    private static double priority(LookupElement item) {
        return item instanceof PrioritizedLookupElement ? ((PrioritizedLookupElement<?>) item).getPriority() : 0;
    }

    /** Adds the variants that match their reference's text from its start to the caret, as the IDE's prefix there; notes where each would go. */
    private static void referenceVariants(PsiElement position, int offset, List<LookupElement> items, Map<LookupElement, Integer> starts) {
        Set<String> offered = new LinkedHashSet<>();
        items.forEach(item -> offered.add(item.getLookupString()));
        for (PsiElement element = position; element != null && !(element instanceof PsiFile); element = element.getParent()) {
            try { // the references and their variants are the plugin's code
                for (PsiReference reference : element.getReferences()) {
                    TextRange range = reference.getRangeInElement().shiftRight(element.getTextRange().getStartOffset());
                    if (!range.containsOffset(offset)) {
                        continue;
                    }
                    PlainPrefixMatcher matcher = new PlainPrefixMatcher(element.getText().substring(reference.getRangeInElement().getStartOffset(),
                            offset - element.getTextRange().getStartOffset()));
                    for (Object variant : reference.getVariants()) {
                        LookupElement item = variant instanceof LookupElement ? (LookupElement) variant
                                : variant instanceof PsiNamedElement ? LookupElementBuilder.create((PsiNamedElement) variant) : LookupElementBuilder.create(String.valueOf(variant));
                        if (matcher.prefixMatches(item) && offered.add(item.getLookupString())) {
                            items.add(item);
                            starts.put(item, range.getStartOffset());
                        }
                    }
                }
            } catch (Throwable e) {
                System.out.println("  the references of " + element + " failed: " + StandInHost.cause(e));
            }
        }
    }

    private static void fill(CompletionContributor contributor, CompletionParameters parameters, CompletionResultSet result) {
        try {
            contributor.fillCompletionVariants(parameters, result);
        } catch (Throwable e) {
            failed(contributor, e);
        }
    }

    // ---- inspections

    /** The registered local inspections of the file's language (and of the languages injected in it) visit it. */
    boolean inspect(StandInEditor editor, PsiFile file, String fixName) {
        List<PsiFile> files = new ArrayList<>(List.of(file));
        files.addAll(Injected.filesIn(project, file));
        List<ProblemDescriptor> problems = new ArrayList<>();
        List<Object> tools = host.getExtensions("com.intellij.localInspection");
        System.out.println("inspections of " + StandInEditor.where(project, editor.getVirtualFile(), null, 0) + ":");
        // Every registered local inspection runs here, whatever its enabledByDefault; the IDE runs
        // only those its inspection profile enables.
        for (Object tool : tools) {
            for (PsiFile inspected : files) {
                if (!appliesTo(tool, languageOf(inspected))) {
                    continue;
                }
                try {
                    LocalInspectionTool inspection = (LocalInspectionTool) tool;
                    ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(project), inspected, true);
                    // The IDE calls the tool's inspectionStarted before the visit and
                    // inspectionFinished after it; neither is called here.
                    com.intellij.psi.PsiElementVisitor visitor = inspection.buildVisitor(holder, true, new LocalInspectionToolSession());
                    for (PsiElement element : elementsOf(inspected)) {
                        element.accept(visitor);
                    }
                    for (ProblemDescriptor problem : holder.getResults()) {
                        if (!suppressed(problem.getPsiElement(), inspection.getShortName())) {
                            problems.add(problem);
                            System.out.println("  " + line(file, problem.getPsiElement(), problem.getTextRangeInElement()) + ": "
                                    + problem.getDescriptionTemplate() + " [" + inspection.getShortName() + "]" + fixNames(problem));
                        }
                    }
                } catch (Throwable e) {
                    failed(tool, e);
                }
            }
        }
        System.out.println("  " + problems.size() + " problem(s)");
        if (fixName == null) {
            return true;
        }
        for (ProblemDescriptor problem : problems) {
            for (LocalQuickFix fix : problem.getFixes()) {
                if (fixName.equals(fix.getName()) || fixName.equals(fix.getFamilyName())) {
                    System.out.println("fix \"" + fix.getName() + "\" on line " + line(file, problem.getPsiElement(), null));
                    Runnable apply = () -> fix.applyFix(project, problem);
                    changing(editor.getDocument(), () -> {
                        if (fix.startInWriteAction()) {
                            WriteCommandAction.runWriteCommandAction(project, apply);
                        } else {
                            com.intellij.openapi.command.CommandProcessor.getInstance().executeCommand(project, apply, fix.getName(), null);
                        }
                    });
                    return true;
                }
            }
        }
        System.out.println("no fix \"" + fixName + "\" offered");
        return false;
    }

    private static String fixNames(ProblemDescriptor problem) {
        List<String> names = new ArrayList<>();
        for (LocalQuickFix fix : problem.getFixes()) {
            names.add(fix.getName());
        }
        return names.isEmpty() ? "" : " fixes: " + String.join(", ", names);
    }

    private boolean suppressed(PsiElement element, String shortName) {
        for (Object suppressor : extensionsFor("com.intellij.lang.inspectionSuppressor", languageOf(element.getContainingFile()))) {
            if (((InspectionSuppressor) suppressor).isSuppressedFor(element, shortName)) {
                return true;
            }
        }
        return false;
    }

    // ---- line markers

    /** The registered line-marker providers' and run-marker contributors' markers of the file, with their targets. */
    void markers(PsiFile file) {
        List<PsiElement> elements = elementsOf(file);
        System.out.println("gutter markers of " + StandInEditor.where(project, file.getVirtualFile(), null, 0) + ":");
        int count = 0;
        for (Object provider : extensionsFor("com.intellij.codeInsight.lineMarkerProvider", languageOf(file))) {
            List<LineMarkerInfo<?>> infos = new ArrayList<>();
            try {
                for (PsiElement element : elements) {
                    LineMarkerInfo<?> info = ((LineMarkerProvider) provider).getLineMarkerInfo(element);
                    if (info != null) {
                        infos.add(info);
                    }
                }
                ((LineMarkerProvider) provider).collectSlowLineMarkers(elements, infos);
            } catch (Throwable e) {
                failed(provider, e);
            }
            for (LineMarkerInfo<?> info : infos) {
                List<String> targets = new ArrayList<>();
                if (info instanceof RelatedItemLineMarkerInfo) {
                    for (GotoRelatedItem item : ((RelatedItemLineMarkerInfo<?>) info).createGotoRelatedItems()) {
                        targets.add(place(item.getElement()));
                    }
                }
                System.out.println("  " + line(file, info.getElement(), null) + ": " + info.getLineMarkerTooltip()
                        + (targets.isEmpty() ? "" : " -> " + String.join(", ", targets)) + " [" + provider.getClass().getSimpleName() + "]");
                count++;
            }
        }
        for (Object contributor : extensionsFor("com.intellij.runLineMarkerContributor", languageOf(file))) {
            try {
                for (PsiElement element : elements) {
                    RunLineMarkerContributor.Info info = ((RunLineMarkerContributor) contributor).getInfo(element);
                    if (info != null) {
                        List<String> actions = new ArrayList<>();
                        for (AnAction action : info.actions) {
                            actions.add(action.getTemplatePresentation().getText());
                        }
                        String tooltip = info.tooltipProvider == null ? String.join(", ", actions) : info.tooltipProvider.fun(element);
                        System.out.println("  " + line(file, element, null) + ": run marker \"" + tooltip + "\" actions: " + actions
                                + " [" + contributor.getClass().getSimpleName() + "]");
                        count++;
                    }
                }
            } catch (Throwable e) {
                failed(contributor, e);
            }
        }
        System.out.println("  " + count + " marker(s)");
    }

    // ---- navigation

    /** Ctrl+B: the references at the caret resolve; their targets are printed. */
    boolean gotoDeclaration(StandInEditor editor, PsiFile file) {
        Injected at = Injected.at(project, editor, file);
        PsiReference reference;
        List<PsiElement> targets = new ArrayList<>();
        try { // the reference and its resolving are the contributors' code
            // Only the reference at the caret is asked here. The IDE also asks the registered
            // GotoDeclarationHandler extensions, and on a declaration itself it shows its usages.
            reference = at.file.findReferenceAt(at.offset);
            if (reference instanceof PsiPolyVariantReference) {
                for (ResolveResult result : ((PsiPolyVariantReference) reference).multiResolve(false)) {
                    if (result.getElement() != null) {
                        targets.add(result.getElement());
                    }
                }
            } else if (reference != null && reference.resolve() != null) {
                targets.add(reference.resolve());
            }
        } catch (Throwable e) {
            System.out.println("go to declaration failed: " + failure(e));
            return false;
        }
        String where = StandInEditor.where(project, editor.getVirtualFile(), editor.getDocument(), editor.getCaretModel().getOffset());
        if (targets.isEmpty()) {
            System.out.println("go to declaration at " + where + ": " + (reference == null ? "no reference" : "\"" + reference.getCanonicalText() + "\" resolves to nothing"));
            return true;
        }
        System.out.println("go to declaration at " + where + " (\"" + reference.getCanonicalText() + "\"):");
        targets.forEach(target -> System.out.println("  -> " + place(target)));
        return true;
    }

    /** Find usages of the element at the caret: what the registered searchers find (references, then definitions). */
    boolean usages(StandInEditor editor, PsiFile file) {
        PsiElement target;
        try { // the references at the caret are the plugin's code
            target = StandInJobs.targetElement(editor, file);
        } catch (Throwable e) {
            System.out.println("find usages failed: " + failure(e));
            return false;
        }
        if (target == null) {
            System.out.println("no element at the caret to find usages of");
            return false;
        }
        System.out.println("usages of " + place(target) + ":");
        // as ReferencesSearch.search, each searcher on its own: the registered ones, then the word searches they asked for
        ReferencesSearch.SearchParameters parameters = new ReferencesSearch.SearchParameters(target, GlobalSearchScope.allScope(project), false);
        Set<PsiReference> found = new LinkedHashSet<>();
        for (Object searcher : ReferencesSearch.EP_NAME.getExtensionList()) {
            try {
                @SuppressWarnings("unchecked")
                QueryExecutor<PsiReference, ReferencesSearch.SearchParameters> executor = (QueryExecutor<PsiReference, ReferencesSearch.SearchParameters>) searcher;
                executor.execute(parameters, found::add);
            } catch (Throwable e) {
                failed(searcher, e);
            }
        }
        parameters.getOptimizer().processRequests(found::add);
        for (PsiReference reference : found) {
            System.out.println("  " + place(reference.getElement()) + ": " + reference.getElement().getText());
        }
        for (Object searcher : host.getExtensions("com.intellij.definitionsSearch")) {
            try {
                @SuppressWarnings("unchecked")
                QueryExecutor<PsiElement, PsiElement> executor = (QueryExecutor<PsiElement, PsiElement>) searcher;
                executor.execute(target, definition -> {
                    System.out.println("  definition " + place(definition) + ": " + definition.getText());
                    return true;
                });
            } catch (Throwable e) {
                failed(searcher, e);
            }
        }
        return true;
    }

    /** A file or element that fails in the word search of ReferencesSearch (its parser, its references) is named in one line. */
    public static void searchFailed(PsiElement element, Throwable e) {
        PsiFile file = element.getContainingFile();
        Document document = element == file ? null : PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
        int offset = document == null ? 0 : element.getTextRange().getStartOffset();
        System.out.println("  the search at " + StandInEditor.where(file.getProject(), file.getViewProvider().getVirtualFile(), document, offset) + " failed: " + failure(e));
    }

    /** The error's cause; where a class's initialisation failed (a table of hidden strings), that class too. */
    private static String failure(Throwable e) {
        Throwable cause = StandInHost.cause(e);
        return cause + Arrays.stream(cause.getStackTrace()).filter(frame -> frame.getMethodName().equals("<clinit>")).findFirst()
                .map(frame -> " in the initialisation of " + frame.getClassName()).orElse("");
    }

    // ---- folding

    /**
     * The registered folding builders' regions of the file. The core's FoldingBuilder has no members: the builders that
     * give regions here are XML ones, on the IDE's XmlFoldingBuilder.
     */
    void fold(StandInEditor editor, PsiFile file) {
        Document document = editor.getDocument();
        System.out.println("folding regions of " + StandInEditor.where(project, editor.getVirtualFile(), null, 0) + ":");
        for (Object builder : extensionsFor("com.intellij.lang.foldingBuilder", languageOf(file))) {
            try {
                // A builder of any other class fails this cast and is printed as failed, where the
                // IDE would fold with it.
                XmlFoldingBuilder xml = (XmlFoldingBuilder) builder;
                for (FoldingDescriptor descriptor : xml.buildFoldRegions(file, document, false)) {
                    TextRange range = descriptor.getRange();
                    String placeholder = descriptor.getPlaceholderText() != null ? descriptor.getPlaceholderText() : xml.getPlaceholderText(descriptor.getElement());
                    System.out.println("  " + lineColumn(document, range.getStartOffset()) + "-" + lineColumn(document, range.getEndOffset())
                            + ": \"" + placeholder + "\"" + (xml.isCollapsedByDefault(descriptor.getElement()) ? " (collapsed)" : ""));
                }
            } catch (Throwable e) {
                failed(builder, e);
            }
        }
    }

    // ---- what the passes share

    /**
     * The extensions of a point registered for the language, then for each language it is a kind of, then for any
     * language, as the IDE orders them.
     */
    private List<Object> extensionsFor(String point, Language language) {
        List<Object> found = new ArrayList<>();
        for (Language kind = language; kind != null; kind = kind.getBaseLanguage()) {
            for (Object extension : host.getExtensions(point)) {
                if (host.getLanguage(extension).equals(kind.getID())) {
                    found.add(extension);
                }
            }
        }
        for (Object extension : host.getExtensions(point)) {
            if (host.getLanguage(extension).isEmpty() || host.getLanguage(extension).equals("any")) {
                found.add(extension);
            }
        }
        return found;
    }

    private boolean appliesTo(Object extension, Language language) {
        return languageMatches(host.getLanguage(extension), language);
    }

    private static boolean languageMatches(String id, Language language) {
        for (Language kind = language; kind != null; kind = kind.getBaseLanguage()) {
            if (id.isEmpty() || id.equals("any") || id.equals(kind.getID())) {
                return true;
            }
        }
        return false;
    }

    /** The language of a file as its editor has it (SQL read as plain text here is still SQL). */
    private static Language languageOf(PsiFile file) {
        return file.getViewProvider().getBaseLanguage();
    }

    /** The file and each element in it, parents before children. */
    private static List<PsiElement> elementsOf(PsiFile file) {
        List<PsiElement> elements = new ArrayList<>();
        collect(file, elements);
        return elements;
    }

    private static void collect(PsiElement element, List<PsiElement> elements) {
        elements.add(element);
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            collect(child, elements);
        }
    }

    /** Runs a change; the lines of the document it changed are printed as they were and are. */
    private static void changing(Document document, Runnable change) {
        String[] before = document.getText().split("\n", -1);
        change.run();
        String[] after = document.getText().split("\n", -1);
        int first = 0;
        while (first < before.length && first < after.length && before[first].equals(after[first])) {
            first++;
        }
        int lastBefore = before.length - 1;
        int lastAfter = after.length - 1;
        while (lastBefore >= first && lastAfter >= first && before[lastBefore].equals(after[lastAfter])) {
            lastBefore--;
            lastAfter--;
        }
        for (int i = first; i <= lastBefore; i++) {
            System.out.println("- " + (i + 1) + ": " + before[i]);
        }
        for (int i = first; i <= lastAfter; i++) {
            System.out.println("+ " + (i + 1) + ": " + after[i]);
        }
    }

    /** "line N" of an element (of its range in it) in the file; an element injected there by its host's place. */
    private String line(PsiFile file, PsiElement element, TextRange rangeInElement) {
        PsiElement shown = element;
        int offset = element.getTextRange().getStartOffset() + (rangeInElement == null ? 0 : rangeInElement.getStartOffset());
        PsiFile containing = element.getContainingFile();
        if (containing != file) {
            PsiElement host = InjectedLanguageManager.getInstance(project).getInjectionHost(element);
            if (host != null) {
                offset = Injected.hostOffset(containing, offset);
                shown = host;
            }
        }
        Document document = PsiDocumentManager.getInstance(project).getDocument(shown.getContainingFile());
        return "line " + (document == null ? "?" : String.valueOf(document.getLineNumber(offset) + 1));
    }

    /** An element's file and line, as the IDE lists it, and its text where it is short. */
    private String place(PsiElement element) {
        PsiFile file = element.getContainingFile();
        if (file == null || file.getVirtualFile() == null) {
            return element.toString();
        }
        if (file instanceof com.intellij.psi.PsiCompiledElement) { // a library's class: no text of its own here
            return element + " in " + file.getVirtualFile().getPresentableUrl();
        }
        Document document = PsiDocumentManager.getInstance(project).getDocument(file);
        return StandInEditor.where(project, file.getVirtualFile(), document, element.getTextRange().getStartOffset());
    }

    private static String lineColumn(Document document, int offset) {
        int line = document.getLineNumber(offset);
        return (line + 1) + ":" + (offset - document.getLineStartOffset(line) + 1);
    }

    static void failed(Object extension, Throwable e) {
        System.out.println("  " + extension.getClass().getName() + " failed: " + StandInHost.cause(e));
    }

    /** Where the pass runs: the caret's file, or the file injected at the caret, its offset and editor there. */
    static final class Injected {
        final PsiFile file;
        final int offset;
        final Editor editor;
        final PsiElement host;

        private Injected(PsiFile file, int offset, Editor editor, PsiElement host) {
            this.file = file;
            this.offset = offset;
            this.editor = editor;
            this.host = host;
        }

        static Injected at(Project project, Editor editor, PsiFile file) {
            return at(project, editor, file, editor.getCaretModel().getOffset());
        }

        /** The file injected at the offset, with an editor of its own, its caret there; else the file itself. */
        static Injected at(Project project, Editor editor, PsiFile file, int offset) {
            PsiLanguageInjectionHost host = PsiTreeUtil.getParentOfType(file.findElementAt(offset), PsiLanguageInjectionHost.class, false);
            List<Pair<PsiElement, TextRange>> files = host == null ? null : InjectedLanguageManager.getInstance(project).getInjectedPsiFiles(host);
            for (Pair<PsiElement, TextRange> injected : files == null ? List.<Pair<PsiElement, TextRange>>of() : files) {
                if (injected.second.shiftRight(host.getTextRange().getStartOffset()).containsOffset(offset)) {
                    StandInInjection.Window window = StandInInjection.windowOf((PsiFile) injected.first);
                    StandInEditor injectedEditor = new StandInEditor(window, project, null, false);
                    injectedEditor.setCaret(window.hostToInjected(offset));
                    return new Injected((PsiFile) injected.first, injectedEditor.getCaretModel().getOffset(), injectedEditor, host);
                }
            }
            return new Injected(file, offset, editor, null);
        }

        static List<PsiFile> filesIn(Project project, PsiFile file) {
            return ((StandInInjection) InjectedLanguageManager.getInstance(project)).filesIn(file);
        }

        /** The offset in its host's file of an offset in an injected file. */
        static int hostOffset(PsiFile injected, int offset) {
            return StandInInjection.windowOf(injected).injectedToHost(TextRange.from(offset, 0)).getStartOffset();
        }
    }
}
