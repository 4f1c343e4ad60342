/*
 * Opens IntelliJ's single-folder chooser at the project's base directory, with its title and
 * description taken from a two-entry string table built once in the static initializer. The
 * selection goes to BrowseFolderConsumer, which writes the path into the OutputFolderForm's folder
 * field.
 */
package com.lorveno.codegenerator.config;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseFolderListener implements ActionListener {
    /**
     * Entry 0 is the chooser title and entry 1 its description.
     */
    private static final String[] TEXTS;

    static {
        // Decodes the packed string table.
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // The first chunk's length is fixed here. Each later chunk's length is the packed
        // character just before that chunk, and the offset++ at the top of the loop skips over it.
        char chunkLength = '\u0012';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            // Each chunk is cut out at the current offset and then transformed one character at a
            // time.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int seed = 105;
            int pos = 0;
            while (true) {
                if (charCount <= pos) {
                    decoded[index++] = new String(chars).intern();
                    // After a chunk, the offset moves past it. If more text remains, the next
                    // length character is read and the outer loop continues; otherwise the table
                    // is published. The decoded array has room for two entries.
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    TEXTS = decoded;
                    break outer;
                }
                int key;
                // The key repeats through seven values indexed by pos % 7, so position 7 reuses
                // the key of position 0.
                switch (pos % 7) {
                    case 0:
                        key = 56;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 31;
                        break;
                    case 4:
                        key = 89;
                        break;
                    case 5:
                        key = 70;
                        break;
                    default:
                        key = 69;
                        break;
                }
                // Each character is XORed with seed ^ key. Because XOR undoes itself, running the
                // same step twice restores the input.
                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
                pos++;
            }
        }
    }

    final OutputFolderForm owner;

    BrowseFolderListener(OutputFolderForm form) {
        this.owner = form;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FileChooserDescriptor fileChooserDescriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        // Shows file-system roots and does not hide ignored files, so folders outside the project
        // tree can also be picked.
        fileChooserDescriptor.setShowFileSystemRoots(true);
        fileChooserDescriptor.setTitle(TEXTS[0]);
        fileChooserDescriptor.setDescription(TEXTS[1]);
        fileChooserDescriptor.setHideIgnored(false);
        // The chooser opens at the project's base directory and passes the chosen folders to the
        // consumer.
        FileChooser.chooseFiles(fileChooserDescriptor, OutputFolderForm.getProject(this.owner), OutputFolderForm.getProject(this.owner).getBaseDir(), new BrowseFolderConsumer(this));
    }
}
