package com.lorveno.codegenerator.icon;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Icon sets a profile can choose; the name is what the profile stores. BACK_ARROW is the set used
 * where a profile names none that is known.
 */
public enum IconType {
    DEFAULT("default"),
    BACK_ARROW("back_arrow");

    private final String iconName;

    IconType(String iconName) {
        this.iconName = iconName;
    }

    public String iconName() {
        return iconName;
    }

    /** The icon set stored under this name, or null where no set has it. */
    public static IconType fromName(String name) {
        for (IconType iconType : values()) {
            // The match uses equals, so it is case-sensitive, and a null name matches nothing and
            // gives null.
            if (iconType.iconName.equals(name)) {
                return iconType;
            }
        }
        return null;
    }

    public String getPath() {
        // e.g. BACK_ARROW gives /icon/back_arrow.svg, and getAltPath gives
        // /icon/back_arrow_alt.svg.
        return "/icon/" + iconName + ".svg";
    }

    public String getAltPath() {
        return "/icon/" + iconName + "_alt.svg";
    }

    public Icon getIcon() {
        // The path is resolved through IconType's class loader.
        return IconLoader.getIcon(getPath(), IconType.class);
    }

    public Icon getAltIcon() {
        return IconLoader.getIcon(getAltPath(), IconType.class);
    }
}
