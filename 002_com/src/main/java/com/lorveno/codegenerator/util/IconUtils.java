package com.lorveno.codegenerator.util;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Loads the plugin's icons from its own resources.
 */
public final class IconUtils {

    private IconUtils() {
    }

    public static Icon loadIcon(String path) {
        // Resolved through this class's class loader, so the path must be among the plugin's
        // resources.
        return IconLoader.getIcon(path, IconUtils.class);
    }
}
