package com.lorveno.codegenerator.completion2;

import com.lorveno.codegenerator.aliasing.ElementContextProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the DOM roots of MyBatis XML files (mappers, configurations) in a project or in an
 * element's module.
 */
public final class EntityFieldUtil {
    /**
     * The class holds only static helpers.
     */
    private EntityFieldUtil() {
    }

    /** A configuration file is an XML file whose root tag is {@code <configuration>}. */
    public static boolean isConfigurationFile(@NotNull XmlFile file) {
        XmlTag rootTag = file.getRootTag();
        // A file with no root tag is not a configuration file.
        return rootTag != null && "configuration".equals(rootTag.getName());
    }

    /** Every root element of the given DOM class in the project. */
    @NotNull
    public static <T extends DomElement> Collection<T> findAll(@NotNull Project project, @NotNull Class<T> clazz) {
        return findAll(project, clazz, GlobalSearchScope.allScope(project));
    }

    /** Every root element of the given DOM class in the element's module (with its dependencies), else in the project. */
    @NotNull
    public static <T extends DomElement> Collection<T> findAll(@NotNull PsiElement element, @NotNull Class<T> clazz) {
        Module module = ModuleUtilCore.findModuleForPsiElement(element);
        // An element outside any module falls back to the whole project's scope.
        GlobalSearchScope scope = module == null
                ? GlobalSearchScope.allScope(element.getProject())
                : GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module);
        return findAll(element.getProject(), clazz, scope);
    }

    private static <T extends DomElement> Collection<T> findAll(Project project, Class<T> clazz, GlobalSearchScope scope) {
        List<T> result = new ArrayList<>();
        // There is one root element per file, in the order DomService gives them.
        for (DomFileElement<T> fileElement : DomService.getInstance().getFileElements(clazz, project, scope)) {
            result.add(fileElement.getRootElement());
        }
        return result;
    }

    /**
     * The instance fields, own and inherited, of the class a type attribute ({@code type}, {@code ofType},
     * {@code javaType}) names: a qualified class name, else an alias, as ClassReferenceConverter resolves them.
     */
    @NotNull
    public static List<PsiField> getFields(@NotNull XmlAttribute typeAttribute) {
        String name = typeAttribute.getValue();
        Project project = typeAttribute.getProject();
        // A dot marks a qualified class name, and a name without one is taken as an alias. A
        // missing value gives an empty list.
        PsiClass psiClass = name == null ? null : name.contains(".")
                ? JavaPsiFacade.getInstance(project).findClass(name.trim(), GlobalSearchScope.allScope(project))
                : ElementContextProvider.getInstance(project).resolveElement(typeAttribute, name).orNull();
        // An empty knownNames excludes nothing, so every instance field is returned. Both branches
        // return a new, mutable list.
        return psiClass == null ? new ArrayList<>()
                : new ArrayList<>(FieldCollector.INSTANCE.collectFieldsFromHierarchy(psiClass, Collections.emptySet()));
    }
}
