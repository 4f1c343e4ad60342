/*
 * PSI element for a value inside a Param expression, such as INTEGER in jdbcType=INTEGER. It
 * resolves references by reading the target name of the enclosing Expression through its Qualifier
 * parent. It then picks a reference kind for that attribute: jdbcType, javaType, typeHandler or
 * resultMap. Dotted text is treated as a qualified Java class name and split into one reference
 * per segment. Any other attribute, or any other parent, yields no references.
 */
package com.lorveno.codegenerator.lexer;

import com.lorveno.codegenerator.psi.element.Expression;
import com.lorveno.codegenerator.psi.element.Qualifier;
import com.lorveno.codegenerator.psi.reference.JdbcTypeReference;
import com.lorveno.codegenerator.psi.reference.ResultMapReference;
import com.lorveno.codegenerator.psi.reference.TypeHandlerReference;
import com.google.common.collect.Lists;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceSet;
import com.intellij.util.PlatformIcons;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ParamValueElement extends ASTWrapperPsiElement {
    public ParamValueElement(@NotNull ASTNode node) {
        super(node);
    }
    @Override
    public ItemPresentation getPresentation() {
        // Presented with the value text and a parameter icon, with no location string.
        return new PresentationData(getText(), null, PlatformIcons.PARAMETER_ICON, null);
    }

    @NotNull
    @Override
    public PsiReference[] getReferences() {
        List<PsiReference> references = Lists.newArrayList();
        PsiElement psiElement = this.getParent();
        // Only a value whose parent is a Qualifier inside an Expression gets references. For
        // example, in #{id,jdbcType=INTEGER}, the target text is jdbcType.
        if(psiElement != null && psiElement instanceof Qualifier && psiElement.getParent() instanceof Expression){
            String targetText = ((Expression) psiElement.getParent()).getTarget().getText();
            if(targetText.equals("jdbcType")){
                references.add(new JdbcTypeReference(this, new TextRange(0,getTextLength()), true));
            }else if(targetText.equals("javaType")){
                // A name without dots goes to TypeHandlerReference over the whole text. The last
                // flag is true here and false in the typeHandler branch below.
                if(!this.getText().contains(".")){
                    references.add(new TypeHandlerReference(this, new TextRange(0,getTextLength()), true, true));
                }else{
                    JavaClassReferenceProvider provider = new JavaClassReferenceProvider();
                    // JavaClassReferenceSet splits the text at dots, starting at offset 0 of this
                    // element. For example, java.lang.Integer yields three references, one per
                    // segment.
                    JavaClassReference[] allReferences = new JavaClassReferenceSet(this.getText(), this, 0, false, provider).getAllReferences();
                    references.addAll(Arrays.asList(allReferences));
                }
            }else if(targetText.equals("typeHandler")){
                if(!this.getText().contains(".")){
                    references.add(new TypeHandlerReference(this, new TextRange(0,getTextLength()), true, false));
                }else{
                    JavaClassReferenceProvider provider = new JavaClassReferenceProvider();
                    JavaClassReference[] allReferences = new JavaClassReferenceSet(this.getText(), this, 0, false, provider).getAllReferences();
                    references.addAll(Arrays.asList(allReferences));
                }
            }else if(targetText.equals("resultMap")){
                // A resultMap name without dots becomes one ResultMapReference over the whole
                // text, with the last flag false.
                if(!this.getText().contains(".")){
                    references.add(new ResultMapReference(this, new TextRange(0,getTextLength()), true, false));
                }else{
                    JavaClassReferenceProvider provider = new JavaClassReferenceProvider();
                    JavaClassReference[] allReferences = new JavaClassReferenceSet(this.getText(), this, 0, false, provider).getAllReferences();
                    references.addAll(Arrays.asList(allReferences));
                    // If the segment before the last resolves to a class, the text is read as
                    // Class.resultMapId. The last class reference, which is the final list entry
                    // at this point, is replaced by a ResultMapReference covering only the text
                    // after the final dot. For example, with com.x.UserMapper.baseMap, lastIndexOf
                    // gives 16, so baseMap gets range 17 to 24.
                    if(allReferences.length >= 2 && allReferences[allReferences.length - 2].resolve() instanceof PsiClass){
                        references.remove(references.size() - 1);
                        int lastIndexOf = this.getText().lastIndexOf(".");
                        references.add(new ResultMapReference(this, new TextRange(lastIndexOf + 1,getTextLength()), true, true));
                    }
                }
            }
        }
        // The array is empty when no branch applies.
        return references.toArray(new PsiReference[0]);
    }

    @Override
    public PsiReference getReference() {
        // Recomputes all references on each call and returns the first, or null when there are
        // none. For dotted text, this is the reference for the first segment.
        PsiReference[] references = getReferences();
        if(references.length > 0){
            return references[0];
        }
        return null;
    }

}
