/*
 * Shows preview text in a multi-line IntelliJ editor instead of a single-line text field, with
 * line numbers, folding and both scrollbars. createEditor is the EditorTextField hook that builds
 * the editor. It adjusts that editor's settings and takes syntax colouring from a highlighter made
 * for a LightVirtualFile named virtualFileName in the dialog's project. The dialog is kept only to
 * reach that project when the editor is built.
 */
package com.lorveno.codegenerator.tablepreview.dialog;

import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighterFactory;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.ui.EditorTextField;

class PreviewEditorField extends EditorTextField {

    /**
     * Read in createEditor for its project, so the dialog must have its project set before the
     * editor is created.
     */
    final TemplatePreviewDialog dialog;

    private static final String virtualFileName;

    static {
        // decodes the stored file name in place with a rotating xor mask
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (76 ^ mask));
            index++;
        } while (index < chars.length);
        // Interning makes this one shared canonical instance of the name.
        virtualFileName = new String(chars).intern();
    }

    PreviewEditorField(TemplatePreviewDialog dialog, Document document, Project project, FileType fileType) {
        super(document, project, fileType);
        // The base constructor runs first, so the dialog is stored only after super returns.
        this.dialog = dialog;
    }

    @Override
    protected EditorEx createEditor() {
        EditorEx editor = super.createEditor();
        // With one-line mode off the preview can hold many lines, and the two scrollbars make long
        // lines and long previews reachable.
        editor.setOneLineMode(false);
        editor.setHorizontalScrollbarVisible(true);
        editor.setVerticalScrollbarVisible(true);
        String[] stringPool = TemplatePreviewDialog.getStringPool();
        EditorSettings settings = editor.getSettings();
        settings.setVirtualSpace(false);
        settings.setLineMarkerAreaShown(false);
        settings.setIndentGuidesShown(false);
        settings.setLineNumbersShown(true);
        settings.setFoldingOutlineShown(true);
        // Leaves three blank columns and three blank lines past the end of the text as breathing
        // room.
        settings.setAdditionalColumnsCount(3);
        settings.setAdditionalLinesCount(3);
        // The caret's row is not highlighted.
        settings.setCaretRowShown(false);
        // The factory picks the highlighter from the type of the virtual file, which is taken from
        // its name, not from the FileType given to the constructor.
        editor.setHighlighter(EditorHighlighterFactory.getInstance().
                createEditorHighlighter(this.dialog.project,
                        new LightVirtualFile(virtualFileName)));
        var marker = DomainObject.getMarker();
        // When DomainObject has no marker, a new two-element array of nulls is passed to
        // setStringPool before the editor is returned.
        if (marker == null) {
            TemplatePreviewDialog.setStringPool(new String[2]);
        }
        return editor;
    }
}
