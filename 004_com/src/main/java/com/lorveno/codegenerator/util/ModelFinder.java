/*
 * Helper queries over the IntelliJ DOM model of XML files. Two methods gather the root DOM
 * elements of every file of a given type: one searches the whole project with libraries, the other
 * searches only project content and only when the element belongs to a module. Another tests
 * whether a PSI file is XML with a root tag whose name comes from a string table built once by the
 * static initializer. The last resolves an XML attribute to a class and returns names taken from
 * it.
 */
package com.lorveno.codegenerator.util;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomService;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Provides convenience/helper method for search {@link DomElement}.
 * <p/>
 *
 */
public final class ModelFinder {
    /**
     * Throwing here also blocks instantiation through reflection, not just through the private
     * access.
     */
    private ModelFinder() {
        throw new UnsupportedOperationException();
    }

    /**
     * Filled once by the static initializer; index 3 supplies the root tag name that
     * hasMatchingRootTag compares against.
     */
    private static final String[] STRINGS;

    // Decodes the XOR-masked string table used by this class.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // The chunk length and key shown here apply to the first block only; the second block
        // resets both further down.
        int chunkLength = 7;
        int key = 4;
        boolean lastBlock = false;
        int index = -1;
        while (true) {
            index++;
            // The index is advanced before slicing, so each chunk starts just after the length
            // character that announced it.
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                // Each character is XORed with the block key combined with a mask chosen by its
                // position modulo 7, so the same character decodes differently at different
                // offsets.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            // Interning lets the tag-name comparison share one canonical String instance.
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < length) {
                // The character that follows a chunk gives the length of the next chunk.
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block is used up, the loop switches to a second block with its own
            // key and starting chunk length, then stops once that block is done.
            encoded = "";
            length = encoded.length();
            chunkLength = 4;
            key = 37;
            index = -1;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    /**
     * Returns a {@link Collection} of {@link DomElement}'s in the {@link Project}. This could include imported and dependent modules if any.
     * <p/>
     *
     * @param project The project to use for project wide search.
     * @param clazz   Type of the {@link DomElement} in concern.
     * @return A {@link Collection} of {@link DomElement}. Non-null.
     */
    @NotNull
    @NonNls
    public static <T extends DomElement> Collection<T> getFileElements(@NotNull final Project project, final Class<T> clazz) {
        // allScope covers libraries as well as project sources, so files from dependencies are
        // included.
        final GlobalSearchScope searchScope = GlobalSearchScope.allScope(project);
        final DomService service = DomService.getInstance();
        final List<DomFileElement<T>> elements = service.getFileElements(clazz, project, searchScope);
        // Collections2.transform returns a lazy view, so the function runs again each time the
        // result is iterated.
        return Collections2.transform(elements, new DomRootElementFunction<T>());
    }

    @NotNull
    @NonNls
    public static <T extends DomElement> Collection<T> getFileElementsForElement(@NotNull final PsiElement psiElement, final Class<T> clazz) {
        final Module module = ModuleUtilCore.findModuleForPsiElement(psiElement);
        // With no owning module, the method returns an empty mutable list and skips the search
        // entirely.
        if (module == null) {
            //not exist module,
            return Lists.newArrayList();

        }
        // The module serves only as a guard; the scope is the whole project's content, with
        // libraries excluded.
        final GlobalSearchScope searchScope = GlobalSearchScope.projectScope(psiElement.getProject());
        final DomService service = DomService.getInstance();
        final List<DomFileElement<T>> elements = service.getFileElements(clazz, psiElement.getProject(), searchScope);
        return Collections2.transform(elements, new DomFileRootElementFunction<T>());
    }


    public static boolean hasMatchingRootTag(@NotNull PsiFile file) {
        if (!isXmlFile(file)) {
            return false;
        }
        XmlTag rootTag = ((XmlFile) file).getRootTag();
        // The result is false both when the file has no root tag and when the tag name differs.
        return (null != rootTag) && (rootTag.getName().equals(STRINGS[3]));
    }

    static boolean isXmlFile(@NotNull PsiFile file) {
        return file instanceof XmlFile;
    }

    public static List<String> getAttributeClassNames(XmlAttribute typeHandler) {
        List<String> names = Lists.newArrayList();
        if (typeHandler != null) {
            final DomManager domManager = DomManager.getDomManager(typeHandler.getProject());
            final GenericAttributeValue domElement = domManager.getDomElement(typeHandler);
            // This returns the same empty list when the attribute has no DOM counterpart.
            if (domElement == null) return names;
            // The cast assumes the attribute's DOM value resolves to a class.
            PsiClass psiClass = (PsiClass) domElement.getValue();
            if (psiClass != null) {
                // The list produced by the helper is returned directly instead of the local one.
                final List<String> strings = PsiHelper.FieldUtils.extractNames(psiClass);
                return strings;
            }
        }
        return names;
    }
}
