/*
 * Editor action that jumps between a mapper interface and its mapper XML. From Java with the caret
 * inside a method, it moves to the first matching XML element. If the editor window has no split
 * sibling yet, it also splits vertically. Otherwise it falls back to the first mapper file for the
 * file's first class. From XML whose root tag is mapper, it goes to the method for the tag at the
 * caret, or else to the mapper interface. update shows the action only for these two kinds of
 * writable file.
 */
package com.lorveno.codegenerator.view.navigate

import com.lorveno.codegenerator.action2.EdtAction
import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.mapper.IconProvider
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.fileEditor.impl.EditorWindow
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile

class JumpToCounterpartAction : EdtAction(null,null, IconProvider.icon()){


    override fun actionPerformed(e: AnActionEvent) {
        val file = e.getData(PlatformDataKeys.PSI_FILE)
            ?:return
        // Read-only files are ignored here, as they are in update, so the action does nothing for
        // them.
        if (file.isWritable){
            val project = e.project!!
            if (file is PsiJavaFile){
                val caret = e.getData(PlatformDataKeys.CARET)
                if (caret != null){
                    val offset = caret.caretModel.offset
                    val addContextTag = file.findElementAt(offset)
                    // If the caret is outside any method, parentOfType is null and control drops
                    // to the class-level jump below.
                    val parentOfType = PsiTreeUtil.getParentOfType(addContextTag, PsiMethod::class.java)
                    if (parentOfType != null){
                        // The lookup uses the qualified name of the file's first class. update
                        // hides the action for Java files with no classes or whose first class is
                        // not an interface.
                        val contexts = CdataHelper.findMapperAttributes(parentOfType,e.project!!,file.classes[0].qualifiedName!!)
                        if (contexts.attributes.size > 0){
                            val first = contexts.attributes[0]
                            CodeInsightUtil.positionCursor(e.project!!,first.containingFile,first)
                            val virtualFile = first.containingFile.virtualFile
                            val dataContext = e.getData(EditorWindow.DATA_KEY)
                            if (dataContext != null && virtualFile != null){
                                val siblings = dataContext.findSiblings()
                                println("sibling size is:${siblings.size}")
                                // One or more siblings means the window is already split, so after
                                // moving the cursor no new split is made.
                                if (siblings.size >= 1){
                                    return
                                }
                            }
                            // not split yet: split vertically and close the file in the current window
                            try {
                                // SplitVertically is looked up by its action id and run with this
                                // same event. If the lookup returns null, the call is skipped.
                                val action = ActionManager.getInstance().getAction("SplitVertically")
                                action?.actionPerformed(e)
                                if (virtualFile != null && dataContext != null){
                                    // dataContext is the window captured before the split, so the
                                    // mapper file is closed in that window only.
                                    dataContext.closeFile(virtualFile, false, false)
                                }
                            } catch (e1: Exception) {
                                println("time out for get datacontext")
                            }
                            // Returning here stops the class-level fallback below from moving the
                            // cursor a second time.
                            return
                        }
                    }
                }
                // This is the fallback when there is no caret, no enclosing method or no matching
                // XML element: open the first mapper file found for the interface.
                val mapper = file.classes[0]
                val psiClass = mapper?:return
                val qualifiedName = psiClass.qualifiedName?: return
                val mapperFiles = CdataHelper.findMapperFiles(mapper, project, qualifiedName)
                if (mapperFiles.isEmpty()){
                    return
                }
                CodeInsightUtil.positionCursor(e.project!!,mapperFiles[0],mapperFiles[0])
                return
            }
            if (file is XmlFile){
                val xmlFile = file
                val rootTag = xmlFile.rootTag
                // Only files whose root tag is named mapper are handled; any other XML file leaves
                // the action doing nothing.
                if ("mapper" == rootTag?.name){
                    val caretTag = CdataHelper.findTagAtCaret(xmlFile, e);
                    if (caretTag != null){
                        val method = CdataHelper.findMethodForTag(caretTag)
                        if (method != null){
                            // A tag that maps to a method takes priority over the jump to the
                            // interface.
                            CodeInsightUtil.positionCursor(e.project!!,method.containingFile,method.nameIdentifier!!)
                            return
                        }
                    }
                    val mapper = CdataHelper.findInterfaceForMapper(xmlFile)
                    if (mapper != null){
                        CodeInsightUtil.positionCursor(e.project!!,mapper.containingFile,mapper)
                    }
                    return
                }
                return
            }
        }

    }

    override fun update(e: AnActionEvent) {
        val file = e.getData(PlatformDataKeys.PSI_FILE)
        if (file != null && file.isWritable){
            if (file is PsiJavaFile){
                val classes = file.classes
                if (classes.size == 0){
                    e.presentation.isVisible = false
                    return
                }
                if ( file.classes[0].isInterface) {
                    e.presentation.isVisible = true

                    return
                }
                e.presentation.isVisible = false
            }
            if (file is XmlFile){


                val rootTag = file.rootTag
                if (rootTag != null && "mapper" == rootTag.name){
                    e.presentation.isVisible = true
                    return
                }
                e.presentation.isVisible = false
            }
            // A Java file that reaches this point falls through the XmlFile check and is hidden
            // here too. The result is that every writable file not returned from above ends up
            // hidden.
            e.presentation.isVisible = false



        }else{
            e.presentation.isVisible = false
        }
    }

}
