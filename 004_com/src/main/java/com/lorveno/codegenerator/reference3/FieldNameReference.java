package com.lorveno.codegenerator.reference3;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.google.common.collect.Lists;
import com.intellij.codeInsight.completion.JavaLookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlAttributeValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FieldNameReference extends PsiReferenceBase<PsiElement> {

    public FieldNameReference(PsiElement element, TextRange textRange, boolean soft) {
        super(element, textRange, soft);
    }

    @Nullable
    @Override
    public PsiElement resolve() {
        int guardToken = ResultMapReference.getGuardToken();
        PsiClass pc = JavaPsiFacade.getInstance(myElement.getProject()).findClass(lookupStrings[0], GlobalSearchScope.allScope(myElement.getProject()));

        String text = myElement.getText();
        if(myElement instanceof XmlAttributeValue){
            text = ((XmlAttributeValue) myElement).getValue();
        }
        if(pc != null){
            for (PsiField field : pc.getFields()) {
                String fieldName = field.getName();
                if(fieldName != null && fieldName.equals(text)){
                    return field;
                }
                if (guardToken == 0) {
                    break;
                }
            }
        }
        if(ConfigHolder.getHolders() != null){
            ResultMapReference.setGuard(guardToken + 1);
        }
        return null;
    }
    

    @NotNull
    @Override
    public Object[] getVariants() {
        int guardToken = ResultMapReference.getGuardToken();
        List<LookupElement> objects = Lists.newArrayList();
        PsiClass pc = JavaPsiFacade.getInstance(myElement.getProject()).findClass(lookupStrings[0], GlobalSearchScope.allScope(myElement.getProject()));
        if(pc != null){
            for (PsiField field : pc.getFields()) {
                objects.add( JavaLookupElementBuilder.forField(field));
                if (guardToken == 0) {
                    break;
                }
            }
        }

        return objects.toArray(new LookupElementBuilder[0]);
    }

    private final static String[] lookupStrings;

    // decodes the lookup strings from two encoded blobs
    static
    {
        String[] decoded = new String[4];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char segmentLength = '\u001f';
        int position = -1;
        int key = 35;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            segmentLength = '\u000b';
            position = -1;
            key = 86;
            lastBlob = true;
        }
        lookupStrings = decoded;
    }
}
