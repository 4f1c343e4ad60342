/*
 * Reports the select, insert, update and delete tags of mapper XML files as JSON, along with the
 * method names of the matching mapper interface. execute first resolves the XML files from
 * 'xmlPath' or, failing that, from 'mapper'. It then walks each file's root tag once per statement
 * type, and finally resolves a class for the method list. With enabled false it runs without a
 * write action.
 */
package com.lorveno.codegenerator.mcp.tools

import com.lorveno.codegenerator.ai.MapperSupport
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.xml.XmlFile

/** List a mapper's statements and interface method names. */
class ListMapperStatementsTool : Tool {
    override val name = "list_mapper_statements"
    override val description =
        "List a mapper's statements (select/insert/update/delete with their ids and line numbers) " +
            "and interface method names. Provide either 'mapper' (FQN or .java path) or 'xmlPath'."
    override val enabled: Boolean = false

    override fun getInputSchema(): JsonObject = SchemaBuilder.buildObjectSchema(
        "projectPath" to SchemaBuilder.stringProperty(
            "Absolute path of the open project (optional if a single project is open)"
        ),
        "mapper" to SchemaBuilder.stringProperty("Mapper interface as FQN or .java path (use this or xmlPath)"),
        "xmlPath" to SchemaBuilder.stringProperty("Mapper XML file path (use this or mapper)")
    )

    override fun execute(project: Project, args: JsonObject): String {
        val xmlPath = args.get("xmlPath")?.asString
        val mapperRef = args.get("mapper")?.asString
        val files = mutableListOf<XmlFile>()
        if (!xmlPath.isNullOrBlank()) {
            // An xmlPath that does not resolve leaves files empty, so the result has empty arrays
            // rather than an error.
            MapperFinder.findMapperXmlFile(project, xmlPath)?.let { files += it }
        } else if (!mapperRef.isNullOrBlank()) {
            val mapperClass = MapperFinder.findMapperClass(project, mapperRef)
                ?: return errorJson("mapper class not found: $mapperRef")
            val fqn = mapperClass.qualifiedName ?: return errorJson("mapper has no qualified name")
            files += MapperSupport.findMapperXmlFiles(mapperClass, project, fqn)
        } else {
            return errorJson("provide either 'mapper' or 'xmlPath'")
        }

        val statements = JsonArray()
        val docManager = PsiDocumentManager.getInstance(project)
        for (xmlFile in files) {
            val root = xmlFile.rootTag ?: continue
            val doc = docManager.getDocument(xmlFile)
            // Output is grouped by file, then by this type order, so a delete written before a
            // select still appears after it.
            for (type in listOf("select", "insert", "update", "delete")) {
                for (tag in MapperSupport.findSubTags(root, type)) {
                    statements.add(JsonObject().apply {
                        addProperty("id", tag.getAttributeValue("id"))
                        addProperty("type", type)
                        addProperty("file", xmlFile.virtualFile?.path)
                        addProperty(
                            "line",
                            doc?.let { it.getLineNumber(tag.textOffset) + 1 } ?: -1
                        )
                    })
                }
            }
        }

        val methods = JsonArray()
        // When both arguments are given, statements come from the xmlPath file but methods come
        // from the 'mapper' class. With only xmlPath, the class is looked up from the first file.
        val mapperClass: PsiClass? = when {
            !mapperRef.isNullOrBlank() -> MapperFinder.findMapperClass(project, mapperRef)
            else -> files.firstOrNull()?.let { MapperSupport.findMapperClass(it) }
        }
        // distinct keeps one entry per name, so overloaded methods appear once.
        mapperClass?.methods?.map { it.name }?.distinct()?.forEach { methods.add(it) }

        return Gson().toJson(JsonObject().apply {
            add("statements", statements)
            add("methods", methods)
        })
    }

    private fun errorJson(msg: String): String =
        Gson().toJson(JsonObject().apply { addProperty("error", msg) })
}
