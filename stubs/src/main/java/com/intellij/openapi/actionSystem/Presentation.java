// Stand-in for the IDE's class com.intellij.openapi.actionSystem.Presentation (not in the served core).
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public final class Presentation {
    private String text;
    private String description;
    private Icon icon;
    private boolean enabled = true;
    private boolean visible = true;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabledAndVisible(boolean enabled) {
        this.enabled = enabled;
        this.visible = enabled;
    }

    public boolean isEnabledAndVisible() {
        return enabled && visible;
    }
}
