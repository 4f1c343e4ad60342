package com.lorveno.codegenerator.table.model.element

class MethodOptions {
    var methodName: String? = null
    var alias: String? = null
    var isEnabled = false
        private set

    // Accepts a nullable value but requires it to be set
    fun setEnabled(enabled: Boolean?) {
        isEnabled = enabled!!
    }
}
