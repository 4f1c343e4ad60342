/*
 * Wraps an AST node as a PSI element that supplies navigation references for its text. The kind of
 * reference is chosen by the body text of the enclosing Declaration. A static initializer fills
 * annotationTypes once through decode, and getReferences compares the body against fixed slots of
 * that table. getReference takes the first result of getReferences. An element not under a
 * TypeSpec whose parent is a Declaration gets no references.
 */
package com.lorveno.codegenerator.highlighting;

import com.lorveno.codegenerator.psi.elements.Declaration;
import com.lorveno.codegenerator.psi.elements.TypeSpec;
import com.lorveno.codegenerator.reference3.ClassAliasReference;
import com.lorveno.codegenerator.reference3.FieldNameReference;
import com.lorveno.codegenerator.reference3.ResultMapReference;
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

public class ClassReferenceElement extends ASTWrapperPsiElement {
    /**
     * Filled only by the static initializer; getReferences reads slots 0, 2, 3 and 6.
     */
    private static final String[] annotationTypes;

    // Decodes the string table from two encoded blocks of length-prefixed segments
    static {
        String[] decoded = new String[10];
        int count = 0;
        String[] blocks = { "", "" };
        char[] firstLengths = { '\t', '>' };
        int[] keys = { 116, 34 };
        // Each block is cut into consecutive segments. The first segment's length comes from
        // firstLengths, and each later length is the char right after the previous segment, which
        // the index++ at the loop top then skips. count runs on across blocks, so the second
        // block's strings follow the first's.
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = data.length();
            char segmentLength = firstLengths[block];
            int index = -1;
            while (true) {
                index++;
                decoded[count++] = decode(data.substring(index, index + segmentLength), keys[block]);
                if ((index += segmentLength) >= length) {
                    break;
                }
                segmentLength = data.charAt(index);
            }
        }
        annotationTypes = decoded;
    }

    /**
     * XORs each char with the block key combined with a mask picked by position modulo 7, so the
     * mask pattern repeats every seven chars. The result is interned.
     */
    private static String decode(String segment, int key) {
        int[] masks = { 17, 122, 67, 74, 66, 90, 50 };
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
        }
        return new String(chars).intern();
    }

    public ClassReferenceElement(@NotNull final ASTNode node) {
        super(node);
    }

    @Override
    public ItemPresentation getPresentation() {
        // Presents the element's raw text with the parameter icon and no location string.
        return new PresentationData(getText(), null, PlatformIcons.PARAMETER_ICON, null);
    }

    @Override
    @NotNull
    public PsiReference[] getReferences() {
        // When this flag is non-zero, each branch stops collecting right after adding its
        // references.
        int flag = FlowFlags.getFlag();
        List<PsiReference> psiReferences = Lists.newArrayList();
        final PsiElement parent = this.getParent();
        collect:
        if (parent != null) {
            if (parent instanceof TypeSpec) {
                PsiElement declaration = parent.getParent();
                if (declaration instanceof Declaration) {
                    String body = ((Declaration) declaration).getBody().getText();
                    // Slot 2 yields one FieldNameReference spanning the whole text.
                    if (body.equals(annotationTypes[2])) {
                        psiReferences.add(new FieldNameReference(this, new TextRange(0, this.getTextLength()), true));
                        if (flag != 0) {
                            break collect;
                        }
                    }
                    // This branch builds ClassAliasReference with a true last argument; the slot 6
                    // branch passes false and is otherwise identical.
                    if (body.equals(annotationTypes[3])) {
                        if (!this.getText().contains("")) {
                            psiReferences.add(new ClassAliasReference(this, new TextRange(0, this.getTextLength()), true, true));
                            if (flag != 0) {
                                break collect;
                            }
                        }
                        // JavaClassReferenceSet splits the text at dots from offset 0, giving one
                        // JavaClassReference per segment, so a qualified class name can be
                        // navigated part by part.
                        JavaClassReferenceProvider referenceProvider = new JavaClassReferenceProvider();
                        final JavaClassReference[] javaClassReferences =
                            new JavaClassReferenceSet(this.getText(), this, 0, false, referenceProvider)
                                .getAllReferences();
                        psiReferences.addAll(Arrays.asList(javaClassReferences));
                        if (flag != 0) {
                            break collect;
                        }
                    }
                    if (body.equals(annotationTypes[6])) {
                        if (!this.getText().contains("")) {
                            psiReferences.add(new ClassAliasReference(this, new TextRange(0, this.getTextLength()), true, false));
                            if (flag != 0) {
                                break collect;
                            }
                        }
                        JavaClassReferenceProvider referenceProvider = new JavaClassReferenceProvider();
                        final JavaClassReference[] javaClassReferences =
                            new JavaClassReferenceSet(this.getText(), this, 0, false, referenceProvider)
                                .getAllReferences();
                        psiReferences.addAll(Arrays.asList(javaClassReferences));
                        if (flag != 0) {
                            break collect;
                        }
                    }
                    // Slot 0 can put a whole-text ResultMapReference in front of the class
                    // references.
                    if (body.equals(annotationTypes[0])) {
                        if (!this.getText().contains("")) {
                            psiReferences.add(
                                    new ResultMapReference(this, new TextRange(0, this.getTextLength()), true, false));
                            if (flag != 0) {
                                break collect;
                            }
                        }
                        JavaClassReferenceProvider referenceProvider = new JavaClassReferenceProvider();
                        final JavaClassReference[] javaClassReferences =
                            new JavaClassReferenceSet(this.getText(), this, 0, false, referenceProvider)
                                .getAllReferences();
                        psiReferences.addAll(Arrays.asList(javaClassReferences));
                        // Example: with three class references, index 1 is checked. At least two
                        // are needed so that index length minus 2 exists.
                        if (javaClassReferences.length >= 2
                                && javaClassReferences[javaClassReferences.length - 2].resolve() instanceof PsiClass) {
                            // The last segment follows a resolved class, so it becomes a result map reference
                            psiReferences.remove(psiReferences.size() - 1);
                            // The replacement's range runs from one past lastIndex to the text
                            // end, and its last argument is true, unlike the whole-text
                            // ResultMapReference above.
                            int lastIndex = this.getText().lastIndexOf("");
                            psiReferences.add(new ResultMapReference(this,
                                    new TextRange(lastIndex + 1, this.getTextLength()), true, true));
                        }
                    }

                }
            }
        }
        // An empty list yields an empty array, never null, which keeps the @NotNull contract.
        PsiReference[] references =
            psiReferences.toArray(new PsiReference[0]);
        return references;
    }

    @Override
    public PsiReference getReference() {
        final PsiReference[] references = getReferences();
        // Callers that need every reference must use getReferences, since this returns only the
        // first or null when there are none.
        return references.length > 0 ? references[0] : null;
    }
}
