/*
 * Handles the toolbar refresh that rebuilds the dialog after the mapper tag has changed. It first
 * checks that the tag is still valid, then re-collects the parameter and condition names into the
 * dialog. Only names not seen before get defaults, so values and checkbox states the user already
 * set are kept. It then clears and rebuilds the field rows and asks for a new preview, all through
 * the dialog's static accessors. Entries for names that no longer appear stay in the maps.
 */
package com.lorveno.codegenerator.dbconsole;

import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.lorveno.codegenerator.mapper.MapperSqlParser;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Re-reads the mapper tag and rebuilds the dialog's fields and preview.
 */
class RefreshAction extends AnAction {

    /**
     * Two messages used for the invalid-tag error, with index 1 as the body and index 0 as the
     * title.
     */
    private static final String[] MESSAGES;

    static {
        // Uses the same chunk scheme as QueryConsoleDialog but has one block and key 81. After
        // each chunk, the next character gives the next chunk's length, and the loop ends when the
        // index passes the end.
        String[] texts = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = '\r';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (81 ^ mask));
            }
            texts[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
            } else {
                break;
            }
        }
        MESSAGES = texts;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        // A tag whose file was changed or removed is no longer valid, so nothing is rebuilt from
        // it.
        if (!QueryConsoleDialog.getXmlTag(dialog).isValid()) {
            Project project1 = QueryConsoleDialog.getProject(dialog);
            Messages.showErrorDialog(project1, MESSAGES[1], MESSAGES[0]);
            return;
        }

        QueryConsoleDialog.setCheckedNames(dialog, MapperSqlParser.INSTANCE.collectParameterNames(QueryConsoleDialog.getXmlTag(dialog)));
        for (String checkedName : QueryConsoleDialog.getCheckedNames(dialog)) {
            // A new parameter defaults to checked, and an existing entry keeps the user's choice.
            if (!QueryConsoleDialog.getCheckedStates(dialog).containsKey(checkedName)) {
                QueryConsoleDialog.getCheckedStates(dialog).put(checkedName, true);
            }
        }

        LinkedHashSet<String> textFieldNames = MapperSqlParser.INSTANCE.collectConditionNames(QueryConsoleDialog.getXmlTag(dialog));
        QueryConsoleDialog.setTextFieldNames(dialog, textFieldNames);
        Map<String, String> textToValue = XmlMapperUtil.INSTANCE.findParamDefaultValues(QueryConsoleDialog.getXmlTag(dialog));
        for (String textFieldName : QueryConsoleDialog.getTextFieldNames(dialog)) {
            // A new condition takes the tag's default value or an empty string, and an existing
            // value is left as typed.
            if (!QueryConsoleDialog.getTextValues(dialog).containsKey(textFieldName)) {
                QueryConsoleDialog.getTextValues(dialog).put(textFieldName, textToValue.getOrDefault(textFieldName, ""));
            }
        }

        // build field
        QueryConsoleDialog.getFieldsPanel(dialog).removeAll();
        // Rows are rebuilt only after removeAll, because rebuildFields appends.
        QueryConsoleDialog.rebuildFields(dialog);
        // Revalidate and repaint make the new rows appear without reopening the dialog.
        QueryConsoleDialog.getCenterPanel(dialog).revalidate();
        QueryConsoleDialog.getCenterPanel(dialog).repaint();
        // trigger refresh preview
        QueryConsoleDialog.refreshPreview(dialog);
    }

    /**
     * The dialog whose state this action reads and rewrites.
     */
    final QueryConsoleDialog dialog;

    public RefreshAction(QueryConsoleDialog dialog) {
        // Created with an icon only and no text.
        super(AllIcons.Actions.Refresh);
        this.dialog = dialog;
    }
}
