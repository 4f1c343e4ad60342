package com.lorveno.codegenerator.language

import com.lorveno.codegenerator.util.IconProvider

object CodeGenIcons {
    val icon = IconProvider.getSecondaryIcon()
}
