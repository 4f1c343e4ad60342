package com.lorveno.codegenerator.ai

import icons.SmallActionIcons
import javax.swing.Icon

/**
 * The presentation that the plugin's actions take when they give none of their own: the small
 * action icon.
 */
object ActionDefaults {

    @JvmStatic
    fun icon(): Icon = SmallActionIcons.actionSmall

    /**
     * Gives the same icon as icon(), as defaults() does.
     */
    @JvmStatic
    fun get(): Icon = icon()

    @JvmStatic
    fun defaults(): Icon = icon()
}
