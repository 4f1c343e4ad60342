package com.lorveno.codegenerator.mcp

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectLocator
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.LocalFileSystem

/**
 * Resolves which open project a given path belongs to.
 */
object ProjectFinder {

    /**
     * @param path an absolute filesystem path (a project root, or a file inside it). May be null.
     * @return the matching project, or null if none can be determined.
     */
    fun findProject(path: String?): Project? {
        val pm = ProjectManager.getInstance()
        // Disposed projects and the default project are never candidates, so every later fallback
        // only sees real open projects.
        val open = pm.openProjects.filter { !it.isDisposed && it != pm.defaultProject }
        if (open.isEmpty()) return null
        if (path.isNullOrBlank()) {
            // No hint: fall back to the only open project, if there is exactly one.
            return open.singleOrNull()
        }

        // A file or directory underneath a project maps to its owning project(s).
        LocalFileSystem.getInstance().findFileByPath(path)?.let { vf ->
            val owning = ProjectLocator.getInstance().getProjectsForFile(vf)
                .filter { !it?.isDisposed!! && it != pm.defaultProject }
            // When several projects own the file, the first one reported wins; no tie-break is
            // applied.
            if (owning.size == 1) return owning[0]
            if (owning.isNotEmpty()) return owning[0]
        }

        // Otherwise match the path against project base directories.
        val norm = normalizePath(path)
        // An exact base-directory match is tried before a prefix match, so a root path never falls
        // through to a nested project.
        open.firstOrNull { normalizePath(it.basePath) == norm }?.let { return it }
        // Appending "/" keeps "/work/app" from matching "/work/app2/file"; only true descendants
        // of the base path match.
        open.firstOrNull { it.basePath != null && norm.startsWith(normalizePath(it.basePath) + "/") }
            ?.let { return it }

        // Single project floor: return it even if the path did not match.
        return open.singleOrNull()
    }

    private fun normalizePath(path: String?): String {
        if (path == null) return ""
        var s = path.trim().replace('\\', '/')
        // Trailing slashes are dropped but a lone "/" is kept, e.g. "C:\proj\\" becomes "C:/proj"
        // and "/" stays "/".
        while (s.length > 1 && s.endsWith("/")) s = s.dropLast(1)
        return s
    }
}
