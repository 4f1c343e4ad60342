/*
 * Reports MyBatis parameter expressions whose references do not resolve, and bad attributes inside
 * them, whether the expression sits in a Java string literal or in mapper XML. buildVisitor reads
 * the profile once and only installs checks when it is valid. visitKeyword first finds the class
 * and method that own the expression and gives up if none is found or if hasMapParamRef is true
 * for that method. It then walks the references in order and flags each unresolved one with fixes
 * from createQuickFixes. visitDeclaration checks an attribute's name against
 * MapperTags.PARAM_NAMES, then checks its value by kind: type names, resultMap or mode.
 */
package com.lorveno.codegenerator.inspection;

import com.lorveno.codegenerator.psi.elements.Body;
import com.lorveno.codegenerator.psi.elements.CodeVisitor;
import com.lorveno.codegenerator.psi.elements.Declaration;
import com.lorveno.codegenerator.psi.elements.ParamElement;
import com.lorveno.codegenerator.psi.elements.TypeSpec;
import com.lorveno.codegenerator.psi.reference.ResultMapReference;
import com.lorveno.codegenerator.completion.MybatisReference;
import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.constants.MapperTags;
import com.lorveno.codegenerator.mapper.CdataHelper;
import com.lorveno.codegenerator.mapper.ClassResolver;
import com.lorveno.codegenerator.htmlinspection.AddParameterFix;
import com.lorveno.codegenerator.htmlinspection.CreateFieldQuickFix;
import com.google.common.collect.Lists;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.psi.xml.XmlTag;

import java.util.List;

import kotlin.Pair;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.ULiteralExpression;
import org.jetbrains.uast.UastContext;

/**
 * check that mybatis params and their attributes resolve, for params in java code and in mapper xml.
 */
public class MybatisParamInspection extends LocalInspectionTool {

    /**
     * The profile is read when the visitor is built, so a change to its validity only shows on the
     * next build.
     */
    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder problemsHolder, boolean isOnTheFly) {
        final Profile generatorSettings = SettingsProvider.getProfile();
        if (generatorSettings.getValid()) {
            return new CodeVisitor() {

                // Checks one parameter expression; its references are the dotted segments, in the
                // order they appear.
                @Override
                public void visitKeyword(@NotNull ParamElement xmlElementHost) {
                    // An expression with no references is skipped before any project lookup is
                    // done.
                    PsiReference[] references = xmlElementHost.getReferences();
                    if (references.length > 0) {
                        Project project = xmlElementHost.getProject();
                        // The host is the Java literal or XML text that carries the injected
                        // expression; without a host there is no owner to check against, so
                        // nothing is reported.
                        PsiLanguageInjectionHost host = InjectedLanguageManager.getInstance(project).getInjectionHost(xmlElementHost);
                        if (host == null) {
                            return;
                        }
                        kotlin.Pair<PsiClass, PsiMethod> pair = null;
                        // Converting the host to UAST is what tells a Java string literal apart
                        // from XML text.
                        UElement element = ServiceManager.getService(project, UastContext.class).convertElementWithParent(host, null);
                        // a java string literal takes its enclosing method, otherwise the mapper xml tag gives it
                        if (element instanceof ULiteralExpression) {
                            PsiMethod psiMethod = PsiTreeUtil.getContextOfType(element.getJavaPsi(), PsiMethod.class);
                            if (psiMethod == null) {
                                return;
                            }
                            PsiClass containingClass = psiMethod.getContainingClass();
                            if (containingClass == null) {
                                return;
                            }
                            pair = new kotlin.Pair<PsiClass, PsiMethod>(containingClass, psiMethod);
                        } else {
                            XmlTag xmlTag = CdataHelper.INSTANCE.findTag(host, true);
                            if (xmlTag == null) {
                                return;
                            }
                            // In XML the owner comes from the mapper tag; this may be null, which
                            // ends the check below.
                            pair = XmlMapperUtil.INSTANCE.findMapperMethod(xmlTag);
                        }

                        // When hasMapParamRef is true for the method, nothing in the expression is
                        // reported.
                        if (pair == null || ClassResolver.INSTANCE.hasMapParamRef(project, pair.getSecond())) {
                            return;
                        }

                        // The index is kept because createQuickFixes treats the first segment
                        // differently from later ones: for "user.name", i=0 is "user" and i=1 is
                        // "name".
                        for (int i = 0; i < references.length; i++) {
                            PsiReference reference = references[i];
                            PsiElement resolve = reference.resolve();
                            if (resolve == null) {
                                // Fixes are built only for references that fail to resolve;
                                // resolved ones are never reported.
                                LocalQuickFix[] fix = createQuickFixes(references, pair, i, reference);
                                problemsHolder.registerProblem(reference.getElement(), "cant resolve param", ProblemHighlightType
                                        .ERROR, reference.getRangeInElement(), fix);
                            }else {
                                PsiType type = null;
                                // A resolved segment's type comes from a getter's return type or a
                                // field's type; any other kind of target leaves it null and the
                                // loop goes on.
                                if (resolve instanceof PsiMethod){
                                    type = ((PsiMethod) resolve).getReturnType();
                                }
                                else if (resolve instanceof PsiField){
                                    type = ((PsiField) resolve).getType();
                                }
                                // the following references can't be checked against this type
                                if (type != null && PsiTypeUtil.INSTANCE.isUncheckableType(type, project)){
                                    return;
                                }
                            }
                        }


                    }
                }

                // Checks one attribute written inside a parameter expression.
                @Override
                public void visitDeclaration(@NotNull Declaration xmlAttribute) {
                    Body attributeName = xmlAttribute.getBody();
                    String attrName = attributeName.getText();
                    if (StringUtils.isNotBlank(attrName)) {
                        // An unknown attribute name is reported and its value is not looked at.
                        if (!MapperTags.PARAM_NAMES.contains(attrName)) {
                            problemsHolder.registerProblem(attributeName, "Attribute name not found", ProblemHighlightType.ERROR,new LocalQuickFix[0]);
                            return;
                        }
                        TypeSpec attributeValue = xmlAttribute.getTypeSpec();
                        // These three attributes take type names, and each reference that fails to
                        // resolve is flagged on its own range.
                        if (attrName.equals("javaType") || attrName.equals("typeHandler") || attrName.equals("jdbcType")){
                            if (attributeValue != null && attributeValue.getTypeName() != null){
                                PsiReference[] references = attributeValue.getTypeName().getReferences();
                                for (PsiReference reference : references) {
                                    PsiElement resolve = reference.resolve();
                                    if (resolve == null) {
                                        problemsHolder.registerProblem(reference.getElement(), "cant resolve", ProblemHighlightType.ERROR, reference.getRangeInElement(), new LocalQuickFix[0]);
                                    }
                                }
                            }
                        }
                        else if (attrName.equals("resultMap")){
                            if (attributeValue != null && attributeValue.getTypeName() != null){
                                PsiReference[] references = attributeValue.getTypeName().getReferences();
                                // Tracks whether any reference is a ResultMapReference; if none
                                // is, the whole value is flagged even when every reference
                                // resolves.
                                boolean find = false;
                                for (PsiReference reference : references) {
                                    if (reference instanceof ResultMapReference){
                                        find = true;
                                    }
                                    PsiElement resolve = reference.resolve();
                                    if (resolve == null) {
                                        problemsHolder.registerProblem(reference.getElement(), "cant resolve", ProblemHighlightType.ERROR, reference.getRangeInElement(), new LocalQuickFix[0]);
                                    }
                                }
                                if (!find){
                                    problemsHolder.registerProblem(attributeValue.getTypeName(), "Cant find resultMap", ProblemHighlightType.ERROR, new LocalQuickFix[0]);
                                }
                            }
                        }
                        else if (attrName.equals("mode")){
                            if (attributeValue != null && attributeValue.getTypeName() != null){
                                String attrValue = attributeValue.getTypeName().getText();
                                // The mode value is compared as plain text against
                                // MapperTags.MODES.
                                if (!MapperTags.MODES.contains(attrValue)){
                                    problemsHolder.registerProblem(attributeValue.getTypeName(), "Cant find mode", ProblemHighlightType.ERROR, new LocalQuickFix[0]);
                                }
                            }
                        }
                    }
                }
            };
        }
        else {
            // Returned without the overrides above, so none of these checks run while the profile
            // is not valid.
            return new CodeVisitor();
        }
    }


    /**
     * Builds fixes for the unresolved reference at index i of references. The first segment gets a
     * field fix on the single param class, if there is one, plus a new method parameter. A later
     * segment gets a field fix on the class of the previous segment's resolved type.
     */
    @NotNull
    public static LocalQuickFix[] createQuickFixes(PsiReference[] references, kotlin.Pair<PsiClass, PsiMethod> pair, int i, PsiReference ref) {
        List<LocalQuickFix> list = Lists.newArrayList();
        Project project = ref.getElement().getProject();
        if (i == 0) {
            // first segment: offer a field on the param class or a param on the method
            PsiClass pc = ClassResolver.INSTANCE.getSingleParamClass(pair);
            // A class that is not writable, for example one from a library, gets no field fix.
            if (pc != null && pc.isWritable()) {
                // The new field is always typed java.lang.String, whatever the expression uses it
                // for.
                PsiClassType stringType = PsiElementFactory.SERVICE.getInstance(project).createTypeByFQClassName("java.lang.String");
                list.add(new CreateFieldQuickFix(pc, stringType, PropertyMemberType.FIELD));
            }
            PsiMethod method = pair.getSecond();
            // The parameter is named after the unresolved reference's canonical text.
            list.add(new AddParameterFix(method, ref.getCanonicalText()));
        } else {
            // For "user.addr.city" with "city" unresolved, i=2 and before is "addr", so the field
            // is offered on addr's class. If before is not a MybatisReference, or its type is
            // null, no fix is added.
            PsiReference before = references[i - 1];
            if (before instanceof MybatisReference) {
                PsiType type = ((MybatisReference) before).resolvedType();
                if (type != null) {
                    PsiClass classType = PsiTypesUtil.getPsiClass(type);
                    if (classType != null && classType.isWritable()) {
                        PsiClassType stringType = PsiElementFactory.SERVICE.getInstance(project).createTypeByFQClassName("java.lang.String");
                        list.add(new CreateFieldQuickFix(classType, stringType, PropertyMemberType.FIELD));
                    }
                }
            }
        }
        // The array can be empty, for example when i is above zero and the previous segment has no
        // resolvable class.
        return list.toArray(new LocalQuickFix[list.size()]);
    }


    @Nls
    @NotNull
    public String getGroupDisplayName() {
        return "MybatisCodeHelperCheck";
    }

    @Nls
    @NotNull
    @Override
    public String getDisplayName() {
        return "Mybatis Param Inspection";
    }

    @NotNull
    @Override
    public String getShortName() {
        // The short name is the id the platform uses for this inspection in settings and
        // suppression.
        return "ParamInspection";
    }

    @Nullable
    @Override
    public String getStaticDescription() {
        return "Check Mybatis param is right";
    }
}
