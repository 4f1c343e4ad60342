/*
 * Defines the editor action that opens the SQL console dialog for one mapper XML tag. The action
 * keeps the tag it was created for, and when it fires it hands itself and the event to
 * ShowDialogRunnable, which is queued with invokeLater rather than run inline. ShowDialogRunnable
 * reads the tag back through the static getTag accessor.
 */
package com.lorveno.codegenerator.dbconsole;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.xml.XmlTag;

public class ConsoleAction extends AnAction {

    /**
     * Label shown for the action, computed once when the class loads.
     */
    private static final String actionText;
    private XmlTag tag;

    static {
        // Each character is XORed with 9 combined with a mask chosen by its position modulo 7, so
        // positions 2 and 9 use the same mask.
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (9 ^ mask));
        }
        actionText = new String(chars).intern();
    }

    /**
     * The label comes from the static block, and the run icon marks the action as one that
     * executes something.
     */
    public ConsoleAction(XmlTag tag) {
        super(actionText, null, AllIcons.RunConfigurations.TestState.Run);

        this.tag = tag;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        // Queued for a later turn of the event thread instead of opening the dialog inside the
        // action callback.
        ApplicationManager.getApplication().invokeLater(new ShowDialogRunnable(this, e));
    }

    /**
     * Static accessor so ShowDialogRunnable can read the private tag.
     */
    static XmlTag getTag(ConsoleAction action) {
        return action.tag;
    }
}
