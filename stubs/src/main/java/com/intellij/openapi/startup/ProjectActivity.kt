// Stand-in for the IDE's com.intellij.openapi.startup.ProjectActivity (not in the kotlin-compiler jar).
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project

interface ProjectActivity {
    suspend fun execute(project: Project)
}
