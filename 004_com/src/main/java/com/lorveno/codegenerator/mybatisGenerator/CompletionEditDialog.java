/*
 * A modal dialog for entering one value in a single text field with completion. The constructor
 * first builds the layout, which creates the text field and the panel that holds it, then sets the
 * starting text and title, and calls init last. The completion provider is given this dialog, and
 * the package-level getItems gives it the item list. Validation rejects blank input, and OK stores
 * the trimmed text in result, which the caller reads after the dialog closes.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.textCompletion.TextFieldWithCompletion;

import java.awt.Container;
import java.awt.Insets;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Dialog for editing a single item using field completion
 */
public class CompletionEditDialog extends DialogWrapper {
    private final Project project;
    /**
     * Holds the caller's list reference as passed, not a copy, so changes the caller makes later
     * are seen through getItems.
     */
    private final List<String> items;
    private String initialText;

    /**
     * Created by createTextField inside buildLayout, so it is null until buildLayout has run.
     */
    private TextFieldWithCompletion textField;
    private JPanel centerPanel;

    /**
     * Stays null unless the dialog was closed with OK; after OK it holds the trimmed, non-blank
     * text.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    private String result;

    private static final String[] STRINGS;

    // Decodes this class's string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 123;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 47;
                        break;
                    case 4:
                        key = 113;
                        break;
                    case 5:
                        key = 57;
                        break;
                    default:
                        key = 94;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (68 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    public CompletionEditDialog(Project project, List<String> items, String initialText) {
        // The boolean is DialogWrapper's canBeParent flag, so other dialogs may open on top of
        // this one.
        super(project, true);
        this.project = project;
        this.items = items;
        this.initialText = initialText;
        // Must run before setText and init: it creates textField, so setText would fail without
        // it, and it builds centerPanel, which init asks for through createCenterPanel.
        buildLayout();
        textField.setText(initialText);
        setTitle(STRINGS[1]);
        // DialogWrapper builds its window here and calls createCenterPanel, so everything that
        // panel needs must already exist.
        init();
    }

    private void createTextField() {
        // Starts with empty text; the constructor puts the real starting text in afterwards.
        textField = new TextFieldWithCompletion(project, new CompletionProvider(this), "", true, true, true);
    }

    @Override
    protected void doOKAction() {
        // Trims before storing, so input "  id  " is returned as "id"; the superclass call then
        // closes the dialog with OK.
        result = textField.getText().trim();
        super.doOKAction();
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        // isBlank treats null, empty and whitespace-only text as blank, so "   " is rejected;
        // together with the trim in doOKAction this means result is never empty.
        if (StringUtils.isBlank(textField.getText())) {
            // Ties the message from the string table to the text field; returning null below means
            // the input is valid.
            return new ValidationInfo(STRINGS[0], textField);
        }
        return null;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // Only centerPanel is handed to the dialog, a one-cell grid that holds the text field.
        return centerPanel;
    }

    /**
     * Returns the raw list reference and not a copy, so whoever calls it can change the dialog's
     * items.
     */
    static List getItems(CompletionEditDialog dialog) {
        return dialog.items;
    }

    /**
     * Generated layout code
     */
    private void buildLayout() {
        // Has to run first, because the text field is added to centerPanel below.
        createTextField();

        Container panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        centerPanel = new JPanel();
        centerPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(centerPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        centerPanel.add(textField, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }
}
