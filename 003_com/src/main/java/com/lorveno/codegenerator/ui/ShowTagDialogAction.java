/*
 * An IDE action tied to one XML tag. When it is triggered, it queues a task that opens the query
 * preview dialog for that tag. Its display text is computed once in the static initializer and
 * passed to the superclass together with a run icon.
 */
package com.lorveno.codegenerator.ui;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.xml.XmlTag;

public class ShowTagDialogAction extends AnAction {
    XmlTag tag;
    /**
     * Assigned only by the static initializer below, and passed as the action text by every
     * instance's constructor.
     */
    private static final String TEXT;

    // Decodes the action's text when the class is loaded
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            // The key cycles through seven values based on the character's position. Each
            // character is then XORed with 65 XOR that key.
            switch (index % 7) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 91;
                    break;
                case 4:
                    key = 43;
                    break;
                case 5:
                    key = 119;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (65 ^ key));
            index++;
        } while (index < length);
        TEXT = new String(chars).intern();
    }

    public ShowTagDialogAction(XmlTag tag) {
        super(TEXT, null, AllIcons.RunConfigurations.TestState.Run);
        this.tag = tag;
    }

    @Override
    public void actionPerformed(final AnActionEvent event) {
        // Hands the dialog task to the IDE's event dispatch thread, so it runs later instead of
        // inside this callback.
        ApplicationManager.getApplication().invokeLater((new ShowTagDialogTask(this, event)));
    }
}
