/*
 * Generates test code for one source method. On first use it writes a configuration file from a
 * dialog; then it finds or creates the test class in the selected package. It adds a shared test
 * method, a field of the source class type, and a method built from the source method's name. Each
 * PSI change runs in its own write command through a computable, while lookups happen outside
 * them. Literal names and templates come from a string table that the companion builds once from
 * encoded segments.
 */
package com.lorveno.codegenerator.intention

import com.lorveno.codegenerator.dialog.ConfigDialog
import com.lorveno.codegenerator.freemarker.TemplateRenderer
import com.lorveno.codegenerator.util.FileUtil2
import com.lorveno.codegenerator.util.NameUtils
import com.google.common.collect.Lists
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiPackage
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.refactoring.PackageWrapper
import java.io.File

class GenerateTestsRunnable(var myBuildFlags: BuildFlags, var mySelectedFiles: List<VirtualFile>, var myProject: Project,
                            var mySourceClass: PsiClass, var members: List<*>, var myMemberChoices: ArrayList<*>,
                            var myTemplateParams: List<*>, var myGenerateBeforeClass: Boolean, var files: List<*>,
                            var methodTexts: Set<*>, var mySelectedPackage: PsiPackage, var mySelectedMembers: List<*>,
                            var directoryService: JavaDirectoryService, var sourceMethod: PsiMethod) : Runnable {

    override fun run() {
        // Without a selected file there is no base path, so an error dialog is shown and nothing
        // is generated.
        if (mySelectedFiles.isEmpty()) {
            Messages.showErrorDialog(myProject, strings[0], strings[21])
            return
        }
        val virtualFile = mySelectedFiles[0]
        val sourceClassName = mySourceClass.name

        val className = sourceClassName + strings[13]
        val resultFilePath = strings[14] + className

        // The configuration file sits under the first selected file's path, joined with a path
        // built from a table entry and the source class name.
        var file = File(virtualFile.path + "" + resultFilePath)

        val configDialog = ConfigDialog(myProject, members, myMemberChoices)

        // The dialog appears only when this file is missing, and an existing file skips it.
        // Cancelling the dialog ends the whole run before any class is touched.
        if (!file.exists()){
            if (configDialog.showAndGet()) {
                val config = configDialog.getTestConfiguration()
                val str = myBuildFlags.renderConfigTemplate(config,myTemplateParams,myProject,myGenerateBeforeClass,files,methodTexts)
                        .replace("", strings[10])
                FileUtil2.appendLines(file.path, Lists.newArrayList(str), className)
                // smartInvokeLater holds the refresh until the IDE leaves dumb mode, so the new
                // file is picked up after indexing finishes.
                DumbService.getInstance(myProject).smartInvokeLater(FileRefresher(file))
            }else{
                return;
            }
        }



        val psiPackage = mySelectedPackage

        // The package directory is obtained inside a write command because it may have to be
        // created. The result is cast to PsiDirectory.
        val directory = WriteCommandAction.runWriteCommandAction(myProject, CreatePackageDirectoryComputable(this, PackageWrapper(PsiManager.getInstance(myProject), psiPackage!!.qualifiedName!!))) as PsiDirectory

        // Find target class; the last class with a matching name wins
        val targetClassName = sourceClassName + strings[7]
        var targetClass: PsiClass? = null
        val classes = directoryService.getClasses(directory)
        var _i = 0
        var len = classes.size
        // Every class is visited, so a later match overwrites an earlier one. For classes named A,
        // B, A with A wanted, the third one is kept.
        while (_i < len) {
            val psiClass = classes[_i]
            if (psiClass.name == targetClassName) {
                targetClass = psiClass
            }
            _i++
        }

        // A missing test class is created in the package directory under the target name.
        if (targetClass == null) {
            targetClass = directoryService.createClass(directory, targetClassName)
        }

        // The editor moves to the target class before it is changed, so the additions happen where
        // the user is looking.
        CodeInsightUtil.positionCursor(myProject, targetClass!!.containingFile, targetClass)

        // Create test method
        val elementFactory = JavaPsiFacade.getInstance(myProject).elementFactory

        // Check if test method exists
        var testMethodExists = false
        // The shared test method is added at most once and is matched by name only, so any method
        // with that name counts, whatever its parameters or body.
        for (method in targetClass!!.methods) {
            if (method.name == strings[12]) {
                testMethodExists = true
                break
            }
        }

        if (!testMethodExists) {
            val testMethod = elementFactory.createMethodFromText(myBuildFlags.renderTemplate(resultFilePath, targetClassName, mySourceClass.qualifiedName!!), targetClass)
            WriteCommandAction.runWriteCommandAction(myProject, AddMethodComputable(targetClass, testMethod))
        }

        // Add the source class field if not in class
        var myObjFieldExists = false
        for (field in targetClass!!.fields) {
            val psiClass = PsiTypesUtil.getPsiClass(field.type)
            // A field counts as present only when both its name and its resolved type's qualified
            // name match. A field with that name but an unresolved or different type does not stop
            // a new one from being added.
            if (field.name == strings[26] && psiClass != null && psiClass.qualifiedName != null
                    && psiClass.qualifiedName == mySourceClass.qualifiedName) {
                myObjFieldExists = true
                break
            }
        }

        if (!myObjFieldExists) {
            // The field text is built from two table entries placed around the source class's
            // qualified name.
            val field = elementFactory.createFieldFromText("" + strings[29] + mySourceClass.qualifiedName + strings[22], targetClass)
            WriteCommandAction.runWriteCommandAction(myProject, AddFieldComputable(targetClass, field))
        }

        var testFieldExist = false

        // Add specific method

        val methodMap: MutableMap<String, String> = LinkedHashMap()
        methodMap.put(strings[23], NameUtils.capitalize(sourceMethod.name))
        methodMap.put(strings[2], sourceMethod.name)
        // No existence check is made before this method is added, so each run for the same source
        // method adds it again.
        val specificMethod = elementFactory.createMethodFromText(TemplateRenderer.render(strings[6], methodMap), targetClass)
        WriteCommandAction.runWriteCommandAction(myProject, AddMethodReformatComputable(this, targetClass, specificMethod));

        BuildFlags.getLogger(myBuildFlags).info(strings[19])
    }

    companion object {
        /**
         * The table is built once, on first use of the companion, and shared by all instances. run
         * addresses its entries by index.
         */
        private val strings: Array<String> = decodeStrings()

        // The string table is stored as two encoded segments of length-prefixed chunks
        private fun decodeStrings(): Array<String> {
            // Segments are decoded in order into one list, so the second segment's entries follow
            // the first's in the index space.
            val result = ArrayList<String>(30)
            decodeSegment("", '6'.toInt(), 31, result)
            decodeSegment("", '2'.toInt(), 5, result)
            return result.toTypedArray()
        }

        /**
         * Each chunk is XORed character by character with the seed combined with a mask chosen by
         * position modulo 7, so the eighth character reuses the first mask. The decoded chunk is
         * interned and appended, and decoding stops once the index reaches the end of the data.
         * The caller supplies the first chunk's length.
         */
        private fun decodeSegment(data: String, firstLength: Int, seed: Int, out: MutableList<String>) {
            var length = firstLength
            var index = 0
            while (true) {
                val chars = data.substring(index, index + length).toCharArray()
                for (i in chars.indices) {
                    val mask = when (i % 7) {
                        0 -> 125
                        1 -> 9
                        2 -> 76
                        3 -> 96
                        4 -> 90
                        5 -> 104
                        else -> 56
                    }
                    chars[i] = (chars[i].toInt() xor (seed xor mask)).toChar()
                }
                out.add(String(chars).intern())
                index += length
                if (index >= data.length) {
                    break
                }
                // the next chunk's length is stored in the character before it
                length = data[index].toInt()
                // Skips the length character so that the next substring starts at the chunk
                // itself.
                index++
            }
        }
    }
}
