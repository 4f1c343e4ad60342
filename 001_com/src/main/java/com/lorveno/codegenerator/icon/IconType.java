package com.lorveno.codegenerator.icon;

/**
 * Icon sets a profile can choose; the name is what the profile stores.
 */
public enum IconType {
    DEFAULT("default");

    private final String iconName;

    IconType(String iconName) {
        this.iconName = iconName;
    }

    public String iconName() {
        return iconName;
    }
}
