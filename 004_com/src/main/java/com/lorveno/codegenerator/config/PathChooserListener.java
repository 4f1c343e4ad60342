/*
 * Opens a single-folder chooser limited to the project's base directory, with the dialog's
 * PsiClass file preselected. PathChooserConsumer then copies the chosen path into the text field
 * given at construction. The title and description come from a two-entry string table built in the
 * static initializer, using the same chunked XOR scheme as the other listeners but its own seed
 * and keys.
 */
package com.lorveno.codegenerator.config;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class PathChooserListener implements ActionListener {
    /**
     * Entry 1 is the chooser title and entry 0 its description, the reverse of
     * BrowseFolderListener.
     */
    private static final String[] TEXTS;

    static {
        // Decodes the packed string table.
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // This is the length of the first chunk only; every later length is read from the packed
        // text itself.
        char chunkLength = '\u001d';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            // The offset++ above skips the length character, so the substring starts at the
            // chunk's first character.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int seed = 1;
            int pos = 0;
            while (true) {
                if (charCount <= pos) {
                    decoded[index++] = new String(chars).intern();
                    // The outer loop repeats until the offset passes the end of the packed text,
                    // and then the table is assigned.
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    TEXTS = decoded;
                    break outer;
                }
                int key;
                // The seven keys repeat every seven characters.
                switch (pos % 7) {
                    case 0:
                        key = 92;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 16;
                        break;
                    case 3:
                        key = 116;
                        break;
                    case 4:
                        key = 39;
                        break;
                    case 5:
                        key = 122;
                        break;
                    default:
                        key = 45;
                        break;
                }
                // Each character is XORed with seed ^ key; with seed 1, this differs from the raw
                // key only in its lowest bit.
                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
                pos++;
            }
        }
    }

    final GenSqlDialog owner;
    /**
     * Package-private so PathChooserConsumer can write the chosen path into it.
     */
    final JTextField pathField;

    PathChooserListener(GenSqlDialog owner, JTextField pathField) {
        this.owner = owner;
        this.pathField = pathField;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FileChooserDescriptor fileChooserDescriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        fileChooserDescriptor.setShowFileSystemRoots(true);
        fileChooserDescriptor.setTitle(TEXTS[1]);
        fileChooserDescriptor.setDescription(TEXTS[0]);
        fileChooserDescriptor.setHideIgnored(false);
        // setRoots limits the tree to the project's base directory, so folders above it cannot be
        // browsed to.
        fileChooserDescriptor.setRoots(new VirtualFile[]{GenSqlDialog.getProject(this.owner).getBaseDir()});
        // The file containing the dialog's PsiClass is the initial selection, so that class and
        // its containing file must be present.
        FileChooser.chooseFiles(fileChooserDescriptor, GenSqlDialog.getProject(this.owner), GenSqlDialog.getPsiClass(this.owner).getContainingFile().getVirtualFile(), new PathChooserConsumer(this));
    }
}
