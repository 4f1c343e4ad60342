/*
 * Runs StartupInitializer for each project once it opens, through the platform's suspending
 * startup hook.
 */
package com.lorveno.codegenerator.view.actions

import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

class ProjectStartupActivity : ProjectActivity {
    override suspend fun execute(project: Project) {
        StartupInitializer().initialize(project)
    }
}
