/*
 * Shows CreateFileDialog for the given items and, only when the user confirms, stores the chosen
 * file in the shared reference and hands it to owner.insertFile.
 */
package com.lorveno.codegenerator.xml.tasks

import com.lorveno.codegenerator.config.dialog.CreateFileDialog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlFile
import kotlin.jvm.internal.Ref

internal class ShowFileDialogTask(
  private val owner: TagInserter,
  private val project: Project,
  private val items: List<*>,
  private val fileRef: Ref.ObjectRef<XmlFile>,
  private val element: PsiElement,
) : Runnable {
  override fun run() {
    val dialog = CreateFileDialog(project, items)
    if (dialog.showAndGet()) {
      // Storing the file in the reference lets the caller read it after the task has run.
      fileRef.element = dialog.file
      owner.insertFile(fileRef.element, element, project)
    }
  }
}
