/*
 * Caches IconProvider's small icon once for the file type's getIcon.
 */
package com.lorveno.codegenerator.language

import com.lorveno.codegenerator.completion2.IconProvider

object CodeGenIcons {
    val icon = IconProvider.getSmallIcon()
}
