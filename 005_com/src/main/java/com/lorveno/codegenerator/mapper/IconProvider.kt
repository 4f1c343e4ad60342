package com.lorveno.codegenerator.mapper

import com.intellij.ui.IconManager
import com.intellij.ui.PlatformIcons
import javax.swing.Icon

/**
 * The plugin's icons, taken from the platform's icon set.
 */
object IconProvider {
    /**
     * The lookup, intention, icon() and tool-window accessors all return this one icon, so
     * changing it changes all of them.
     */
    @JvmStatic
    fun getIcon(): Icon = IconManager.getInstance().getPlatformIcon(PlatformIcons.Interface)

    /** The icon of columns offered from the SQL of a statement. */
    @JvmStatic
    val lookupIcon: Icon
        get() = getIcon()

    @JvmStatic
    fun intentionIcon(): Icon = getIcon()

    @JvmStatic
    fun icon(): Icon = getIcon()

    /**
     * The method icon, the one accessor not sharing the interface icon.
     */
    @JvmStatic
    fun navigationIcon(): Icon = IconManager.getInstance().getPlatformIcon(PlatformIcons.Method)

    /** The SQL log's "Jump to xml" entry: the icon of a mapper XML file. */
    /** The SQL-log tool window's icon. */
    @JvmStatic
    fun getToolWindowIcon(): Icon = getIcon()

    /**
     * Uses the platform's custom-file-type icon.
     */
    @JvmStatic
    fun getJumpToXmlIcon(): Icon = IconManager.getInstance().getPlatformIcon(PlatformIcons.CustomFileType)
}
