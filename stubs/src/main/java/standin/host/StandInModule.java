// Part of the stand-in host: the project's one module over its folder, as the IDE makes it for a Maven or Gradle
// layout. Its content root is the folder; its source roots are src/main/java and src/main/resources, its test roots
// src/test/java and src/test/resources, where they exist (and any folder a job adds as a root); its libraries are the
// jars of the dependencies its pom.xml names, from the local Maven repository, as a Maven import gives them. The module
// is found through ModuleManager, ModuleUtilCore and its ModuleRootManager, as the code calls them.
package standin.host;

import com.intellij.mock.MockComponentManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.roots.TestModuleProperties;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.jps.model.java.JavaResourceRootType;
import org.jetbrains.jps.model.java.JavaSourceRootType;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInModule extends MockComponentManager implements Module {
    private final Project project;
    private final VirtualFile root;
    /** Each root's path under the folder and its type, in the order the IDE lists them. */
    private final Map<String, JpsModuleSourceRootType<?>> roots = new LinkedHashMap<>();

    private StandInModule(Project project, VirtualFile root, Disposable parent) {
        super(null, parent);
        this.project = project;
        this.root = root;
        roots.put("src/main/java", JavaSourceRootType.SOURCE);
        roots.put("src/main/resources", JavaResourceRootType.RESOURCE);
        roots.put("src/test/java", JavaSourceRootType.TEST_SOURCE);
        roots.put("src/test/resources", JavaResourceRootType.TEST_RESOURCE);
        registerService(ModuleRootManager.class, new RootManager());
        registerService(TestModuleProperties.class, new TestModuleProperties() {
            @Override
            public Module getProductionModule() {
                return null; // the module holds its tests itself
            }
        });
    }

    /** Registers the project's ModuleManager with its one module over the project folder, and the index of its roots. */
    public static void register(com.intellij.mock.MockProject project, VirtualFile root, Disposable parent) {
        StandInModule module = new StandInModule(project, root, parent);
        project.registerService(ModuleManager.class, new ModuleManager() {
            @Override
            public Module[] getModules() {
                return new Module[]{module};
            }
        });
        project.registerService(ProjectFileIndex.class, (ProjectFileIndex) file -> module.sourceRoots(null).stream()
                .filter(folder -> VfsUtilCore.isAncestor(folder, file, false)).findFirst().orElse(null));
    }

    /**
     * The jars of the dependencies the folder's pom.xml names (versions given there or by its properties) that the
     * local Maven repository holds; none without a pom.xml.
     */
    public static List<Path> libraries(Path folder) {
        // Only the dependencies the pom.xml itself names are looked up, not their own
        // dependencies, which a Maven import also adds. A dependency's scope is not read, so test
        // and provided jars count as well. A version left to a parent pom finds no jar.
        List<Path> jars = new ArrayList<>();
        Path pom = folder.resolve("pom.xml");
        if (!Files.isRegularFile(pom)) {
            return jars;
        }
        Path repository = Path.of(System.getProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository"));
        try {
            Element project = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pom.toFile()).getDocumentElement();
            Map<String, String> properties = new LinkedHashMap<>();
            NodeList declared = project.getElementsByTagName("properties");
            for (int i = 0; i < declared.getLength(); i++) {
                for (Node node = declared.item(i).getFirstChild(); node != null; node = node.getNextSibling()) {
                    if (node instanceof Element) {
                        properties.put("${" + node.getNodeName() + "}", node.getTextContent().trim());
                    }
                }
            }
            NodeList dependencies = project.getElementsByTagName("dependency");
            for (int i = 0; i < dependencies.getLength(); i++) {
                Element dependency = (Element) dependencies.item(i);
                String group = text(dependency, "groupId");
                String artifact = text(dependency, "artifactId");
                // A property is replaced only where it is the whole version, as in
                // ${junit.version}. Maven also fills one in within a longer value and knows
                // built-in ones such as ${project.version}; those stay as written here and so find
                // no jar.
                String version = properties.getOrDefault(text(dependency, "version"), text(dependency, "version"));
                Path jar = repository.resolve(group.replace('.', '/')).resolve(artifact).resolve(version).resolve(artifact + "-" + version + ".jar");
                if (Files.isRegularFile(jar)) {
                    jars.add(jar);
                }
            }
        } catch (Exception e) {
            System.err.println("cannot read " + pom + ": " + e);
        }
        return jars;
    }

    private static String text(Element parent, String tag) {
        NodeList found = parent.getElementsByTagName(tag);
        return found.getLength() == 0 ? "" : found.item(0).getTextContent().trim();
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public String getName() {
        return root.getName();
    }

    /** Whether the file lies in the module's folder. */
    public boolean contains(VirtualFile file) {
        return file != null && VfsUtilCore.isAncestor(root, file, false);
    }

    private List<VirtualFile> sourceRoots(JpsModuleSourceRootType<?> type) {
        List<VirtualFile> found = new ArrayList<>();
        roots.forEach((path, rootType) -> {
            VirtualFile folder = root.findFileByRelativePath(path);
            if ((type == null || rootType == type) && folder != null && folder.isDirectory()) {
                found.add(folder);
            }
        });
        return found;
    }

    private boolean isTestRoot(VirtualFile folder) {
        return roots.get(VfsUtilCore.getRelativePath(folder, root, '/')) == JavaSourceRootType.TEST_SOURCE
                || roots.get(VfsUtilCore.getRelativePath(folder, root, '/')) == JavaResourceRootType.TEST_RESOURCE;
    }

    /** The files of the module's folder. */
    private final GlobalSearchScope moduleScope = new GlobalSearchScope() {
        @Override
        public boolean contains(VirtualFile file) {
            return StandInModule.this.contains(file);
        }

        @Override
        public boolean isSearchInModuleContent(Module aModule) {
            return aModule == StandInModule.this;
        }

        @Override
        public boolean isSearchInLibraries() {
            return false;
        }
    };

    @Override
    public GlobalSearchScope getModuleScope() {
        return moduleScope;
    }

    @Override
    public GlobalSearchScope getModuleWithLibrariesScope() {
        return GlobalSearchScope.allScope(project);
    }

    @Override
    public GlobalSearchScope getModuleWithDependenciesScope() {
        return moduleScope; // no other module to depend on
    }

    @Override
    public GlobalSearchScope getModuleWithDependenciesAndLibrariesScope(boolean includeTests) {
        // includeTests is not used: with false the IDE's scope leaves out the test roots, while
        // this one keeps them.
        return GlobalSearchScope.allScope(project); // the module, the JDK and the libraries the project has
    }

    @Override
    public GlobalSearchScope getModuleWithDependentsScope() {
        return moduleScope;
    }

    @Override
    public GlobalSearchScope getModuleTestsWithDependentsScope() {
        // This is the whole module folder with its production code, where the IDE's scope holds
        // only the tests.
        return moduleScope;
    }

    @Override
    public GlobalSearchScope getModuleRuntimeScope(boolean includeTests) {
        // As above, includeTests is ignored.
        return GlobalSearchScope.allScope(project);
    }

    @Override
    public String toString() {
        return "module " + getName();
    }

    /** The module's roots; its modifiable model adds roots to it on commit. */
    private final class RootManager extends ModuleRootManager implements ModifiableRootModel {
        private final Map<String, JpsModuleSourceRootType<?>> added = new LinkedHashMap<>();

        @Override
        public VirtualFile[] getContentRoots() {
            return new VirtualFile[]{root};
        }

        @Override
        public List<VirtualFile> getSourceRoots(JpsModuleSourceRootType<?> rootType) {
            return sourceRoots(rootType);
        }

        @Override
        public String[] getSourceRootUrls(boolean includingTests) {
            return sourceRoots(null).stream().filter(folder -> includingTests || !isTestRoot(folder)).map(VirtualFile::getUrl).toArray(String[]::new);
        }

        @Override
        public ContentEntry[] getContentEntries() {
            return new ContentEntry[]{new ContentEntry() {
                @Override
                public String getUrl() {
                    return root.getUrl();
                }

                @Override
                public SourceFolder[] getSourceFolders() {
                    return sourceRoots(null).stream().map(RootManager.this::folder).toArray(SourceFolder[]::new);
                }

                @Override
                public List<SourceFolder> getSourceFolders(JpsModuleSourceRootType<?> rootType) {
                    return sourceRoots(rootType).stream().map(RootManager.this::folder).toList();
                }

                @Override
                public SourceFolder addSourceFolder(VirtualFile file, JpsModuleSourceRootType<?> rootType) {
                    added.put(VfsUtilCore.getRelativePath(file, root, '/'), rootType);
                    return folder(file);
                }
            }};
        }

        private SourceFolder folder(VirtualFile file) {
            return new SourceFolder() {
                @Override
                public String getUrl() {
                    return file.getUrl();
                }

                @Override
                public VirtualFile getFile() {
                    return file;
                }
            };
        }

        @Override
        public ModifiableRootModel getModifiableModel() {
            // The same object is returned each time, so roots added through one model are pending
            // in every other, where the IDE hands out a new model on each call.
            return this;
        }

        @Override
        public void commit() {
            added.forEach((path, type) -> {
                if (path != null) {
                    roots.putIfAbsent(path, type);
                }
            });
            added.clear();
        }
    }
}
