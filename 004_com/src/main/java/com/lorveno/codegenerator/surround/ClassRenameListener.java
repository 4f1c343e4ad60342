/*
 * A refactoring listener that MapperRenameListenerProvider creates for each PsiClass being
 * refactored. When the element is renamed and the new element is a PsiClass, it schedules a
 * RenameRunnable as a write action. That runnable calls back into the provider with the original
 * class and the renamed class. Moves are only checked for null and otherwise ignored.
 */
package com.lorveno.codegenerator.surround;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;

import org.jetbrains.annotations.NotNull;

class ClassRenameListener implements RefactoringElementListener {
    /**
     * The element given to getListener, meaning the class before renaming; RenameRunnable reads it
     * as the rename source.
     */
    final PsiElement element;
    /**
     * A back-reference that RenameRunnable uses to reach the provider's package-level applyRename.
     */
    final MapperRenameListenerProvider provider;

    ClassRenameListener(MapperRenameListenerProvider provider, PsiElement element) {
        this.provider = provider;
        this.element = element;
    }

    public void elementMoved(@NotNull PsiElement newElement) {
        // An explicit check behind the @NotNull contract; id 0 reaches the default branch of
        // throwNullArgument.
        if (newElement == null) {
            throwNullArgument(0);
        }

    }

    public void elementRenamed(@NotNull PsiElement newElement) {
        if (newElement == null) {
            throwNullArgument(1);
        }

        if (newElement instanceof PsiClass) {
            // Renaming files changes the virtual file system, which IntelliJ allows only inside a
            // write action, so the work is wrapped in RenameRunnable and run through the
            // Application.
            ApplicationManager.getApplication().runWriteAction(new RenameRunnable(this, newElement));
        }

    }

    /**
     * Never returns normally. Id 1 always picks strings[1]; any other id picks strings[1] when
     * getLabel returns null and strings[3] otherwise. The format string strings[0] receives
     * strings[4], strings[2] and that detail as its three arguments.
     */
    private static void throwNullArgument(int id) {
        String label = XmlRefactoringSupportProvider.getLabel();
        String detail;
        switch (id) {
            case 1:
                detail = strings[1];
                break;
            default:
                detail = label == null ? strings[1] : strings[3];
        }
        String exceptionMessage = String.format(strings[0], new Object[]{strings[4], strings[2], detail});
        throw new IllegalArgumentException(exceptionMessage);
    }

    private static final String[] strings;

    // XOR-decodes the string table in two passes; each part is preceded by its length.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '>';
        int position = -1;
        int key = 31;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 35;
                        break;
                    }
                    case 1: {
                        mask = 91;
                        break;
                    }
                    case 2: {
                        mask = 74;
                        break;
                    }
                    case 3: {
                        mask = 106;
                        break;
                    }
                    case 4: {
                        mask = 69;
                        break;
                    }
                    case 5: {
                        mask = 124;
                        break;
                    }
                    default: {
                        mask = 124;
                        break;
                    }
                }
                // key is 31 on the first pass and 121 on the second; the mask repeats every seven
                // positions.
                chars[index] = (char)(chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            // After the first packed string is used up, the loop resets the string, position,
            // length and key for a second pass. The secondPass flag stops the loop when that pass
            // ends too. Both passes fill the same decoded array in order.
            packed = "";
            packedLength = "".length();
            partLength = '\f';
            position = -1;
            key = 121;
            secondPass = true;
        }
        strings = decoded;
    }
}
