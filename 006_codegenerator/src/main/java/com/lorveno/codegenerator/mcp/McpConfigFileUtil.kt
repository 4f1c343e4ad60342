package com.lorveno.codegenerator.mcp

import com.lorveno.codegenerator.common.CodeGeneratorBundle
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.LocalFileSystem
import java.io.File

/**
 * Writes the mybatis server entry into .mcp.json at the project base path.
 */
object McpConfigFileUtil {

    /**
     * @param targetProject  if null, the first open project that is neither disposed nor the default project is used
     * @return Pair(success, message/path)
     */
    fun generateOrUpdateMcpJson(targetProject: Project?, url: String): Pair<Boolean, String> {
        // With no project given, the first open project that is neither disposed nor the default
        // one is used.
        val project = targetProject
            ?: ProjectManager.getInstance().openProjects.firstOrNull {
                !it.isDisposed && it != ProjectManager.getInstance().defaultProject
            }
            ?: return Pair(false, CodeGeneratorBundle.message("mcp.generate.json.no.project"))

        val basePath = project.basePath
            ?: return Pair(false, CodeGeneratorBundle.message("mcp.generate.json.no.basepath"))

        val jsonFile = File(basePath, ".mcp.json")

        return try {
            // Read existing JSON or create empty object
            val root: JsonObject = if (jsonFile.exists() && jsonFile.length() > 0) {
                val content = jsonFile.readText(Charsets.UTF_8)
                JsonParser().parse(content).asJsonObject
            } else {
                JsonObject()
            }

            // Get or create mcpServers node
            val mcpServers = root.getAsJsonObject("mcpServers") ?: JsonObject().also {
                root.add("mcpServers", it)
            }

            // Build mybatis entry
            val mybatisEntry = JsonObject().apply {
                addProperty("type", "http")
                addProperty("url", url)
            }
            // Replaces any existing mybatis entry; other servers and other top-level keys are
            // kept.
            mcpServers.add("mybatis", mybatisEntry)

            // Write back with pretty printing
            val gson = GsonBuilder().setPrettyPrinting().create()
            jsonFile.writeText(gson.toJson(root), Charsets.UTF_8)

            // Refresh the written file in the VFS
            val vf = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(jsonFile)
            vf?.refresh(true, false)

            Pair(true, jsonFile.absolutePath)
        } catch (e: Exception) {
            // Some exceptions carry no message, so the class name is reported instead.
            val msg = e.message ?: e.javaClass.simpleName
            Pair(false, msg)
        }
    }
}
