// Stand-in for the IDE's Application.invokeAndWait(Runnable), which the served core's Application
// interface lacks; callers import it as an extension.
package com.intellij.openapi.application

fun Application.invokeAndWait(runnable: Runnable) {
    // This is always non-modal; the IDE's one-argument form uses the default modality state.
    invokeAndWait(runnable, ModalityState.NON_MODAL)
}
