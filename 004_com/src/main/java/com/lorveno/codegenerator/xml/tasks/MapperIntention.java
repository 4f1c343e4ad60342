/*
 * Provides an editor intention that is offered only while the caret sits on an interface's header,
 * before the opening brace of its body. Invoking it schedules a CreateFileTask for that interface
 * via invokeLater rather than running work inline. render builds a one-entry template model from
 * the mapper text and renders a fixed template through TemplateRenderer.
 */
package com.lorveno.codegenerator.xml.tasks;

import com.lorveno.codegenerator.freemarker.TemplateRenderer;
import com.google.common.collect.Maps;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MapperIntention extends BaseAction {

    /**
     * Filled by the static block the same way as the other label tables: chunks XORed with a seed
     * and a position-based mask. Index 3 is the intention text, and 6 and 10 are the template name
     * and model key used by render.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 7;
        int pos = -1;
        int seed = 118;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the remaining entries come from a second block with its own seed
            packed = "";
            packedLength = packed.length();
            chunkLength = 62;
            pos = -1;
            seed = 47;
            lastPart = true;
        }
        messages = decoded;
    }


    /**
     * Only elements whose parent is a PsiClass lead to any action; other elements are ignored
     * silently. The task runs on the event thread at a later point, after this call returns.
     */
    public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
        if (element != null && element.getParent() instanceof PsiClass) {
            PsiClass psiClass = (PsiClass) element.getParent();
            ApplicationManager.getApplication().invokeLater(new CreateFileTask(this,
                    project, psiClass, editor));
        }
    }

    /**
     * The model holds one entry, the mapper text under messages[10], and the template named by
     * messages[6] is rendered with it.
     */
    public static String render(String directory, String fileName, String mapperIml) {
        Map<String, Object> params = Maps.newHashMap();
        params.put(messages[10], mapperIml);
        return TemplateRenderer.render(messages[6], params);
    }

    public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
        // Covers only interfaces; any other class, or an element not directly inside a class,
        // falls through to false.
        if (element != null && element.getParent() instanceof PsiClass) {
            PsiClass psiClass = (PsiClass) element.getParent();
            if (psiClass.isInterface()) {
                PsiElement lbrace = psiClass.getLBrace();
                // A null brace means the interface has no body yet, so the header position cannot
                // be bounded and the intention is withheld.
                if (lbrace == null) {
                    return false;
                } else {
                    // Only before the opening brace of the interface body.
                    return element.getTextOffset() < lbrace.getTextOffset();
                }

            }
        }

        return false;
    }

    @NotNull
    public String getText() {
        // Label shown for this intention in the editor's intention list.
        return messages[3];
    }
}
