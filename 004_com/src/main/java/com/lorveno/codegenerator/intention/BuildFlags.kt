package com.lorveno.codegenerator.intention

class BuildFlags {
    companion object {
        val primaryText: String
            get() = textValue
        val secondaryText: String
            get() = titleValue
    }
}
