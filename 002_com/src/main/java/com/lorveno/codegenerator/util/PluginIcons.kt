/*
 * Supplies the icon shown for test-case generation, SmallActionIcons.actionSmall.
 */
package com.lorveno.codegenerator.util

import icons.SmallActionIcons
import javax.swing.Icon

object PluginIcons {
    @JvmStatic
    fun testCaseIcon(): Icon = SmallActionIcons.actionSmall
}
