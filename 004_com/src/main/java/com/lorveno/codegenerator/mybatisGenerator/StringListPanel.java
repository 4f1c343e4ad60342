/*
 * A list panel with add, edit and delete, where adding or editing an entry opens a
 * CompletionEditDialog that gets storedValues as its items. A cancelled dialog returns the text
 * the edit started with. reloadItems replaces the shown entries with a list sorted regardless of
 * case, and getValues reads them back. When ConfigPanel.isVisualMode() is false, getValues keeps
 * only the first entry.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.ui.AddEditDeleteListPanel;
import com.intellij.ui.ListSpeedSearch;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Panel for editing String list
 */
public class StringListPanel extends AddEditDeleteListPanel<String> {
    private Project project;
    /**
     * Kept apart from the shown entries; each edit dialog gets this list, and it is never added to
     * the panel's own list.
     */
    private List<String> storedValues;

    private static final String[] STRINGS;

    // Decodes this class's string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 107;
                        break;
                    case 3:
                        key = 126;
                        break;
                    case 4:
                        key = 118;
                        break;
                    case 5:
                        key = 8;
                        break;
                    default:
                        key = 119;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (33 ^ key));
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

    public StringListPanel(String title, Project project, List<String> storedValues, List<String> values) {
        super(title, values);
        this.project = project;
        this.storedValues = storedValues;

        // The instance is not stored; creating it is enough to add type-to-search to myList.
        new ListSpeedSearch(myList);
    }

    public List<String> getStoredValues() {
        return storedValues;
    }

    public void setStoredValues(List<String> storedValues) {
        this.storedValues = storedValues;
    }

    @Nullable
    @Override
    protected String findItemToAdd() {
        // Adding starts from empty text, so cancelling returns "" and not null.
        return editItem("", STRINGS[0]);
    }

    @Nullable
    private String editItem(String item, String title) {
        CompletionEditDialog dialog = new CompletionEditDialog(project, storedValues, item);
        // True only when OK was pressed, which also means validation passed, so the result is
        // trimmed and non-blank.
        if(dialog.showAndGet()) {
            return dialog.getResult();
        } else {
            return item;
        }
    }

    @Override
    protected String editSelectedItem(String item) {
        // Editing starts from the selected entry's text, so cancelling returns that entry
        // unchanged.
        return editItem(item, STRINGS[1]);
    }

    public void reloadItems(List<String> ruleList) {
        // Clearing first makes the reload replace the entries instead of adding to them.
        myListModel.clear();
        // Sorts without regard to case, so "b", "A", "c" become "A", "b", "c".
        ruleList.stream().sorted(String.CASE_INSENSITIVE_ORDER).forEach(x -> myListModel.addElement(x));
    }

    public List<String> getValues() {
        boolean visualMode = ConfigPanel.isVisualMode();
        List<String> strings = Lists.newArrayList();
        for (final Object value : getListItems()) {
            strings.add((String) value);
            // When not in visual mode the loop stops after the first entry, so the result holds at
            // most one value; an empty panel gives an empty list.
            if (!visualMode) {
                break;
            }
        }
        return strings;
    }

    public void addRule(String rule) {
        // Appends at the end without the sorting that reloadItems applies.
        addElement(rule);
    }
}
