/*
 * Runnable that commits the given modifiable root model, then saves the project that owns the
 * given module.
 */
package com.lorveno.codegenerator.action2

import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ModifiableRootModel

class ModelCommitTask(val model: ModifiableRootModel, val module: Module) : Runnable {
  override fun run() {
    model.commit()
    module.project.save()
  }

}
