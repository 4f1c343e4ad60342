/*
 * Declares an inspection that supplies only a display name and a group, overriding no check of its
 * own.
 */
package com.lorveno.codegenerator.view.quickfix

import com.intellij.codeInspection.LocalInspectionTool

class CollectionTagInspection : LocalInspectionTool() {
    override fun getDisplayName(): String {
        return "check mybatis xml collection tag"
    }

    override fun getGroupDisplayName(): String {
        return "MybatisCodeHelperCheck"
    }
}
