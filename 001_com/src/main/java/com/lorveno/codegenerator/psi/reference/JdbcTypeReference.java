/*
 * Reference from an element's text to a constant of MyBatis's org.apache.ibatis.type.JdbcType
 * class, plus completion for it. resolve goes through the platform ResolveCache, which calls the
 * shared JdbcTypeResolver to find the JdbcType field whose name equals the element's text.
 * getVariants first tries to suggest one JDBC type name. It resolves the last reference of the
 * injected parameter element in the same file, takes the Java type of the target and maps it with
 * JdbcTypeMapper. It then appends every JdbcType field at a lower priority, so the suggestion
 * sorts first.
 */
package com.lorveno.codegenerator.psi.reference;

import com.lorveno.codegenerator.completion2.IconProvider;
import com.lorveno.codegenerator.jdbc.JdbcTypeMapper;
import com.lorveno.codegenerator.lexer.InjectedSqlFile;
import com.lorveno.codegenerator.psi.element.InjectedParamElement;
import com.lorveno.codegenerator.psi.element.Expression;
import com.google.common.collect.Lists;
import com.intellij.codeInsight.completion.JavaLookupElementBuilder;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.ObjectUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JdbcTypeReference extends PsiReferenceBase<PsiElement> {
    public JdbcTypeReference(PsiElement myElement, TextRange range, boolean soft) {
        super(myElement, range, soft);
    }

    @Nullable
    @Override
    public PsiElement resolve() {
        // Results are cached per reference; the two false arguments are the needToPreventRecursion
        // and incompleteCode flags.
        ResolveCache resolveCache = ResolveCache.getInstance(myElement.getProject());
        return resolveCache.resolveWithCaching(this, JdbcTypeResolver.INSTANCE, false, false);
    }

    /**
     * Stateless resolver, so one shared INSTANCE serves every reference; all input comes from the
     * reference argument.
     */
    static class JdbcTypeResolver implements ResolveCache.AbstractResolver<JdbcTypeReference, PsiElement> {

        public static JdbcTypeResolver INSTANCE = new JdbcTypeResolver();

        @Nullable
        @Override
        public PsiElement resolve(@NotNull JdbcTypeReference jdbcTypeReference, boolean b) {
            return resolveJdbcTypeField(jdbcTypeReference, b);
        }

        /**
         * Returns the field's name identifier rather than the field, so navigation lands on the
         * constant name. Returns null when JdbcType cannot be found in allScope, which includes
         * libraries, or when no field name matches.
         */
        public PsiElement resolveJdbcTypeField(@NotNull JdbcTypeReference jdbcTypeReference, boolean incompleteCode) {
            PsiElement myElement = jdbcTypeReference.myElement;
            Project project = myElement.getProject();
            PsiClass jdbcTypePsiClass = JavaPsiFacade.getInstance(project).findClass("org.apache.ibatis.type.JdbcType", GlobalSearchScope.allScope(project));
            // For an XML attribute value, getText includes the surrounding quotes, so the unquoted
            // getValue is used instead.
            String value = myElement.getText();
            if (myElement instanceof  XmlAttributeValue){
                XmlAttributeValue attributeValue = (XmlAttributeValue)myElement;
                value = attributeValue.getValue();
            }
            if( jdbcTypePsiClass != null){
                PsiField[] jdbcTypeFields = jdbcTypePsiClass.getFields();
                for (PsiField field : jdbcTypeFields) {
                    String input = field.getName();
                    // The match is exact and case-sensitive: text varchar does not resolve to the
                    // VARCHAR constant.
                    if ( input != null && input.equals(value)){
                        return field.getNameIdentifier();
                    }
                }
            }
            return null;
        }
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        List result = Lists.newArrayList();
        PsiElement parent = this.myElement.getParent();

        if ( parent != null ){
            PsiElement grandParent = parent.getParent();
            // The type-driven suggestion applies only when the element sits exactly two levels
            // below an Expression.
            if (grandParent instanceof Expression ){
                // tryCast gives null unless the containing file is an InjectedSqlFile; the first
                // direct InjectedParamElement child of that file is then used.
                InjectedSqlFile sqlfile = ObjectUtils.tryCast(grandParent.getContainingFile(), InjectedSqlFile.class);
                InjectedParamElement paramExpression = PsiTreeUtil.getChildOfType(sqlfile, InjectedParamElement.class);
                if (paramExpression != null){
                    PsiReference[] references = paramExpression.getReferences();
                    if ( references.length>0){
                        // Only the last of the parameter element's references is resolved, and the
                        // type of its target drives the suggestion.
                        PsiReference lastOne = references[references.length - 1];
                        PsiElement resolved = lastOne.resolve();
                        if (resolved != null){
                            String type = null;
                            // The Java type is read per target kind: a parameter's or field's
                            // declared type, or a method's return type. Any other target leaves
                            // type null, and no suggestion is made.
                            if (resolved instanceof PsiParameter){
                                PsiParameter psiParam = (PsiParameter)resolved;
                                type =  psiParam.getType().getCanonicalText();
                            }else if (resolved instanceof PsiField){
                                PsiField psiField = (PsiField)resolved;
                                type = psiField.getType().getCanonicalText();
                            }else if ( resolved instanceof PsiMethod){
                                PsiMethod psiMethod = (PsiMethod)resolved;
                                type = psiMethod.getReturnType().getCanonicalText();
                            }
                            if ( type != null){
                                // A null result from the mapper means the Java type has no JDBC
                                // counterpart, so nothing is suggested.
                                String jdbcType = JdbcTypeMapper.INSTANCE.fromJavaType(type);
                                if (jdbcType!= null){
                                    // Priority 1.0 outranks the 0.5 used below, so this entry
                                    // sorts above the full constant list. The same name may
                                    // therefore appear twice, once in each form.
                                    result.add(PrioritizedLookupElement.withPriority(LookupElementBuilder.create(jdbcType).withTypeText("mybatis").withIcon(IconProvider.getSmallIcon()),1.0d));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every JdbcType constant is offered regardless of context. Without the class in scope,
        // only the type-driven suggestion, if any, is returned.
        PsiClass jdbcTypePsiClass = JavaPsiFacade.getInstance(myElement.getProject()).findClass("org.apache.ibatis.type.JdbcType", GlobalSearchScope.allScope(myElement.getProject()));
        if (jdbcTypePsiClass != null){
            PsiField[] allFields = jdbcTypePsiClass.getFields();
            for (PsiField fie : allFields){
                result.add(PrioritizedLookupElement.withPriority(JavaLookupElementBuilder.forField(fie),0.5));
            }
        }

        // The raw list holds only LookupElement instances, so converting it to a LookupElement
        // array is sound.
        return result.toArray(new LookupElement[]{});
    }
}
