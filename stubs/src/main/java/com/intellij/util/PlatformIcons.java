// Stand-in for the IDE's interface com.intellij.util.PlatformIcons (not in the kotlin-compiler jar): the platform's node icons.
package com.intellij.util;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

public interface PlatformIcons {
    Icon PARAMETER_ICON = IconManager.getInstance().getPlatformIcon(com.intellij.ui.PlatformIcons.Parameter);
}
