/*
 * Builds and shows a result-map editor when run, so it can be queued for later execution. The
 * lists and tag are read from their shared references only at that point, so values stored in them
 * after construction are the ones used.
 */
package com.lorveno.codegenerator.inspection2

import com.intellij.openapi.project.Project
import com.intellij.psi.xml.XmlTag
import com.lorveno.codegenerator.columns.ResultMapEditor
import kotlin.jvm.internal.Ref

internal class ShowResultMapDialogTask(
    private val fields: Ref.ObjectRef<*>,
    private val types: Ref.ObjectRef<*>,
    private val names: Ref.ObjectRef<*>,
    private val selects: List<XmlTag>,
    private val project: Project,
    private val tag: Ref.ObjectRef<*>
) : Runnable {

    /**
     * Casts are checked only at run time: a non-list element fails with ClassCastException inside
     * run.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        ResultMapEditor(
            fields.element as List<String>,
            types.element as List<String>,
            names.element as List<String>,
            selects,
            project,
            tag.element as XmlTag
        ).show()
    }
}
