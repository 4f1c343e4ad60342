/*
 * Extends the XML refactoring support provider and holds a JVM-static nullable array that
 * companion initialization fills with two null slots.
 */
package com.lorveno.codegenerator.K.legacy

import com.lorveno.codegenerator.surround.XmlRefactoringSupportProvider

@Deprecated("use extract sql ref action instead")
class StringTable : XmlRefactoringSupportProvider() {

    companion object {
        @JvmStatic
        var values: Array<String?>? = null

        init {
            if (values == null) {
                values = arrayOfNulls(2)
            }
        }
    }

}
