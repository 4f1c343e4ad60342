/*
 * Static helpers that find MyBatis mapper and configuration DOM elements in a project and derive
 * namespaces and statement ids from them. Most lookups start from EntityFieldUtil.findAll, either
 * project-wide or scoped to a PSI element, and then filter mappers by namespace.
 * findMappersByNamespace can instead ask the file-based index and turn each hit back into a Mapper
 * through getMapper. The id helpers climb the DOM tree to the enclosing mapper through getMapperOf
 * and join its namespace with an element's raw id.
 */
package com.lorveno.codegenerator.completion2;

import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.indexing.XmlNameIndex;
import com.lorveno.codegenerator.dom.model.Configuration;
import com.lorveno.codegenerator.dom.model.IdDomElement;
import com.lorveno.codegenerator.dom.model.Mapper;
import com.lorveno.codegenerator.dom.model.TypeAlias;
import com.lorveno.codegenerator.dom.model.TypeAliases;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MapperUtil {
  /**
   * Throwing here stops the class from being instantiated, even through reflection.
   */
  private MapperUtil() {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the DOM element itself when it is an IdDomElement, otherwise its nearest IdDomElement
   * ancestor. The result is absent when the PSI element has no DOM element or no such ancestor.
   */
  @NotNull
  public static Optional<IdDomElement> getIdElement(@Nullable PsiElement element) {
    DomElement domElement = DomUtil.getDomElement(element);
    if (null == domElement) {
      return Optional.absent();
    }

    if (domElement instanceof IdDomElement) {
      return Optional.of((IdDomElement) domElement);
    }

    return Optional.fromNullable(DomUtil.getParentOfType(domElement, IdDomElement.class, true));
  }

  /**
   * Looks the template up by name among the J2EE templates and creates the file in the given
   * directory, with the properties as template variables; any failure reaches the caller as an
   * exception.
   */
  public static PsiElement createFromTemplate(@NotNull String templateName, @NotNull String filename,
                                              @NotNull PsiDirectory directory, @Nullable Properties props) throws Exception {
    FileTemplateManager manager = FileTemplateManager.getInstance();
    FileTemplate fileTemplate = manager.getJ2eeTemplate(templateName);
    return FileTemplateUtil.createFromTemplate(fileTemplate, filename, props, directory);
  }

  /**
   * Guava's transform returns a live view, so each mapper's directory is computed again on every
   * iteration, and a directory repeats when several mappers share it.
   */
  @NotNull
  public static Collection<PsiDirectory> getMapperDirectories(@NotNull Project project) {
    return Collections2.transform(getAllMappers(project), new Function<Mapper, PsiDirectory>() {
      @Override
      public PsiDirectory apply(Mapper mapper) {
        return mapper.getXmlElement().getContainingFile().getContainingDirectory();
      }
    });
  }

  /**
   * True only for XML PSI elements inside a file that XmlMapperUtil accepts as a mapper file.
   */
  public static boolean isXmlElement(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    return (element instanceof XmlElement && XmlMapperUtil.isMapperFile(file));
  }

  @NotNull
  @NonNls
  public static Collection<Mapper> getAllMappers(@NotNull Project project) {
    return EntityFieldUtil.findAll(project, Mapper.class);
  }

  @NotNull
  @NonNls
  public static Collection<Mapper> getMappersInScope(@NotNull PsiElement element) {
    return EntityFieldUtil.findAll(element, Mapper.class);
  }

  @NotNull
  @NonNls
  public static Collection<Mapper> findMappersByNamespace(@NotNull PsiElement element,@NotNull Project project,  @NotNull String namespace) {
    List<Mapper> mappers = Lists.newArrayList();
    // The setting selects between two lookup paths. One is an index lookup, the other scans every
    // mapper in the element's scope. The index key format must match the keys stored under
    // XmlNameIndex.NAME, or nothing is found.
    if(SettingsProvider.getProfile().getUseNewIndex()){
      String value = "MybatisMapperNameSpace@" + namespace;
      FileBasedIndex index = FileBasedIndex.getInstance();
      SearchScopes searchScopes = SearchScopes.INSTANCE;
      GlobalSearchScope searchScope = searchScopes.getSearchScope(element);
      Collection<VirtualFile> containingFiles = index.getContainingFiles(XmlNameIndex.NAME, value, searchScope);
      for (VirtualFile containingFile : containingFiles) {
        // Index hits whose file no longer resolves to a Mapper are dropped instead of failing the
        // lookup.
        Mapper mapper = MapperUtil.getMapper(project, containingFile);
          if(mapper != null){
              mappers.add(mapper);
          }
      }
    }else{
      // A mapper without a namespace compares as the empty string here, so it matches only an
      // empty namespace.
      for (Mapper mapper : getMappersInScope(element)) {
        if (getNamespaceString(mapper).equals(namespace)) {
          mappers.add(mapper);
        }
      }
    }
    return mappers;
  }

  /**
   * Returns null when the file is not XML, has no root tag, or its root maps to no DOM element or
   * to one that is not a Mapper.
   */
  public static Mapper getMapper(Project project,VirtualFile virtualFile){
    XmlFile xmlFile = ObjectUtils.tryCast(PsiManager.getInstance(project).findFile(virtualFile), XmlFile.class);
    if (xmlFile != null) {
      XmlTag rootTag = xmlFile.getRootTag();
      if (rootTag != null) {
        DomElement domElement = DomManager.getDomManager(project).getDomElement(rootTag);
        if (domElement == null) { return null;}
        Mapper mapper = ObjectUtils.tryCast(domElement, Mapper.class);
        if (mapper == null) { return null;}
          return mapper;
      }
    }
    return null;
  }
  @NotNull
  public static Collection<Mapper> getMappersForClass(@NotNull Project project, @NotNull PsiClass clazz) {
    String fqn = clazz.getQualifiedName();
    if (fqn == null) {
      return Collections.emptyList();
    }

    // Only classes that XmlMapperUtil treats as mapper classes are matched, with the fully
    // qualified class name used as the namespace.
    if (XmlMapperUtil.isMapperClass(clazz)) {
      return findMappersByNamespace(clazz, project, fqn);
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * Uses the same scope scan as the non-index branch of findMappersByNamespace, but ignores the
   * index setting.
   */
  @NotNull
  public static Collection<Mapper> filterMappersByNamespace(@NotNull PsiElement element,@NotNull Project project,  @NotNull String namespace) {
    List<Mapper> mappers = Lists.newArrayList();
    for (Mapper mapper : getMappersInScope(element)) {
      if (getNamespaceString(mapper).equals(namespace)) {
        mappers.add(mapper);
      }
    }

    return mappers;
  }

  @NotNull
  public static Collection<Mapper> getMappersForMethod(@NotNull Project project, @NotNull PsiMethod method) {
    // A method without a containing class yields an empty result; otherwise the result is the
    // mappers of its class.
    PsiClass clazz = method.getContainingClass();
    if (null == clazz) {
      return Collections.emptyList();
    }

    return getMappersForClass(project, clazz);
  }

  @NotNull
  @NonNls
  public static Mapper getMapperOf(@NotNull DomElement domElement) {
    // The search is strict, so it starts at the parent. An element with no Mapper ancestor makes
    // this method throw, and the id helpers that call it pass that exception on.
    Optional<Mapper> mapperOptional = Optional.fromNullable(DomUtil.getParentOfType(domElement, Mapper.class, true));

    if (mapperOptional.isPresent()) {
      return mapperOptional.get();
    }

    throw new IllegalArgumentException("Unknown element");
  }

  @NotNull
  @NonNls
  public static String getNamespaceString(@NotNull Mapper mapper) {
    // A missing namespace becomes "", so callers can compare namespaces with equals without null
    // checks.
    String namespace = mapper.getNamespace().getStringValue();
    return null == namespace ? "" : namespace;
  }

  @NotNull
  @NonNls
  public static String getNamespaceOf(@NotNull DomElement domElement) {
    return getNamespaceString(getMapperOf(domElement));
  }

  @NonNls
  public static boolean isSameNamespace(@Nullable Mapper mapper1, @Nullable Mapper mapper2) {
    // False when either mapper is null; two mappers that both lack a namespace count as the same.
    return (null != mapper1 && null != mapper2) && getNamespaceString(mapper1).equals(getNamespaceString(mapper2));
  }

  @Nullable
  @NonNls
  public static <T extends IdDomElement> String getIdValue(@NotNull T idDomElement) {
    return idDomElement.getId().getRawText();
  }

  @NotNull
  @NonNls
  public static <T extends IdDomElement> String getFullId(@NotNull T idDomElement) {
    // For example, id "selectById" under namespace "com.example.UserMapper" gives
    // "com.example.UserMapper.selectById".
    return getNamespaceOf(idDomElement) + '.' + getIdValue(idDomElement);
  }

  @NotNull
  @NonNls
  public static <T extends IdDomElement> String getIdRelativeTo(@NotNull T idDomElement, @NotNull Mapper mapper) {
    // Returns the bare id when the element's own mapper shares the given mapper's namespace, and
    // the full id otherwise. In the example above, the result is "selectById" relative to a mapper
    // in "com.example.UserMapper" and the full form from any other namespace.
    Mapper currentMapper = getMapperOf(idDomElement);
    String idValue = getIdValue(idDomElement);
    if (idValue == null) {
      idValue = "";
    }
    String fullId = getFullId(idDomElement);

    return isSameNamespace(currentMapper, mapper) ? idValue : fullId;
  }

  public static void processTypeAliases(@NotNull Project project, @NotNull Processor<TypeAlias> processor) {
    // Walks the type alias entries of all project configurations in order. Aliases with no value
    // are skipped without reaching the processor, and a processor that returns false stops the
    // whole walk.
    for (Configuration configuration : getConfigurations(project)) {
      for (TypeAliases typeAliases : configuration.getTypeAliases()) {
        for (TypeAlias typeAlias : typeAliases.getTypeAlias()) {
          if (null != typeAlias.getAlias().getStringValue() && !processor.process(typeAlias)) {
            return;
          }
        }
      }
    }
  }

  private static Collection<Configuration> getConfigurations(Project project) {
    return EntityFieldUtil.findAll(project, Configuration.class);
  }

  public static void processPackages(@NotNull Project project, @NotNull Processor<com.lorveno.codegenerator.dom.model.Package> processor,PsiElement element) {
    // Walks the package entries in the type alias sections of configurations found from the
    // element's scope; a processor that returns false stops the whole walk.
    for (Configuration configuration : EntityFieldUtil.findAll(element,Configuration.class)) {
      for (TypeAliases typeAliases : configuration.getTypeAliases()) {
        for (com.lorveno.codegenerator.dom.model.Package aPackage : typeAliases.getPackages()) {
          if (!processor.process(aPackage)) {
            return;
          }
        }
      }
    }
  }

  public static Map<String, XmlFile> getXmlFilesByPath(Project project) {
    // Maps each mapper XML file to a key: its path with the first contained source root stripped,
    // or its full string form when it has no module or contains no source root. A later file with
    // an equal key replaces the earlier one in the map.
    Map<String, XmlFile> existingFiles = Maps.newHashMap();
    Collection<Mapper> mappers = getAllMappers(project);
    List<XmlFile> xmlMapperFiles = Lists.newArrayList();
    for (Mapper mapper : mappers) {
      PsiFile file = mapper.getXmlElement().getContainingFile();
      if (file instanceof XmlFile) {
        xmlMapperFiles.add((XmlFile) file);
      }
    }

    for (XmlFile xmlMapperFile : xmlMapperFiles) {
      VirtualFile vFile = xmlMapperFile.getVirtualFile();
      Module module = ModuleUtilCore.findModuleForFile(vFile, project);
      String filePath = vFile.toString();
      if (module == null) {
        existingFiles.put(filePath, xmlMapperFile);
      } else {
        // strip out the source root from the path
        String[] sourceRoots = ModuleRootManager.getInstance(module).getSourceRootUrls(false);
        boolean containsSourceRoot = false;
        for (String sourceRoot : sourceRoots) {
          if (filePath.indexOf(sourceRoot) != -1) {
            containsSourceRoot = true;
            // When the path begins with root R, this drops R and the separator after it, so R +
            // "/mapper/UserMapper.xml" gives "mapper/UserMapper.xml".
            existingFiles.put(filePath.substring(sourceRoot.length() + 1), xmlMapperFile);
            break;
          }
        }
        if (!containsSourceRoot ) {
          existingFiles.put(filePath, xmlMapperFile);
        }
      }
    }

    return existingFiles;
  }
}
