/*
 * Defines an IDE action that runs SurroundWithTagHandler on the current PSI file. The action is
 * shown and enabled only for files that XmlRefactoringSupportProvider supports. In the hidden
 * branch, update can also set the provider's label from a table that is decoded once when the
 * companion object initializes.
 */
package com.lorveno.codegenerator.surround

import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project

class CodeGenerateAction : AnAction() {
    /**
     * Throws NullPointerException when the event has no project. The file may still be null and is
     * passed on unchanged, along with a null second argument and the event's data context.
     */
    override fun actionPerformed(e: AnActionEvent) {
        val file = e.getData(CommonDataKeys.PSI_FILE)
        val withTagHandler = SurroundWithTagHandler()
        val project: Project? = e.getProject()
        if(project==null){
            throw NullPointerException()
        }
        withTagHandler.invoke(project,null,file,e.dataContext)
    }



    override fun update(e: AnActionEvent) {
        var label = XmlRefactoringSupportProvider.getLabel()
        val project: Project? = e?.getProject()
        val psiFile = e?.getData(CommonDataKeys.PSI_FILE)
        // Visibility and enablement change together: both are on for a supported file, and both
        // are off when there is no file or it is unsupported.
        if(psiFile!=null && XmlRefactoringSupportProvider.isSupportedFile(psiFile)){
            e?.getPresentation()?.setEnabled(true)
            e?.getPresentation()?.setVisible(true)
        }else{
            e?.getPresentation()?.setVisible(false)
            e?.getPresentation()?.setEnabled(false)
            // The label changes only when ConfigHolder holds instances, which ItemGroup sets
            // outside production mode.
            if(ConfigHolder.getInstances()!=null){
                XmlRefactoringSupportProvider.setLabel(lookups[0])
            }
        }
    }

    companion object {
        private val lookups = decodeLookups()

        // Entries are stored one after another, each preceded by a char holding its length,
        // and are masked with a repeating seven-value key.
        private fun decodeLookups(): Array<String?> {
            val result = arrayOfNulls<String>(3)
            val data = ""
            var count = 0
            // The first entry's length comes from this constant, and later lengths are read from
            // the data.
            var length = '\u0006'.toInt()
            var index = -1
            while (true) {
                // Steps past the length char. On the first pass this moves index from -1 to 0,
                // where the first entry starts.
                index++
                val chars = data.substring(index, index + length).toCharArray()
                for (pos in chars.indices) {
                    val key = when (pos % 7) {
                        0 -> 36
                        1 -> 113
                        2 -> 84
                        3 -> 51
                        4 -> 51
                        5 -> 94
                        else -> 82
                    }
                    // Each char is XORed with 102 XOR its position key, and that key restarts at
                    // every entry.
                    chars[pos] = (chars[pos].toInt() xor (102 xor key)).toChar()
                }
                result[count++] = String(chars).intern()
                // Leaves index on the next length char. A first entry at positions 0 to 5 puts
                // index at 6, data[6] gives the next length, and the next increment starts that
                // entry at 7.
                index += length
                if (index < data.length) {
                    length = data[index].toInt()
                } else {
                    // Stops once the data is used up, and any unfilled slots of the three stay
                    // null.
                    break
                }
            }
            return result
        }
    }
}
