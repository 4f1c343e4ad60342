/*
 * Builds Java null-check snippets that apply a database table's column defaults to an entity.
 * actionPerformed takes the selected DbTable and asks the user for a class. It pairs each column
 * that has a default with the closest-named writable method of that class. It then writes one
 * if-block per pair against a variable named demo and shows the text in AssignResultDialog. update
 * hides the action unless the selected element is a DbTable.
 */
package com.lorveno.codegenerator.view.actions

import com.lorveno.codegenerator.action2.EdtAction
import com.lorveno.codegenerator.completion2.ClassMemberUtil
import com.lorveno.codegenerator.dbinfo.TableInfoConverter
import com.lorveno.codegenerator.mapper.DebugLog
import com.lorveno.codegenerator.mapper.NameConverter
import com.lorveno.codegenerator.view.assign.AssignResultDialog
import com.intellij.database.psi.DbTable
import com.intellij.ide.util.TreeClassChooserFactory
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PropertyUtilBase

class SetDefaultValueAction : EdtAction() {
    override fun actionPerformed(e: AnActionEvent) {
        // Nothing happens unless the context element is a DbTable. A cancelled class chooser below
        // also ends the action, with no message.
        val table = e.getData(LangDataKeys.PSI_ELEMENT) as? DbTable ?: return
        // 1. select entity
        val project = e.getProject()
        val chooser =
                TreeClassChooserFactory.getInstance(project).createAllProjectScopeChooser("Choose class for table")
        chooser.showDialog()
        val selectedClass = chooser.selected ?: return
        val info = TableInfoConverter.toTableInfo(table)
        val setMethods = ClassMemberUtil.getWritableMembers(selectedClass).filter {
            it is PsiMethod
        }
        // The filter never yields null, so this check only catches a class with no writable method
        // members.
        if (setMethods.isNullOrEmpty()) {
            Messages.showErrorDialog(project, "No set method exist in class", "No set method found")
            return
        }
        // find default value from table, paired with the member whose name is closest to the column name.
        val defaultMap = info.getColumnInfos().filter { it.columnDefaultValue != null }.map { column ->
            val method = setMethods.minByOrNull { DebugLog.score(column.name, NameConverter.convert(it.name!!)) }
            // The non-null assertion holds because setMethods was checked as non-empty above.
            // minByOrNull picks the method whose converted name scores lowest against the column
            // name.
            column to method!!
        }
        // assume object name is demo.
        val objectName = "demo"
        val sb = StringBuilder()
        for (pair in defaultMap) {
            val column = pair.first
            val method = pair.second
            val propertyName = PropertyUtilBase.getPropertyName(method) ?: continue
            // find get method.
            val getMethod = PropertyUtilBase.findPropertyGetter(selectedClass, propertyName, false, false) ?: continue
            // A property with a setter but no getter is skipped here.
            sb.append("\tif(" + objectName + "." + getMethod.name + "()==null){\n\t\t")
            // find set method.
            val setMethod = PropertyUtilBase.findPropertySetter(selectedClass, propertyName, false, false)
            // The default is pasted verbatim, so a column default of 0 on a property whose setter
            // is setStatus gives demo.setStatus(0); inside the block.
            sb.append("$objectName.${setMethod!!.name}(${column.columnDefaultValue});")
            sb.append("\n\t}\n")
        }
        AssignResultDialog(e.getProject(), sb.toString()).show()
    }

    /*
     * Shown only when a database table is selected.
     */
    override fun update(e: AnActionEvent) {
        if (e.getData(LangDataKeys.PSI_ELEMENT) is DbTable) {
            e.getPresentation().setVisible(true)
            return
        }
        e.getPresentation().setVisible(false)
    }

}
