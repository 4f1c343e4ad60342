/*
 * Looks up the project-level settings service and keeps a process-wide enabled flag in the
 * companion. Callers read the flag through isEnabled or isDisabled.
 */
package com.lorveno.codegenerator.service

import com.intellij.openapi.components.ServiceManager
import com.intellij.openapi.project.Project

class ServiceHolder {

    // Looks up the project-level CodeGenSettings service.
    fun getService(project: Project): CodeGenSettings {
        return ServiceManager.getService(project, CodeGenSettings::class.java)
    }

    companion object {
        private var enabled = false

        /**
         * The init block runs on first companion access, so the flag reads true until
         * setEnabled(false) is called.
         */
        init {
            setEnabled(true)
        }

        @JvmStatic
        fun setEnabled(value: Boolean) {
            enabled = value
        }

        @JvmStatic
        fun isEnabled(): Boolean {
            return enabled
        }

        @JvmStatic
        fun isDisabled(): Boolean {
            return !isEnabled()
        }
    }
}
