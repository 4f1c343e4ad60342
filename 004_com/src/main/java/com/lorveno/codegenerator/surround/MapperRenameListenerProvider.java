/*
 * Supplies IntelliJ refactoring listeners that keep mapper XML file names in step with renamed
 * classes. getListener returns a ClassRenameListener only for PsiClass elements. After a rename,
 * that listener's RenameRunnable calls applyRename, which forwards to renameMapperFiles. That
 * method finds the mappers linked to the old class through MapperUtil and renames each mapper's
 * file after the new class name, keeping its extension. Null arguments raise
 * IllegalArgumentException with a message built from a decoded string table.
 */
package com.lorveno.codegenerator.surround;

import com.lorveno.codegenerator.completion2.MapperUtil;
import com.lorveno.codegenerator.dom.model.Mapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.listeners.RefactoringElementListenerProvider;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MapperRenameListenerProvider implements RefactoringElementListenerProvider {
    public MapperRenameListenerProvider() {
    }

    @Nullable
    public RefactoringElementListener getListener(PsiElement element) {
        return element instanceof PsiClass ? new ClassRenameListener(this, element) : null;
    }

    /**
     * Must run inside a write action, which RenameRunnable arranges, because VirtualFile.rename
     * modifies files.
     */
    private void renameMapperFiles(@NotNull final PsiClass toRename, @NotNull final PsiClass newElement) {
        String label = XmlRefactoringSupportProvider.getLabel();
        if (toRename == null) {
            throwNullArgument(0);
        }

        if (newElement == null) {
            throwNullArgument(1);
        }

        // The search uses the old class and that class's project.
        Collection<Mapper> allMapperFor = MapperUtil.getMappersForClass(toRename.getProject(), toRename);
        try {
            Iterator iterator = allMapperFor.iterator();
            Mapper mapper;
            // Without a label only the first mapper is handled.
            do {
                // Returns as soon as no mappers remain, including when the collection is empty.
                if (!iterator.hasNext()) {
                    return;
                }

                mapper = (Mapper)iterator.next();
                // Walks from the mapper's XML tag to its original element's containing file,
                // because the virtual file is what gets renamed.
                final VirtualFile virtualFile = mapper.getXmlTag().getOriginalElement().getContainingFile().getVirtualFile();
                if (null != virtualFile) {
                    // Builds the new name from the renamed class's name and the file's current
                    // extension, passing this provider as the requestor. An IOException from
                    // rename leaves the loop and is dropped, so later mappers keep their names.
                    virtualFile.rename(this, newElement.getName() + "" + virtualFile.getExtension());
                }
            } while(label != null);
        } catch (IOException e) {
        }

    }

    /**
     * Always throws. Id 1 picks strings[3] as the first argument; other ids pick strings[3] when
     * getLabel returns null and strings[2] otherwise. strings[4] and strings[1] follow as the
     * second and third arguments to the format string strings[0].
     */
    private static void throwNullArgument(int id) {
        String label = XmlRefactoringSupportProvider.getLabel();
        Object[] args = new Object[3];
        switch (id) {
            case 1:
                args[0] = strings[3];
                break;
            default:
                args[0] = label == null ? strings[3] : strings[2];
        }
        args[1] = strings[4];
        args[2] = strings[1];
        String exceptionMessage = String.format(strings[0], args);

        throw new IllegalArgumentException(exceptionMessage);
    }

    /**
     * A package-level entry point, so RenameRunnable can reach the private renameMapperFiles.
     */
    static void applyRename(MapperRenameListenerProvider provider, PsiClass toRename, PsiClass newElement) {
        provider.renameMapperFiles(toRename, newElement);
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
        int key = 93;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 77;
                        break;
                    }
                    case 1: {
                        mask = 98;
                        break;
                    }
                    case 2: {
                        mask = 89;
                        break;
                    }
                    case 3: {
                        mask = 47;
                        break;
                    }
                    case 4: {
                        mask = 4;
                        break;
                    }
                    case 5: {
                        mask = 81;
                        break;
                    }
                    default: {
                        mask = 42;
                        break;
                    }
                }
                // key is 93 on the first pass and 14 on the second; the mask repeats every seven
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
            // The second pass reuses the same decoded array; the secondPass flag ends the loop
            // after it.
            packed = "";
            packedLength = "".length();
            partLength = '\b';
            position = -1;
            key = 14;
            secondPass = true;
        }
        strings = decoded;
    }
}
