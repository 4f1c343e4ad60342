/*
 * Reference from an element's text to a class, used for MyBatis type handlers and type aliases,
 * with completion in two modes chosen at construction. resolve asks the project's
 * ElementContextProvider service for a target matching the text. The reference is always soft, so
 * an unresolved name is not flagged as an error. In alias mode, completion offers the service's
 * known aliases first. It then offers every class in production sources that is neither an
 * interface nor an enum. Otherwise it offers every inheritor of org.apache.ibatis.type.TypeHandler
 * found in all scopes.
 */
package com.lorveno.codegenerator.psi.reference;

import com.lorveno.codegenerator.aliasing.TargetEntry;
import com.lorveno.codegenerator.aliasing.ElementContextProvider;
import com.lorveno.codegenerator.completion2.IconProvider;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.intellij.codeInsight.completion.JavaClassNameCompletionContributor;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopesCore;
import com.intellij.psi.search.searches.AllClassesSearch;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.util.Query;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeHandlerReference extends PsiReferenceBase<PsiElement> {
    /**
     * Guava Function used by Collections2.transform to map each TargetEntry to its alias string.
     */
    private Function<TargetEntry,String> toAliasName = input -> getAliasName(input);

    /**
     * Fixed at construction; it selects alias-plus-class completion over TypeHandler-inheritor
     * completion.
     */
    private boolean aliasMode;


    public TypeHandlerReference(PsiElement myElement, TextRange range, boolean soft, boolean aliasMode) {
        super(myElement, range, soft);
        this.aliasMode = aliasMode;
    }

    @Nullable
    @Override
    public PsiElement resolve() {
        ElementContextProvider service = ElementContextProvider.getInstance(myElement.getProject());
        // findTarget returns a Guava Optional, and orNull turns an absent match into a null
        // resolve result.
        return service.findTarget(myElement,myElement.getText()).orNull();
    }

    @Override
    public boolean isSoft() {
        return true;
    }


    @NotNull
    @Override
    public Object[] getVariants() {
        List result = Lists.newArrayList();
        Project project = getElement().getProject();
        if (aliasMode){
            ElementContextProvider service = ElementContextProvider.getInstance(project);
            List<TargetEntry> aliases = service.findTargets(getElement());
            // Collections2.transform returns a lazy view, so getAlias runs for each entry as the
            // loop below reads it.
            Collection<String> aliasNames = Collections2.transform(aliases,toAliasName);
            for (String alias : aliasNames){
                // Aliases get priority 1.0 so they sort above the class entries added at 0.8.
                result.add(PrioritizedLookupElement.withPriority(LookupElementBuilder.create(alias).withTypeText("(alias)"). withIcon(IconProvider.getSmallIcon()),1.0d));
            }
            Module module = ModuleUtilCore.findModuleForPsiElement(myElement);
            // Class suggestions require the element to belong to a module, so outside one only
            // aliases are offered. The search scope is still the whole project's production
            // sources, not that module.
            if (module != null){
                Query<PsiClass> search = AllClassesSearch.search(GlobalSearchScopesCore.projectProductionScope(project), project);
                Collection<PsiClass> allClasses = search.findAll();
                for (PsiClass clazz : allClasses){
                    // Interfaces and enums are excluded; abstract classes and all other classes
                    // are kept.
                    if ( !clazz.isInterface() && ! clazz.isEnum()){
                        result.add(PrioritizedLookupElement.withPriority(JavaClassNameCompletionContributor.createClassLookupItem(clazz,false),0.8d));
                    }
                }
            }
        } else{
            PsiClass aliasPsiClass = JavaPsiFacade.getInstance(project).findClass("org.apache.ibatis.type.TypeHandler", GlobalSearchScope.allScope(project));
            if (aliasPsiClass != null){
                // The true argument requests a deep search, so indirect inheritors through
                // intermediate types are included as well as direct ones.
                Query<PsiClass> search = ClassInheritorsSearch.search(aliasPsiClass, GlobalSearchScope.allScope(project), true);
                Collection<PsiClass> allClasses = search.findAll();
                for (PsiClass clazz : allClasses){
                    result.add(PrioritizedLookupElement.withPriority(JavaClassNameCompletionContributor.createClassLookupItem(clazz,false),0.8d));
                }
            }
        }

        // The array is pre-sized to the list, so toArray fills it in place.
        return result.toArray(new LookupElement[result.size()]);
    }

    private static String getAliasName(TargetEntry info){
        return info.getAlias();
    }

}
