/*
 * Checks an interface method's parameter names against the property names of the entity class
 * resolved from the enclosing interface. It then either replaces the parameter list with a single
 * parameter of that entity or passes a missing name to InvokeLaterTask on the application's event
 * queue. isAvailable only checks whether the method text contains strings[5], while invoke repeats
 * the PsiHelper lookups itself. The action's text and that match string come from the companion's
 * strings table, which is filled once when the class loads.
 */
package com.lorveno.codegenerator.xml.tasks

import com.lorveno.codegenerator.bean.QueryReturnBean
import com.lorveno.codegenerator.methodinfo.InterfaceMethodInfo
import com.lorveno.codegenerator.util.NameUtils
import com.lorveno.codegenerator.util.PsiHelper
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameterList

@Deprecated(message = "Not useful for user")
class MethodParamAction : BaseAction() {
    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        // Availability needs the element inside an interface method, and the !! below expects
        // method to be set whenever inInterfaceMethod is not false.
        val queryReturnBean: QueryReturnBean = PsiHelper.findInterfaceMethod(element)
        if (queryReturnBean.inInterfaceMethod == false) {
            return false
        }
        val imethod: PsiMethod = queryReturnBean.method!!
        val text = imethod.text
        return text.contains(strings[5])
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        // This mode decides how far the parameter comparison below runs.
        val stopAtMissing: Boolean = BaseAction.isStopAtMissingMode()
        val queryReturnBean: QueryReturnBean = PsiHelper.findInterfaceMethod(element)
        if (queryReturnBean.inInterfaceMethod == false) {
            return
        }
        val imethod: PsiMethod? = queryReturnBean.method
        val method: PsiMethod = imethod!!
        val containingClass: PsiClass = method.getContainingClass() ?: return
        val parseToImethod: InterfaceMethodInfo? = PsiHelper.parseInterfaceMethodInfo(containingClass)
        if (parseToImethod == null || parseToImethod.entityClass == null) {
            return
        }
        val list: List<String> = PsiHelper.extractParamNames(method)
        val mybatisEntryInfo: PsiClass = parseToImethod.entityClass
        val alreadyDefinedParam: List<String> = PsiHelper.getPropNames(mybatisEntryInfo)
        var isShouldAdd: Boolean = true
        var toAdd: String = ""
        // Worked case with names [id, name] and properties [id]: in stop-at-missing mode id passes
        // and name fails, so isShouldAdd becomes false and toAdd is name. In the other mode the
        // loop breaks right after id, so only the first parameter is compared and isShouldAdd
        // stays true.
        for (tmpParam: String in list) {
            if (alreadyDefinedParam.contains(tmpParam).not()) {
                isShouldAdd = false
                toAdd = tmpParam
                if (stopAtMissing) {
                    break
                }
            }
            if (!stopAtMissing) {
                break
            }
        }
        // The text range of the whole parameter list is replaced by one parameter: the entity's
        // simple name followed by the variable name NameUtils derives from it. ParamRewriteCommand
        // runs inside a write command so the document may be edited.
        if (isShouldAdd) {
            var addParam: String = ""
            val parameterList: PsiParameterList = method.getParameterList()
            val textRange = parameterList.getTextRange()
            val simpleName = mybatisEntryInfo.name
            val variableName = NameUtils.toVariableName(simpleName)
            addParam = "" + mybatisEntryInfo.name + " " + variableName + ""
            val instance: PsiDocumentManager = PsiDocumentManager.getInstance(project)
            val containingFile = containingClass.containingFile
            val document: Document = instance.getDocument(containingFile)!!
            WriteCommandAction.runWriteCommandAction(project, ParamRewriteCommand(document, textRange, addParam, instance))
        } else {
            // Deferred with invokeLater instead of running inline, and given the name that failed
            // the comparison.
            ApplicationManager.getApplication().invokeLater(InvokeLaterTask(project, toAdd, mybatisEntryInfo))
        }
    }

    override fun getText(): String {
        return strings[7]
    }

    companion object {
        private val strings: Array<String>

        init {
            // The second call starts at the index the first one returns, so the two segments fill
            // the eight slots in order.
            val decoded = arrayOfNulls<String>(8)
            var count = 0
            // two packed segments, each with its own key; every entry after the first is prefixed by its length
            count = decodeSegment("", 23, 126, decoded, count)
            count = decodeSegment("", 7, 114, decoded, count)
            @Suppress("UNCHECKED_CAST")
            strings = decoded as Array<String>
        }

        /**
         * The result is the next free slot in out. offset starts at -1, so the first entry begins
         * at 0. After each entry, offset points at the length char, and the next offset++ skips
         * it. With firstLength 23, entry 0 covers chars 0 to 22, char 23 gives the next length,
         * and the next entry starts at 24.
         */
        private fun decodeSegment(packed: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
            var index = start
            var length = firstLength
            var offset = -1
            while (true) {
                offset++
                val chars = packed.substring(offset, offset + length).toCharArray()
                for (position in chars.indices) {
                    val mask: Int = when (position % 7) {
                        0 -> 104
                        1 -> 1
                        2 -> 56
                        3 -> 11
                        4 -> 116
                        5 -> 71
                        else -> 66
                    }
                    // Each char is XORed with key xor mask, where the mask cycles every seven
                    // positions. For example, position 8 uses mask 1, so with key 126 the value
                    // applied is 127.
                    chars[position] = (chars[position].code xor (key xor mask)).toChar()
                }
                out[index++] = String(chars).intern()
                offset += length
                if (offset >= packed.length) {
                    return index
                }
                length = packed[offset].code
            }
        }
    }
}
