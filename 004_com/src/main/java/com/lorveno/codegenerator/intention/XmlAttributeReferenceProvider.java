package com.lorveno.codegenerator.intention;

import com.lorveno.codegenerator.config.NameUtil;
import com.lorveno.codegenerator.reference2.MethodReference;
import com.lorveno.codegenerator.sqlkeyword.TagConstants;
import com.lorveno.codegenerator.util.SearchScopes;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiShortNamesCache;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Resolves the method name held in an attribute of a statement tag to the method
 * of the class named by the enclosing tag.
 */
class XmlAttributeReferenceProvider extends PsiReferenceProvider {

    final ReferenceContext context;

    XmlAttributeReferenceProvider(ReferenceContext referenceContext) {
        this.context = referenceContext;
    }

    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        PsiElement parent = element.getParent();
        if (!(parent instanceof XmlAttribute)) {
            return PsiReference.EMPTY_ARRAY;
        }
        XmlAttribute xmla = (XmlAttribute) parent;
        if (!STRINGS[4].equals(xmla.getName())) {
            return PsiReference.EMPTY_ARRAY;
        }

        XmlTag xmlTag = xmla.getParent();
        if (xmlTag == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        if (!TagConstants.STATEMENT_TAGS.contains(xmlTag.getName())) {
            return PsiReference.EMPTY_ARRAY;
        }
        PsiElement parent1 = xmlTag.getParent();

        if (!(parent1 instanceof XmlTag)) {
            return PsiReference.EMPTY_ARRAY;
        }
        XmlTag addressTag = (XmlTag) xmlTag.getParent();

        XmlAttribute nameAttr = addressTag.getAttribute(STRINGS[3]);

        if (nameAttr == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        String qualifiedName = nameAttr.getValue();
        if (StringUtils.isEmpty(qualifiedName)) {
            return PsiReference.EMPTY_ARRAY;
        }


        PsiShortNamesCache instance = PsiShortNamesCache.getInstance(element.getProject());
        Module moduleForPsiElement = ModuleUtilCore.findModuleForPsiElement(element);
        if (moduleForPsiElement == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        GlobalSearchScope searchScope = SearchScopes.INSTANCE.getSearchScope(element);
        if (searchScope == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        PsiClass[] shortName = instance.getClassesByName(NameUtil.getShortName(qualifiedName), searchScope);

        PsiClass rightClass = null;
        for (PsiClass psiClass : shortName) {
            if (psiClass.getQualifiedName().equals(qualifiedName)) {
                rightClass = psiClass;
                break;
            }
        }
        if (rightClass == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        String name = xmla.getValue();
        PsiMethod rightMethod = null;
        PsiMethod[] methods = rightClass.getMethods();
        for (PsiMethod method : methods) {
            if (method.getName().equals(name)) {
                rightMethod = method;
            }
        }
        if (rightMethod == null) {
            return PsiReference.EMPTY_ARRAY;
        }

        return new PsiReference[]{new MethodReference((XmlAttributeValue) element, rightMethod.getNameIdentifier())};
    }

    private static final String[] STRINGS;

    static {
        String[] strings = new String[8];
        int index = decodeChunks("", '\u0016', strings, 0);
        decodeChunks("", '\u0007', strings, index);
        STRINGS = strings;
    }

    /**
     * Splits the data into chunks (each following chunk length is stored as a char before it),
     * decodes every chunk and stores it from the given index on. Returns the next free index.
     */
    private static int decodeChunks(String data, char firstLength, String[] target, int index) {
        int length = data.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 76;
                        break;
                    case 1:
                        key = 96;
                        break;
                    case 2:
                        key = 81;
                        break;
                    case 3:
                        key = 86;
                        break;
                    case 4:
                        key = 124;
                        break;
                    case 5:
                        key = 104;
                        break;
                    default:
                        key = 120;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (27 ^ key));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return index;
            }
            chunkLength = data.charAt(position);
        }
    }
}
