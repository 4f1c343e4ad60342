// Stand-in for IntelliJ IDEA's com.intellij.ui.content.ContentFactory (not in the kotlin-compiler jar).
package com.intellij.ui.content;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface ContentFactory {
    static ContentFactory getInstance() {
        // Drops displayName and isLockable, which the IDE's content keeps.
        return (component, displayName, isLockable) -> new Content() {
            private Icon icon;

            @Override
            public JComponent getComponent() {
                return component;
            }

            @Override
            public void setIcon(Icon icon) {
                this.icon = icon;
            }
        };
    }

    Content createContent(JComponent component, String displayName, boolean isLockable);
}
