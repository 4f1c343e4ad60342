// The stand-in host: does IntelliJ IDEA's part in starting the plugin on one project folder and no more.
// It sets up IntelliJ's core environment (from the kotlin-compiler jar), reads META-INF/plugin.xml, registers
// its services, creates every registered class (reporting those it can't), runs the startup activities and,
// on request, performs one registered action on a file. As the IDE's file watcher, it refreshes the folder when another
// program changes a file in it. See the README's start command.
package standin.host;

import com.intellij.codeInsight.ExternalAnnotationsManager;
import com.intellij.codeInsight.InferredAnnotationsManager;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.JavaCoreApplicationEnvironment;
import com.intellij.core.JavaCoreProjectEnvironment;
import com.intellij.mock.MockApplication;
import com.intellij.mock.MockComponentManager;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.ExtensionsArea;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileTypes.PlainTextParserDefinition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.startup.ProjectActivity;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.java.InternalPersistentJavaLanguageLevelReaderService;
import com.intellij.psi.JavaModuleSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFinder;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.augment.PsiAugmentProvider;
import com.intellij.psi.impl.JavaClassSupersImpl;
import com.intellij.psi.impl.PsiElementFinderImpl;
import com.intellij.psi.impl.PsiTreeChangePreprocessor;
import com.intellij.psi.util.JavaClassSupers;
import org.jetbrains.kotlin.cli.jvm.compiler.MockExternalAnnotationsManager;
import org.jetbrains.kotlin.cli.jvm.compiler.MockInferredAnnotationsManager;
import org.jetbrains.kotlin.cli.jvm.modules.CoreJrtFileSystem;
import org.picocontainer.ComponentAdapter;
import org.picocontainer.PicoContainer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInHost {
    private static final Set<String> STARTUP_EPS =
            Set.of("com.intellij.postStartupActivity", "com.intellij.startupActivity", "com.intellij.backgroundPostStartupActivity");
    private static final Set<String> CLASS_ATTRIBUTES =
            Set.of("implementation", "implementationClass", "instance", "factoryClass", "provider", "className");
    /** The IDE's points whose extensions the stand-ins read (reference searchers, file-based indexes, injectors), as plugin.xml registers them. */
    private static final Map<String, Class<?>> IDE_POINTS = Map.of("com.intellij.referencesSearch", com.intellij.util.QueryExecutor.class,
            "com.intellij.fileBasedIndex", com.intellij.util.indexing.ScalarIndexExtension.class,
            "com.intellij.multiHostInjector", com.intellij.lang.injection.MultiHostInjector.class,
            "com.intellij.languageInjector", com.intellij.psi.LanguageInjector.class,
            "com.intellij.updateAddedFileProcessor", com.intellij.psi.impl.file.UpdateAddedFileProcessor.class); // a file added to a folder asks it
    private static final Disposable ROOT = Disposer.newDisposable("stand-in host");
    private static final List<Project> OPEN_PROJECTS = new CopyOnWriteArrayList<>();
    private static final Set<Object> INITIALIZED = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
    private static final Map<PersistentStateComponent<?>, Path> STATE_FILES = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final List<String> APP_FAILURES = new CopyOnWriteArrayList<>();
    private static final CoreJrtFileSystem JRT = new CoreJrtFileSystem();
    private static JavaCoreApplicationEnvironment appEnv;
    private static Element plugin;
    private static Path appConfigDir;

    private final Path projectDir;
    private final MockProject project;
    private final Disposable disposable;
    private final List<Object> instances = new ArrayList<>();
    private final Map<String, List<Object>> extensions = new LinkedHashMap<>();
    private final Map<Object, String> languages = new IdentityHashMap<>();
    private final Map<Object, Element> declarations = new IdentityHashMap<>();
    private final List<String> failures = new ArrayList<>(APP_FAILURES);

    /** Opens the folder as a project in the one application of this JVM and starts the plugin in it. */
    public static synchronized StandInHost start(Path projectDir) {
        Path dir = projectDir.toAbsolutePath().normalize();
        if (appEnv == null || com.intellij.openapi.application.ApplicationManager.getApplication() != appEnv.getApplication()) { // a test may have set up an application of its own since
            startApplication(dir);
        }
        WritableFile.FILES.clear(); // a project opened anew reads its files (and makes their documents) anew
        StandInHost host = new StandInHost(dir);
        host.startPlugin();
        return host;
    }

    private static void startApplication(Path firstProjectDir) {
        try {
            if (System.getProperty("idea.home.path") == null) {
                System.setProperty("idea.home.path", Files.createTempDirectory("idea-home").toString());
            }
            String configPath = System.getProperty("idea.config.path");
            appConfigDir = configPath != null ? Path.of(configPath, "options") : firstProjectDir.resolve(".idea");
            try (InputStream in = StandInHost.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
                plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read META-INF/plugin.xml", e);
        }
        // as in the IDE, an error logged by the plugin is reported (here on stderr) and does not throw as in a unit test
        com.intellij.openapi.diagnostic.Logger.setFactory(category -> new com.intellij.openapi.diagnostic.DefaultLogger(category) {
            @Override
            public void error(String message, Throwable t, String... details) {
                System.err.println("ERROR: " + message + detailsToString(details));
                if (t != null) {
                    t.printStackTrace();
                }
            }
        });
        appEnv = new JavaCoreApplicationEnvironment(ROOT, false) {
            // as in the IDE, the project's files are writable (the core's local files say they are not)
            @Override
            protected com.intellij.openapi.vfs.local.CoreLocalFileSystem createLocalFileSystem() {
                return new com.intellij.openapi.vfs.LocalFileSystem() { // LocalFileSystem.getInstance() finds the same files
                    @Override
                    public VirtualFile findFileByNioFile(Path file) {
                        VirtualFile found = super.findFileByNioFile(file);
                        return found == null ? null : WritableFile.of(this, found.toNioPath());
                    }

                    // as in the IDE, folders and files can be created in them
                    @Override
                    public VirtualFile createChildDirectory(Object requestor, VirtualFile parent, String name) throws java.io.IOException {
                        return findFileByNioFile(Files.createDirectory(parent.toNioPath().resolve(name)));
                    }

                    @Override
                    public VirtualFile createChildFile(Object requestor, VirtualFile parent, String name) throws java.io.IOException {
                        return findFileByNioFile(Files.createFile(parent.toNioPath().resolve(name)));
                    }

                    @Override
                    public void refresh(boolean asynchronous) {
                        refreshFiles();
                    }
                };
            }

            @Override
            protected com.intellij.core.CoreJavaDirectoryService createJavaDirectoryService() {
                return new StandInJavaDirectoryService(); // creates classes, as the IDE does
            }

            @Override
            protected MockApplication createApplication(Disposable parent) {
                return new MockApplication(parent) {
                    // the plugin runs as in the IDE, not in a unit test: code that skips a check in unit-test mode keeps it
                    @Override
                    public boolean isUnitTestMode() {
                        return false;
                    }

                    // as the IDE, deferred work runs on the event thread (MockApplication drops it); an error in it is logged
                    @Override
                    public void invokeLater(Runnable runnable) {
                        invokeLater(runnable, com.intellij.openapi.util.Conditions.alwaysFalse());
                    }

                    // The modality state is ignored in this stub: the work runs at the next turn
                    // of the event thread even while a modal dialog is open. The IDE holds such
                    // work until that modality ends.
                    @Override
                    public void invokeLater(Runnable runnable, com.intellij.openapi.application.ModalityState state) {
                        invokeLater(runnable, com.intellij.openapi.util.Conditions.alwaysFalse());
                    }

                    @Override
                    public void invokeLater(Runnable runnable, com.intellij.openapi.application.ModalityState state, com.intellij.openapi.util.Condition<?> expired) {
                        invokeLater(runnable, expired);
                    }

                    @Override
                    public void invokeLater(Runnable runnable, com.intellij.openapi.util.Condition<?> expired) {
                        javax.swing.SwingUtilities.invokeLater(() -> {
                            try {
                                if (!expired.value(null)) {
                                    runnable.run();
                                }
                            } catch (Throwable t) {
                                com.intellij.openapi.diagnostic.Logger.getInstance(StandInHost.class).error(t);
                            }
                        });
                    }

                    // one document a file, saved to it, as the IDE keeps them
                    @Override
                    public <T> void registerService(Class<T> service, T implementation) {
                        super.registerService(service, service == com.intellij.openapi.fileEditor.FileDocumentManager.class
                                ? service.cast(new StandInDocuments()) : implementation);
                    }

                    @Override
                    protected void registerComponentInDisposer(Object component) {
                        super.registerComponentInDisposer(component);
                        if (component != null) {
                            initialize(component, null, false); // light services created by MockApplication
                        }
                    }
                };
            }
        };
        CoreApplicationEnvironment.registerApplicationExtensionPoint(PsiAugmentProvider.EP_NAME, PsiAugmentProvider.class);
        CoreApplicationEnvironment.registerApplicationExtensionPoint(JavaModuleSystem.EP_NAME, JavaModuleSystem.class);
        // PSI edits (replace/add) ask this point for copy handlers
        CoreApplicationEnvironment.registerApplicationExtensionPoint(com.intellij.psi.impl.source.tree.TreeCopyHandler.EP_NAME, com.intellij.psi.impl.source.tree.TreeCopyHandler.class);
        // document edits ask this point whether the document is writable (none here: all are)
        CoreApplicationEnvironment.registerApplicationExtensionPoint(com.intellij.openapi.editor.impl.DocumentWriteAccessGuard.EP_NAME, com.intellij.openapi.editor.impl.DocumentWriteAccessGuard.class);
        IDE_POINTS.forEach((name, type) -> CoreApplicationEnvironment.registerApplicationExtensionPoint(
                com.intellij.openapi.extensions.ExtensionPointName.create(name), type));
        registerDeclaredExtensionPoints(null, APP_FAILURES);
        standin.host.xml.StandInXml.registerApplication(appEnv); // the jar has no XML language: the stand-in XML PSI
        EditorPasses.registerApplication();
        appEnv.registerParserDefinition(new PlainTextParserDefinition());
        // the SQL plugin is not here: SQL files (the stand-in SqlLanguage) are read as plain text
        appEnv.registerFileType(com.intellij.sql.SqlFileType.INSTANCE, "sql");
        appEnv.addExplicitExtension(com.intellij.lang.LanguageParserDefinitions.INSTANCE, com.intellij.sql.psi.SqlLanguage.INSTANCE, new PlainTextParserDefinition());
        appEnv.registerApplicationService(InternalPersistentJavaLanguageLevelReaderService.class,
                new InternalPersistentJavaLanguageLevelReaderService.DefaultImpl());
        appEnv.registerApplicationService(JavaClassSupers.class, new JavaClassSupersImpl()); // as the Kotlin compiler's core: subtype checks
        appEnv.registerApplicationService(com.intellij.psi.impl.source.codeStyle.IndentHelper.class, new StandInIndentHelper()); // PSI edits ask it
        // as the IDE's Java support: a string literal's value range is inside its quotes
        appEnv.addExplicitExtension(com.intellij.psi.ElementManipulators.INSTANCE, com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl.class,
                new com.intellij.psi.impl.source.resolve.reference.impl.manipulators.StringLiteralManipulator());
        appEnv.registerApplicationService(com.intellij.psi.impl.DocumentCommitProcessor.class, new StandInDocumentCommit()); // commits reparse
        appEnv.registerApplicationService(ActionManager.class, new ActionManager());
        // ID.create asks it for the plugin that names an index: the plugin's classes are on the host's class path, under no
        // plugin class loader, and the IDE answers no plugin for such a caller
        appEnv.registerApplicationService(com.intellij.ide.plugins.PluginUtil.class, stackFrames -> null);
        // documents check their write access with it
        appEnv.registerApplicationService(com.intellij.openapi.application.TransactionGuard.class,
                new com.intellij.openapi.application.TransactionGuardImpl());
        appEnv.registerApplicationService(ProjectManager.class, new ProjectManager() {
            @Override
            public Project[] getOpenProjects() {
                return OPEN_PROJECTS.toArray(new Project[0]);
            }
        });
        for (String[] declared : servicesAndComponents("application")) {
            register(appEnv.getApplication(), declared, null, APP_FAILURES);
        }
    }

    /**
     * The extension points plugin.xml declares, as the IDE registers them: named {@code <plugin id>.<name>} (or by
     * their qualifiedName), on the project's area when {@code area="IDEA_PROJECT"} (project != null), else the application's.
     */
    private static void registerDeclaredExtensionPoints(MockProject project, List<String> failures) {
        for (Element points : children(plugin, "extensionPoints")) {
            for (Element point : children(points, "extensionPoint")) {
                if (point.getAttribute("area").equals("IDEA_PROJECT") != (project != null)) {
                    continue;
                }
                try {
                    Class<?> type = Class.forName(point.getAttribute("interface"), false, StandInHost.class.getClassLoader());
                    ExtensionsArea area = project != null ? project.getExtensionArea() : appEnv.getApplication().getExtensionArea();
                    if (!area.hasExtensionPoint(extensionPointName(point))) {
                        CoreApplicationEnvironment.registerExtensionPoint(area, extensionPointName(point), type);
                    }
                } catch (Throwable e) {
                    failures.add("extension point " + extensionPointName(point) + ": " + e);
                }
            }
        }
    }

    private static String extensionPointName(Element point) {
        String qualified = point.getAttribute("qualifiedName");
        return qualified.isEmpty() ? text(plugin, "id") + "." + point.getAttribute("name") : qualified;
    }

    /** The services and components plugin.xml declares at a level: {key, implementation class, "component" or ""}. */
    private static List<String[]> servicesAndComponents(String level) {
        List<String[]> declared = new ArrayList<>();
        for (Element extensions : children(plugin, "extensions")) {
            for (Element service : children(extensions, level + "Service")) {
                String implementation = service.getAttribute("serviceImplementation");
                String key = service.getAttribute("serviceInterface");
                declared.add(new String[]{key.isEmpty() ? implementation : key, implementation, ""});
            }
        }
        for (Element components : children(plugin, level + "-components")) {
            for (Element component : children(components, "component")) {
                String implementation = text(component, "implementation-class");
                String key = text(component, "interface-class");
                declared.add(new String[]{key.isEmpty() ? implementation : key, implementation, "component"});
            }
        }
        return declared;
    }

    private StandInHost(Path projectDir) {
        this.projectDir = projectDir;
        VirtualFile root = appEnv.getLocalFileSystem().findFileByIoFile(projectDir.toFile());
        if (root == null) {
            throw new IllegalArgumentException("no such folder: " + projectDir);
        }
        disposable = Disposer.newDisposable("project " + projectDir);
        Disposer.register(ROOT, disposable);
        JavaCoreProjectEnvironment projectEnv = new JavaCoreProjectEnvironment(disposable, appEnv) {
            @Override
            protected com.intellij.core.CoreJavaPsiImplementationHelper createJavaPsiImplementationHelper() {
                return new StandInJavaPsiHelper(getProject()); // places a member added to a class, as the IDE does
            }

            @Override
            protected MockProject createProject(PicoContainer parent, Disposable parentDisposable) {
                MockProject project = new StandInProject(parent, parentDisposable, projectDir, root);
                CoreApplicationEnvironment.registerExtensionPoint(project.getExtensionArea(), PsiElementFinder.EP.getName(), PsiElementFinder.class);
                CoreApplicationEnvironment.registerExtensionPoint(project.getExtensionArea(), PsiTreeChangePreprocessor.EP.getName(), PsiTreeChangePreprocessor.class);
                CoreApplicationEnvironment.registerExtensionPoint(project.getExtensionArea(), com.intellij.psi.PsiTreeChangeListener.EP.getName(), com.intellij.psi.PsiTreeChangeListener.class); // a PSI edit's events
                CoreApplicationEnvironment.registerExtensionPoint(project.getExtensionArea(), com.intellij.lang.jvm.facade.JvmElementProvider.EP_NAME.getName(), com.intellij.lang.jvm.facade.JvmElementProvider.class);
                // Java resolution across packages asks for external and inferred annotations: none here, as in the compiler's core
                project.registerService(ExternalAnnotationsManager.class, new MockExternalAnnotationsManager());
                project.registerService(InferredAnnotationsManager.class, new MockInferredAnnotationsManager());
                // PSI edits run through the project's PomModel, which the core leaves out
                project.registerService(com.intellij.pom.PomModel.class, new StandInPomModel());
                project.registerService(com.intellij.psi.codeStyle.CodeStyleManager.class, new StandInCodeStyleManager(project)); // reformats Java plainly
                // the Database tool window's data sources and the tool windows, as the IDE has them
                project.registerService(com.intellij.database.psi.DbPsiFacade.class, new ProjectDataSources(project, projectDir));
                project.registerService(com.intellij.openapi.wm.ToolWindowManager.class, new StandInToolWindows(project));
                // what the IDE's indexes and UAST plugin give: classes by short name, Java PSI as UAST
                project.registerService(com.intellij.psi.search.PsiShortNamesCache.class, new ProjectShortNamesCache(project));
                project.registerService(org.jetbrains.uast.UastContext.class, new org.jetbrains.uast.UastContext());
                return project;
            }
        };
        VirtualFile sources = root.findFileByRelativePath("src/main/java");
        projectEnv.addSourcesToClasspath(sources != null ? sources : root);
        StandInModule.libraries(projectDir).forEach(jar -> projectEnv.addJarToClassPath(jar.toFile())); // the module's libraries
        // the running JDK's classes, read through its jrt file system as the Kotlin compiler's core environment does
        VirtualFile jdkModules = JRT.findFileByPath(System.getProperty("java.home") + "!/modules");
        for (VirtualFile module : jdkModules != null ? jdkModules.getChildren() : new VirtualFile[0]) {
            projectEnv.addSourcesToClasspath(module);
        }
        project = projectEnv.getProject();
        project.getExtensionArea().getExtensionPoint(PsiElementFinder.EP.getName()).registerExtension(new PsiElementFinderImpl(project), disposable);
        StandInModule.register(project, root, disposable);
        watch();
    }

    /**
     * As the IDE's file watcher: a file written, added or deleted under the folder (hidden folders and target/ aside)
     * by another program runs the folder's refresh, the one a refresh of a local file runs; changes made together, one
     * refresh. A daemon thread, until the project closes; where the system gives no watcher, it says so.
     */
    private void watch() {
        WatchService watcher;
        try {
            watcher = projectDir.getFileSystem().newWatchService();
            watchFolders(watcher, projectDir);
        } catch (IOException e) {
            System.err.println("no file watcher on " + projectDir + ": " + e);
            return;
        }
        Disposer.register(disposable, () -> {
            try {
                watcher.close();
            } catch (IOException ignored) { // closed
            }
        });
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    WatchKey first = watcher.take();
                    Thread.sleep(100); // the changes made together
                    for (WatchKey key = first; key != null; key = watcher.poll()) {
                        for (WatchEvent<?> event : key.pollEvents()) {
                            if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) { // a folder made since is watched too
                                watchFolders(watcher, ((Path) key.watchable()).resolve((Path) event.context()));
                            }
                        }
                        key.reset();
                    }
                    try {
                        refreshFiles();
                    } catch (RuntimeException e) {
                        com.intellij.openapi.diagnostic.Logger.getInstance(StandInHost.class).error(e);
                    }
                }
            } catch (InterruptedException | ClosedWatchServiceException e) { // the project closed
            } catch (IOException e) {
                System.err.println("file watcher on " + projectDir + " stopped: " + e);
            }
        }, "file watcher " + projectDir);
        thread.setDaemon(true);
        thread.start();
    }

    private void watchFolders(WatchService watcher, Path folder) throws IOException {
        Files.walkFileTree(folder, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attributes) throws IOException {
                String name = dir.getFileName().toString();
                if (!dir.equals(projectDir) && (name.startsWith(".") || name.equals("target"))) {
                    return FileVisitResult.SKIP_SUBTREE;
                }
                try {
                    dir.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
                } catch (java.nio.file.NoSuchFileException gone) {
                    return FileVisitResult.SKIP_SUBTREE;
                }
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFileFailed(Path file, IOException e) {
                return FileVisitResult.CONTINUE; // gone since
            }
        });
    }

    private void startPlugin() {
        OPEN_PROJECTS.add(project);
        registerDeclaredExtensionPoints(project, failures);
        for (String[] declared : servicesAndComponents("project")) {
            register(project, declared, project, failures);
        }
        // services and components are created on first use, as in the IDE; here each is created once to report failures
        for (String level : List.of("application", "project")) {
            MockComponentManager area = level.equals("project") ? project : appEnv.getApplication();
            for (String[] declared : servicesAndComponents(level)) {
                created(level + " service " + declared[0], () -> area.getPicoContainer().getComponentInstance(declared[0]));
            }
        }
        for (Element ext : children(plugin, "extensions")) {
            String ns = ext.getAttribute("defaultExtensionNs");
            for (Element e : children(ext, null)) {
                String ep = ns.isEmpty() ? e.getTagName() : ns + "." + e.getTagName();
                for (String className : classNames(e)) {
                    Object instance = created(ep + " " + className, () -> create(className, project));
                    if (instance != null) {
                        extensions.computeIfAbsent(ep, k -> new ArrayList<>()).add(instance);
                        languages.put(instance, e.getAttribute("language"));
                        declarations.put(instance, e);
                        registerExtension(ep, instance);
                        created("registering " + ep + " " + className, () -> registerLanguagePart(ep, e, instance));
                    }
                    if (instance instanceof com.intellij.codeInspection.InspectionToolProvider) {
                        // as the IDE, each inspection a provider hands on is registered as a local inspection
                        for (Class<?> tool : ((com.intellij.codeInspection.InspectionToolProvider) instance).getInspectionClasses()) {
                            Object inspection = created("com.intellij.localInspection " + tool.getName(), () -> create(tool, project));
                            if (inspection != null) {
                                extensions.computeIfAbsent("com.intellij.localInspection", k -> new ArrayList<>()).add(inspection);
                            }
                        }
                    }
                }
            }
        }
        standin.host.xml.StandInXml.registerProject(project, getExtensions("com.intellij.dom.fileMetaData"));
        EditorPasses.registerReferenceContributors(this, disposable);
        for (String tag : List.of("applicationListeners", "projectListeners")) {
            for (Element listeners : children(plugin, tag)) {
                for (Element listener : children(listeners, "listener")) {
                    // In this stub a listener is only created, to report a failure, and is
                    // subscribed to nothing. The IDE subscribes it to the topic plugin.xml names,
                    // so messages on that topic never reach it here.
                    created(tag + " " + listener.getAttribute("class"), () -> create(listener.getAttribute("class"), project));
                }
            }
        }
        for (Element actions : children(plugin, "actions")) {
            registerActions(actions, null);
        }
        // In this stub every startup activity runs on the calling thread before start returns. The
        // IDE runs them only after the project has opened, and runs background ones later on a
        // pooled thread.
        for (String ep : STARTUP_EPS) {
            for (Object activity : extensions.getOrDefault(ep, List.of())) {
                created("running " + ep + " " + activity.getClass().getName(), () -> {
                    if (activity instanceof ProjectActivity) {
                        StandInCoroutines.runProjectActivity((ProjectActivity) activity, project);
                    } else {
                        ((StartupActivity) activity).runActivity(project);
                    }
                    return null;
                });
            }
        }
        for (Object instance : new ArrayList<>(instances)) {
            if (instance instanceof ProjectComponent) {
                created("projectOpened " + instance.getClass().getName(), () -> {
                    ((ProjectComponent) instance).projectOpened();
                    return null;
                });
            }
        }
    }

    /** An extension of a point the plugin declares goes into that point, for the project's lifetime. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerExtension(String ep, Object instance) {
        for (ExtensionsArea area : List.of(project.getExtensionArea(), appEnv.getApplication().getExtensionArea())) {
            // In this stub only points that plugin.xml declares, or that IDE_POINTS lists, get the
            // extension. An extension of any other IDE point stays only in this host's map (see
            // getExtensions), so an ExtensionPointName lookup of that point finds nothing. The IDE
            // registers every extension to its point.
            if ((declaresExtensionPoint(ep) || IDE_POINTS.containsKey(ep)) && area.hasExtensionPoint(ep)) {
                ((ExtensionPoint) area.getExtensionPoint(ep)).registerExtension(instance, disposable);
                return;
            }
        }
    }

    /**
     * As the IDE: a registered file type (one a factory hands on too) is known by its extensions, and a parser
     * definition makes the PSI of its language's files, for the project's lifetime.
     */
    private Object registerLanguagePart(String ep, Element e, Object instance) {
        if (ep.equals("com.intellij.fileType")) {
            // In this stub a file type is known only by its "extensions" attribute; fileNames and
            // patterns are ignored. The IDE also matches those.
            registerFileType((com.intellij.openapi.fileTypes.FileType) instance, e.getAttribute("extensions").split(";"));
        } else if (ep.equals("com.intellij.fileTypeFactory")) {
            ((com.intellij.openapi.fileTypes.FileTypeFactory) instance).createFileTypes(type -> registerFileType(type, type.getDefaultExtension()));
        } else if (ep.equals("com.intellij.lang.parserDefinition")) {
            com.intellij.lang.Language language = com.intellij.lang.Language.findLanguageByID(e.getAttribute("language"));
            if (language == null) {
                throw new IllegalStateException("no language " + e.getAttribute("language"));
            }
            com.intellij.lang.LanguageParserDefinitions.INSTANCE.addExplicitExtension(language, (com.intellij.lang.ParserDefinition) instance, disposable);
        }
        return null;
    }

    private static void registerFileType(com.intellij.openapi.fileTypes.FileType type, String... extensions) {
        for (String extension : extensions) {
            if (com.intellij.openapi.fileTypes.FileTypeRegistry.getInstance().getFileTypeByFileName("a." + extension) != type) {
                appEnv.registerFileType(type, extension);
            }
        }
    }

    private static boolean declaresExtensionPoint(String ep) {
        for (Element points : children(plugin, "extensionPoints")) {
            for (Element point : children(points, "extensionPoint")) {
                if (extensionPointName(point).equals(ep)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void registerActions(Element parent, DefaultActionGroup group) {
        for (Element e : children(parent, null)) {
            String tag = e.getTagName();
            if (!tag.equals("action") && !tag.equals("group")) {
                continue;
            }
            String id = e.getAttribute("id");
            String className = e.getAttribute("class");
            AnAction action = (AnAction) created(tag + " " + id, () -> className.isEmpty()
                    ? new DefaultActionGroup(e.getAttribute("text"), Boolean.parseBoolean(e.getAttribute("popup")))
                    : create(className, null));
            if (action == null) {
                continue;
            }
            if (action.getTemplatePresentation().getText() == null && !e.getAttribute("text").isEmpty()) {
                action.getTemplatePresentation().setText(e.getAttribute("text"));
                action.getTemplatePresentation().setDescription(e.getAttribute("description"));
            }
            ActionManager actionManager = ActionManager.getInstance();
            if (!id.isEmpty()) {
                actionManager.registerAction(id, action);
            }
            if (group != null) {
                group.add(action);
            }
            // In this stub the action is always appended to the end of the group, because anchor
            // and relative-to-action are ignored. The IDE places it first, last, before or after
            // another action as they say.
            for (Element addTo : children(e, "add-to-group")) {
                if (actionManager.getAction(addTo.getAttribute("group-id")) instanceof DefaultActionGroup) {
                    ((DefaultActionGroup) actionManager.getAction(addTo.getAttribute("group-id"))).add(action);
                }
            }
            if (action instanceof DefaultActionGroup) {
                registerActions(e, (DefaultActionGroup) action);
            }
        }
    }

    /**
     * Performs a registered action on a file of the project (a path relative to the project folder or absolute),
     * as a click in a menu of its editor does: only when its update leaves it enabled and visible. The action gets the
     * editor (opened if it is not, with the caret where {@link #openEditor} placed it), the caret and the element at it.
     * Returns whether it ran.
     */
    public boolean performAction(String actionId, Path file) {
        return performAction(actionId, file, Map.of());
    }

    /** The same, with what a selection outside the editor adds to the event (see {@link DatabaseView#select}). */
    public boolean performAction(String actionId, Path file, Map<String, Object> selection) {
        AnAction action = ActionManager.getInstance().getAction(actionId);
        if (action == null) {
            throw new IllegalArgumentException("no action registered as " + actionId);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(CommonDataKeys.PROJECT.getName(), project);
        if (file != null) {
            VirtualFile virtualFile = virtualFile(file);
            data.put(CommonDataKeys.VIRTUAL_FILE.getName(), virtualFile);
            data.put(CommonDataKeys.VIRTUAL_FILE_ARRAY.getName(), new VirtualFile[]{virtualFile});
            PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
            data.put(CommonDataKeys.PSI_FILE.getName(), psiFile);
            StandInEditor editor = FileEditorManager.getInstance(project).open(virtualFile);
            if (editor != null) {
                data.put(CommonDataKeys.EDITOR.getName(), editor);
                data.put(CommonDataKeys.CARET.getName(), editor.getCaretModel().getCurrentCaret());
                PsiElement target = psiFile == null ? null : StandInJobs.targetElement(editor, psiFile);
                data.put(CommonDataKeys.PSI_ELEMENT.getName(), target);
                data.put(com.intellij.openapi.actionSystem.LangDataKeys.PSI_ELEMENT_ARRAY.getName(), target == null ? null : new PsiElement[]{target});
            }
        }
        data.putAll(selection);
        AnActionEvent event = new AnActionEvent(null, data::get, "EditorPopup", action.getTemplatePresentation().clone(), ActionManager.getInstance(), 0);
        action.update(event);
        if (!event.getPresentation().isEnabledAndVisible()) {
            return false;
        }
        action.actionPerformed(event);
        waitForDeferredWork();
        return true;
    }

    private void waitForDeferredWork() {
        try {
            if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
                javax.swing.SwingUtilities.invokeAndWait(() -> { }); // lets the work the job deferred run first
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private VirtualFile virtualFile(Path file) {
        VirtualFile virtualFile = appEnv.getLocalFileSystem().findFileByIoFile(projectDir.resolve(file).toFile());
        if (virtualFile == null) {
            throw new IllegalArgumentException("no such file: " + projectDir.resolve(file));
        }
        return virtualFile;
    }

    /**
     * Opens the file's editor as the user does, the caret at a line and column ("LINE:COL", 1-based) or a selection
     * ("LINE:COL-LINE:COL", the caret at its end); null for a file with no text.
     */
    public StandInEditor openEditor(Path file, String caretOrSelection) {
        StandInEditor editor = FileEditorManager.getInstance(project).open(virtualFile(file));
        if (editor != null && caretOrSelection != null) {
            editor.place(caretOrSelection);
        }
        return editor;
    }

    /** Alt+Enter: performs a registered intention (by class name, or simple name) at the caret of the file's editor. */
    public boolean performIntention(String className, Path file) {
        Object intention = getExtensions("com.intellij.intentionAction").stream()
                .filter(i -> i.getClass().getName().equals(className) || i.getClass().getSimpleName().equals(className))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no intention registered as " + className));
        StandInEditor editor = openEditor(file, null);
        boolean performed = StandInJobs.performIntention((com.intellij.codeInsight.intention.IntentionAction) intention, project, editor,
                PsiManager.getInstance(project).findFile(virtualFile(file)));
        waitForDeferredWork();
        return performed;
    }

    /**
     * Opens a registered settings page (by class name, or simple name), as Settings › Tools › its name does; a colour
     * settings page as Settings › Editor › Color Scheme › its name does.
     */
    public void openSettings(String className) {
        Object page = java.util.stream.Stream.of("com.intellij.applicationConfigurable", "com.intellij.projectConfigurable", "com.intellij.colorSettingsPage")
                .flatMap(ep -> getExtensions(ep).stream())
                .filter(c -> c.getClass().getName().equals(className) || c.getClass().getSimpleName().equals(className))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no settings page registered and created as " + className));
        if (page instanceof com.intellij.openapi.options.colors.ColorSettingsPage) {
            StandInJobs.openColorSettings((com.intellij.openapi.options.colors.ColorSettingsPage) page);
        } else {
            StandInJobs.openSettings((com.intellij.openapi.options.UnnamedConfigurable) page);
        }
        waitForDeferredWork();
    }

    public Project getProject() {
        return project;
    }

    /** Every instance the host created for this project: services, components, extensions, listeners, actions. */
    public List<Object> getInstances() {
        return instances;
    }

    public List<Object> getExtensions(String extensionPoint) {
        return extensions.getOrDefault(extensionPoint, List.of());
    }

    /** The language plugin.xml registers an extension for ("" where it names none). */
    public String getLanguage(Object extension) {
        return languages.getOrDefault(extension, "");
    }

    /** An attribute of the plugin.xml tag that registers an extension ("" where it has none). */
    public String getAttribute(Object extension, String name) {
        Element declaration = declarations.get(extension);
        return declaration == null ? "" : declaration.getAttribute(name);
    }

    /** One line per class that could not be created, or activity that failed, with the reason. */
    public List<String> getFailures() {
        return failures;
    }

    /** Writes the state of every persistent service created so far, as the IDE does on exit. */
    public static void saveState() {
        List<Map.Entry<PersistentStateComponent<?>, Path>> entries;
        synchronized (STATE_FILES) {
            entries = new ArrayList<>(STATE_FILES.entrySet());
        }
        for (Map.Entry<PersistentStateComponent<?>, Path> entry : entries) {
            Object state = entry.getKey().getState();
            if (state == null) {
                continue;
            }
            try {
                // In this stub each state file holds one java.beans XMLEncoder object, so a state
                // class must be encodable as a bean. The IDE writes a component element named
                // after the state into a shared XML file. Here two components naming the same
                // storage file overwrite each other's file.
                byte[] encoded = encode(state);
                Path file = entry.getValue();
                if (Files.isRegularFile(file)) { // as the IDE, a state equal to the stored one is not written again
                    try (XMLDecoder decoder = new XMLDecoder(Files.newInputStream(file), null, null, entry.getKey().getClass().getClassLoader())) {
                        if (java.util.Arrays.equals(encode(decoder.readObject()), encoded)) {
                            continue;
                        }
                    } catch (Exception ignored) { // unreadable: written anew
                    }
                }
                Files.createDirectories(file.getParent());
                Files.write(file, encoded);
            } catch (Exception e) {
                System.err.println("cannot save " + entry.getValue() + ": " + e);
            }
        }
    }

    private static byte[] encode(Object state) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (XMLEncoder encoder = new XMLEncoder(out)) {
            encoder.writeObject(state);
        }
        return out.toByteArray();
    }

    /** A refresh of the local files takes in the changes on disk into the documents and PSI. */
    private static void refreshFiles() {
        if (com.intellij.openapi.fileEditor.FileDocumentManager.getInstance() instanceof StandInDocuments) {
            ((StandInDocuments) com.intellij.openapi.fileEditor.FileDocumentManager.getInstance()).refresh();
        }
    }

    /** Saves the state and closes the project (its documents go unsaved); the application stays for the next start in this JVM. */
    public void close() {
        saveState();
        onEventThread(() -> { // a refresh (the file watcher's, on the event thread) has the project whole or not at all
            if (com.intellij.openapi.fileEditor.FileDocumentManager.getInstance() instanceof StandInDocuments) {
                ((StandInDocuments) com.intellij.openapi.fileEditor.FileDocumentManager.getInstance()).forget(projectDir);
            }
            OPEN_PROJECTS.remove(project);
        });
        Disposer.dispose(disposable);
    }

    private Object created(String what, ThrowingSupplier supplier) {
        try {
            Object instance = supplier.get();
            if (instance != null && !instances.contains(instance)) {
                instances.add(instance);
            }
            return instance;
        } catch (Throwable e) {
            failures.add(what + ": " + cause(e));
            return null;
        }
    }

    /** The error under the wrappers that reflection, class initialization and the container put around it. */
    static Throwable cause(Throwable e) {
        Throwable cause = e;
        while ((cause instanceof InvocationTargetException || cause instanceof ExceptionInInitializerError
                || cause.getClass().getName().startsWith("com.intellij.util.pico")) && cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause;
    }

    /** Runs the work on the event thread, as the IDE does a commit or a refresh, and waits for it; its error is thrown here. */
    static void onEventThread(Runnable work) {
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
            work.run();
            return;
        }
        try {
            javax.swing.SwingUtilities.invokeAndWait(work);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private interface ThrowingSupplier {
        Object get() throws Throwable;
    }

    /** A service or component of the application (project == null) or of a project, created on first use. */
    private static void register(MockComponentManager area, String[] declared, Project project, List<String> failures) {
        Class<?> type;
        try {
            type = Class.forName(declared[1], false, StandInHost.class.getClassLoader());
        } catch (Throwable e) {
            failures.add((project == null ? "application" : "project") + " service " + declared[0] + ": " + e);
            return;
        }
        boolean component = !declared[2].isEmpty();
        area.getPicoContainer().registerComponent(new ComponentAdapter() {
            private Object instance;

            @Override
            public Object getComponentKey() {
                return declared[0];
            }

            @Override
            public Class<?> getComponentImplementation() {
                return type;
            }

            @Override
            public synchronized Object getComponentInstance() {
                if (instance == null) {
                    try {
                        instance = initialize(create(type, project), project, component);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return instance;
            }
        });
    }

    private static Object initialize(Object instance, Project project, boolean component) {
        if (!INITIALIZED.add(instance)) {
            return instance;
        }
        if (instance instanceof PersistentStateComponent) {
            loadState((PersistentStateComponent<?>) instance, project);
        }
        if (component && instance instanceof BaseComponent) {
            ((BaseComponent) instance).initComponent();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private static void loadState(PersistentStateComponent<?> component, Project project) {
        State state = component.getClass().getAnnotation(State.class);
        Path file = null;
        if (state != null) {
            Storage[] storages = state.storages();
            // In this stub only the first @Storage counts. A path macro is dropped with its slash
            // rather than resolved, so "$PROJECT_CONFIG_DIR$/foo.xml" gives .idea/foo.xml.
            // "$WORKSPACE_FILE$" strips to "" and so gives .idea/<state name>.xml, where the IDE
            // uses .idea/workspace.xml.
            String name = storages.length == 0 ? "" : storages[0].value().isEmpty() ? storages[0].file() : storages[0].value();
            name = name.replaceAll("\\$[A-Z_]+\\$/?", "");
            // In this stub application state goes to <idea.config.path>/options. Without that
            // property it goes to the .idea folder of the first project opened in this JVM, not
            // the IDE's own config folder.
            file = (project != null ? Path.of(project.getBasePath(), ".idea") : appConfigDir)
                    .resolve(name.isEmpty() ? state.name() + ".xml" : name);
            STATE_FILES.put(component, file);
        }
        if (file != null && Files.isRegularFile(file)) {
            try (XMLDecoder decoder = new XMLDecoder(Files.newInputStream(file), null, null, component.getClass().getClassLoader())) {
                ((PersistentStateComponent<Object>) component).loadState(decoder.readObject());
            } catch (Exception e) {
                throw new IllegalStateException("cannot load " + file, e);
            }
        } else {
            component.noStateLoaded();
        }
        component.initializeComponent();
    }

    private static Object create(String className, Project project) throws ReflectiveOperationException {
        return create(Class.forName(className, true, StandInHost.class.getClassLoader()), project);
    }

    /** Kotlin objects by their INSTANCE; else the constructor taking the project, else the one taking nothing. */
    private static Object create(Class<?> type, Project project) throws ReflectiveOperationException {
        try {
            Field field = type.getField("INSTANCE");
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                return field.get(null);
            }
        } catch (NoSuchFieldException ignored) {
            // not a Kotlin object
        }
        Constructor<?> noArgs = null;
        // In this stub a class is made only through a () or (Project) constructor;
        // application-level classes always get (). A service constructor that also takes a
        // CoroutineScope, which the IDE accepts, fails here with NoSuchMethodException.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] parameters = constructor.getParameterTypes();
            if (parameters.length == 1 && parameters[0] == Project.class && project != null) {
                constructor.setAccessible(true);
                return constructor.newInstance(project);
            }
            if (parameters.length == 0) {
                noArgs = constructor;
            }
        }
        if (noArgs == null) {
            throw new NoSuchMethodException(type.getName() + " has no constructor () or (Project)");
        }
        noArgs.setAccessible(true);
        return noArgs.newInstance();
    }

    private static List<String> classNames(Element e) {
        List<String> names = new ArrayList<>();
        for (String attribute : CLASS_ATTRIBUTES) {
            if (!e.getAttribute(attribute).isEmpty()) {
                names.add(e.getAttribute(attribute));
            }
        }
        for (Element child : children(e, "className")) {
            names.add(child.getTextContent().trim());
        }
        return names;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> elements = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (tag == null || ((Element) node).getTagName().equals(tag))) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    private static String text(Element parent, String tag) {
        List<Element> elements = children(parent, tag);
        return elements.isEmpty() ? "" : elements.get(0).getTextContent().trim();
    }

    /** The project of a folder: its name, base path and base folder are the folder's; light services are made on use. */
    private static final class StandInProject extends MockProject {
        private final Path dir;
        private final VirtualFile baseDir;

        StandInProject(PicoContainer parent, Disposable parentDisposable, Path dir, VirtualFile baseDir) {
            super(parent, parentDisposable);
            this.dir = dir;
            this.baseDir = baseDir;
        }

        @Override
        public String getName() {
            return dir.getFileName().toString();
        }

        @Override
        public String getBasePath() {
            return dir.toString();
        }

        @Override
        public VirtualFile getBaseDir() {
            return baseDir;
        }

        @Override
        public String getProjectFilePath() {
            return dir.resolve(".idea/misc.xml").toString();
        }

        /**
         * In this stub the project stays open even after close has disposed it. The IDE's project
         * reports false once closed.
         */
        @Override
        public boolean isOpen() {
            return true;
        }

        @Override
        public boolean isInitialized() {
            return true;
        }

        // the languages the registered injectors inject, as the IDE's InjectedLanguageManager gives them
        @Override
        public <T> void registerService(Class<T> service, T implementation) {
            super.registerService(service, service == com.intellij.lang.injection.InjectedLanguageManager.class
                    ? service.cast(new StandInInjection(this)) : service == com.intellij.psi.PsiDocumentManager.class
                    ? service.cast(StandInInjection.documents(this)) : service == com.intellij.psi.codeStyle.JavaCodeStyleManager.class
                    ? service.cast(new StandInJavaCodeStyleManager()) : implementation); // shortens class references
        }

        @Override
        public synchronized <T> T getService(Class<T> serviceClass) {
            T service = super.getService(serviceClass);
            if (service == null && serviceClass.isAnnotationPresent(Service.class)) {
                register(this, new String[]{serviceClass.getName(), serviceClass.getName(), ""}, this, new ArrayList<>());
                service = super.getService(serviceClass);
            }
            return service;
        }
    }

    /** The core has no PomModel: a PSI edit's transaction runs at once, its change goes into the file's document. */
    private static final class StandInPomModel extends com.intellij.openapi.util.UserDataHolderBase implements com.intellij.pom.PomModel {
        private final com.intellij.pom.tree.TreeAspect treeAspect = new com.intellij.pom.tree.TreeAspect();

        @Override
        public <T extends com.intellij.pom.PomModelAspect> T getModelAspect(Class<T> aspect) {
            return aspect.isInstance(treeAspect) ? aspect.cast(treeAspect) : null;
        }

        @Override
        public void runTransaction(com.intellij.pom.PomTransaction transaction) {
            PsiToDocument.run(transaction, treeAspect);
        }
    }

    /** A local file that is writable, as the IDE's are; its parent and children are too. One per path, as in the IDE. */
    private static final class WritableFile extends com.intellij.openapi.vfs.local.CoreLocalVirtualFile {
        private static final Map<Path, WritableFile> FILES = new java.util.concurrent.ConcurrentHashMap<>();
        private final com.intellij.openapi.vfs.local.CoreLocalFileSystem fileSystem;

        static WritableFile of(com.intellij.openapi.vfs.local.CoreLocalFileSystem fileSystem, Path file) {
            return FILES.computeIfAbsent(file, path -> new WritableFile(fileSystem, path));
        }

        WritableFile(com.intellij.openapi.vfs.local.CoreLocalFileSystem fileSystem, Path file) {
            super(fileSystem, file);
            this.fileSystem = fileSystem;
        }

        /**
         * In this stub a file is writable even when the file system marks it read-only. The IDE's
         * local files report that read-only state.
         */
        @Override
        public boolean isWritable() {
            return true;
        }

        @Override
        public VirtualFile getParent() {
            VirtualFile parent = super.getParent();
            return parent == null ? null : of(fileSystem, parent.toNioPath());
        }

        // as the IDE's file system sees files and folders made since it looked (the core's file lists its children once)
        @Override
        public VirtualFile[] getChildren() {
            return isDirectory() ? com.intellij.openapi.util.io.NioFiles.list(toNioPath()).stream().map(child -> of(fileSystem, child)).toArray(VirtualFile[]::new) : EMPTY_ARRAY;
        }

        // as the IDE's refresh, it takes in what other programs changed on disk (the core's does nothing)
        @Override
        public void refresh(boolean asynchronous, boolean recursive, Runnable postRunnable) {
            refreshFiles();
            if (postRunnable != null) {
                postRunnable.run();
            }
        }
    }

    public static void main(String[] args) {
        Path dir = null;
        String actionId = null;
        String intention = null;
        String settings = null;
        String caret = null;
        Path file = null;
        Map<String, String> database = new java.util.HashMap<>();
        Map<String, String> passes = new LinkedHashMap<>();
        for (int i = 0; i < args.length; i++) {
            boolean hasValue = i + 1 < args.length;
            if (args[i].equals("--action") && hasValue) {
                actionId = args[++i];
            } else if (args[i].equals("--intention") && hasValue) {
                intention = args[++i];
            } else if (args[i].equals("--settings") && hasValue) {
                settings = args[++i];
            } else if (args[i].equals("--file") && hasValue) {
                file = Path.of(args[++i]);
            } else if ((args[i].equals("--caret") || args[i].equals("--selection")) && hasValue) {
                caret = args[++i];
            } else if (args[i].equals("--ok")) {
                StandInUser.ok = true;
            } else if (args[i].equals("--input") && hasValue) {
                StandInUser.inputs.add(args[++i]);
            } else if (args[i].equals("--pictures") && hasValue) {
                StandInUser.pictures = Path.of(args[++i]);
            } else if (args[i].matches("--table|--query|--console") && hasValue) {
                database.put(args[i], args[++i]);
            } else if (args[i].matches("--complete|--inspect|--markers|--goto|--usages|--fold")) {
                passes.put(args[i], null);
            } else if (args[i].matches("--choose|--fix") && hasValue) {
                passes.put(args[i], args[++i]);
            } else {
                dir = Path.of(args[i]);
            }
        }
        if (dir == null || intention != null && file == null) {
            System.err.println("usage: StandInHost <project folder> [--action ID | --intention CLASS] [--file F [--caret LINE:COL | --selection LINE:COL-LINE:COL]]"
                    + " [--table [DATASOURCE.]NAME] [--query SQL] [--settings CLASS] [--ok] [--input TEXT]... [--pictures DIR] [--console LOG]"
                    + " [--complete [--choose TEXT]] [--inspect [--fix NAME]] [--markers] [--goto] [--usages] [--fold]");
            System.exit(2);
        }
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        StandInHost host = start(dir);
        Runtime.getRuntime().addShutdownHook(new Thread(StandInHost::saveState));
        System.out.println("project " + host.project.getName() + " at " + dir.toAbsolutePath() + ": "
                + host.instances.size() + " classes created, " + host.failures.size() + " failures");
        host.failures.forEach(failure -> System.out.println("  failed: " + failure));
        if (database.containsKey("--console")) {
            try {
                RunConsole.run(host, Path.of(database.get("--console")), System.out);
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(1);
            }
            System.exit(0);
        }
        if (!passes.isEmpty()) {
            try {
                boolean ran = EditorPasses.run(host, file, caret, passes);
                StandInJobs.saveChangedFiles();
                System.exit(ran ? 0 : 1);
            } catch (Exception | Error e) { // as for an action: the idle pool threads would keep the JVM up
                e.printStackTrace();
                System.exit(1);
            }
        }
        if (actionId != null || intention != null || settings != null) {
            boolean performed = true;
            try {
                if (file != null) {
                    host.openEditor(file, caret);
                }
                if (settings != null) {
                    host.openSettings(settings);
                }
                if (intention != null) {
                    performed = host.performIntention(intention, file);
                }
                if (actionId != null) {
                    performed = host.performAction(actionId, file, DatabaseView.select(host.project, database.get("--table"), database.get("--query")));
                    System.out.println("action " + actionId + (performed ? " performed" : " not available (its update hid or disabled it)") + (file == null ? "" : " on " + file));
                }
                StandInJobs.saveChangedFiles();
            } catch (Exception | Error e) { // the application's idle pool threads would keep the JVM up
                e.printStackTrace();
                System.exit(1);
                return;
            }
            System.exit(performed ? 0 : 1);
        }
        // runs on while a non-daemon thread that starting the plugin began runs (a server a startup activity started);
        // waited for here, as exec:java waits only for the threads of its own group; the application's idle pool is not
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!thread.isDaemon() && !before.contains(thread) && !thread.getName().startsWith("ApplicationImpl pooled thread")) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        System.exit(0);
    }
}
