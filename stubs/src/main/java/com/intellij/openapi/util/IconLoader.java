// Stand-in for the IDE's com.intellij.openapi.util.IconLoader (not in the kotlin-compiler jar).
package com.intellij.openapi.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;

public final class IconLoader {
    private IconLoader() {
    }

    /** An empty icon, as {@link #getIcon(String, Class)}. */
    @NotNull
    public static Icon getIcon(@NotNull String path) {
        return new ImageIcon();
    }

    /** An empty icon: the stand-in does not render SVG or PNG resources. */
    @NotNull
    public static Icon getIcon(@NotNull String path, @NotNull Class<?> aClass) {
        return new ImageIcon();
    }
}
