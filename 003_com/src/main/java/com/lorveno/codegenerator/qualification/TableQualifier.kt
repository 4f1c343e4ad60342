/*
 * Decides whether an SQL table reference gets qualified. It resolves a DasObject, picks table or
 * alias qualification from the editor options by that object's kind, and asks that setting with
 * argument 1. It also seeds a five-slot domain object array when none is registered.
 */
package com.lorveno.codegenerator.qualification

import com.lorveno.codegenerator.myconfigurable.DomainObject
import com.intellij.database.model.DasObject
import com.intellij.database.model.ModelConsts
import com.intellij.database.util.DasUtil
import com.intellij.sql.editor.SqlEditorOptions
import com.intellij.sql.psi.SqlTableType
import com.intellij.util.ObjectUtils
import com.intellij.util.PairFunction

internal class TableQualifier<Arg1, Arg2, ResultType>(
    private val editorOptions: SqlEditorOptions
) : PairFunction<SqlTableType, Int?, Boolean> {
    override fun `fun`(t: SqlTableType, integer: Int?): Boolean {
        return shouldQualify(t, integer)
    }

    fun shouldQualify(type: SqlTableType, integer: Int?): Boolean {
        // Without registered domain objects the table type itself is used as the object
        val dasObject:DasObject? = if (InjectedSqlColumnAction.getDomainObjects() != null) {
            // The index must be non-null here or !! throws; a qualifier that is not a DasObject
            // becomes null.
            ObjectUtils.tryCast(type.getColumnQualifier(integer!!), DasObject::class.java)
        }  else {
            // Throws ClassCastException if the type is not a DasObject.
            type as DasObject
        }
        val isTable = ModelConsts.TABLE_OR_VIEW_KINDS.contains(
            DasUtil.getKind(dasObject)
        )
        val qualification =
            if (isTable) editorOptions.tableQualification else editorOptions.aliasQualification
        val shouldQualify = qualification.shouldQualify(1)
        if (DomainObject.getDomainObjects() == null) {
            InjectedSqlColumnAction.setDomainObjects(arrayOfNulls<DomainObject>(5))
        }
        return shouldQualify
    }
}
