/*
 * Reads the result columns of the mapper XML tag at the caret, works out their column types and
 * opens a dialog that generates a return class and a result map. actionPerformed parses the tag
 * and collects its table names and aliases. It looks up column types for those tables, but only
 * when the IDE's database classes can be loaded, and fills them in through an
 * ExtractColumnTypeContext. The dialog gets its folder from the mapper class and its default names
 * from the tag id. update shows the action only when a tag is found in the current XML file.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.completion2.ColumnTypeInfo
import com.lorveno.codegenerator.completion2.ExtractColumnTypeContext
import com.lorveno.codegenerator.completion2.IconProvider
import com.lorveno.codegenerator.completion2.TableNameAndAlias
import com.lorveno.codegenerator.logging.LoggerProvider
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.ui.resultmap.ResultMapDialog
import com.lorveno.codegenerator.ui.resultmap.XmlFileContext
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.xml.XmlFile

/**
 * Generates a return class and a result map for the selected sql tag of a mybatis xml file.
 */
class ResultMapGenerateAction : com.lorveno.codegenerator.action2.BackgroundAction(IconProvider.getIcon()) {
    override fun actionPerformed(event: AnActionEvent) {

        // Nothing happens unless the activation check passes for the project.
        if (!com.lorveno.codegenerator.validation.ActivationManager.isActivated(event.project)) return
        // The method returns early when the file is not XML, which is what keeps the later
        // xmlFile!! from throwing.
        val xmlFile: XmlFile? = event.getData(CommonDataKeys.PSI_FILE) as? XmlFile ?: return
        val project = event.project
       val xmlTag =  com.lorveno.codegenerator.completion2.XmlMapperUtil.findXmlTag(xmlFile!!,event) ?: return
        // The parse gives a pair: first feeds collectTableAliases, and second is the column list
        // that gets typed and then shown in the dialog.
        val columnsOrResultMap = com.lorveno.codegenerator.mapper.MapperSqlParser.parseMapperTag(xmlTag)
        val result = columnsOrResultMap.first
        val resultColumn = columnsOrResultMap.second
        val tableNameAndAlias = com.lorveno.codegenerator.mapper.MapperSqlParser.collectTableAliases(result)
        // Both the project and the profile are asserted non-null, so a null in either throws here.
        val typeMappings = findTypeMappings(tableNameAndAlias, event.project!!, SettingsProvider.getProfile()!!)
        // The dialog later gets the same resultColumn list that is handed to this context.
        val extractColumnTypeContext = ExtractColumnTypeContext(resultColumn, tableNameAndAlias, typeMappings)
        com.lorveno.codegenerator.mapper.MapperSqlParser.fillColumnTypes(extractColumnTypeContext)
        var folder = ""
        val mapperClass = com.lorveno.codegenerator.completion2.XmlMapperUtil.findPsiClass(xmlFile)
        // Without a mapper class, folder stays "" and the dialog gets an empty folder.
        if (mapperClass != null) {
            folder = mapperClass.containingFile.virtualFile.parent.path
        }
        var currentMapClass = ""
        val mapperId = xmlTag.getAttributeValue("id")
        var resultMapId = ""
        // For id "selectUser", the class name becomes "selectUserResultMap" and the result map id
        // becomes toCamelCase("selectUser") + "Result"; a missing or blank id leaves both names
        // empty.
        if (mapperId != null && mapperId.isNotBlank()) {
            currentMapClass = mapperId + "ResultMap"
            resultMapId = com.lorveno.codegenerator.completion2.NameUtil.toCamelCase(mapperId) + "Result"
        }
        val xmlFileContext = XmlFileContext();
        xmlFileContext.xmlFile = xmlFile
        xmlFileContext.tag = xmlTag
        val resultMapDialog = ResultMapDialog(resultColumn, folder, true, currentMapClass, resultMapId, project, xmlFileContext)
        // If the dialog is cancelled, it closes without a message; the success message and log
        // entry come only after OK.
        if (!resultMapDialog.showAndGet()) {
            return
        }
        Messages.showInfoMessage("success", "success");
        logger.info("generate return class and result map for sql")
    }

    private fun findTypeMappings(tableNameAndAlias: List<TableNameAndAlias>, project: Project, load: Profile): Map<String, List<ColumnTypeInfo>> {
        // An empty alias list returns an empty map at once, without probing for the database
        // classes.
        return if (tableNameAndAlias.isEmpty()) {
            LinkedHashMap()
        } else {
            val tableSet = ArrayList<String>()
            tableNameAndAlias.forEach {
                // Table names are lowercased before the lookup, so "User" and "user" both become
                // "user"; because this is a list, duplicates are kept.
                tableSet.add(it.tableName.toLowerCase())
            }
            if (hasDatabasePlugin()) {
                // The finder is loaded by name through reflection, and only after the database
                // classes are confirmed to be present.
                val typeMappingFinder =
                    Class.forName("com.lorveno.codegenerator.m.b.c").newInstance() as com.lorveno.codegenerator.m.b.TypeMappingFinder
                typeMappingFinder.find(tableSet, project, load)
            } else {
                LinkedHashMap()
            }
        }
    }

    fun hasDatabasePlugin(): Boolean {
        try {
            // Probes for a database API class; any exception while loading it counts as the
            // classes being absent.
            Class.forName("com.intellij.database.psi.DbColumn")
        } catch (e: Exception) {
            return false
        }
        return true
    }

    private val logger = LoggerProvider.getLogger(ResultMapGenerateAction::class.java)



    override fun update(event: AnActionEvent) {
        val xmlFile: XmlFile? = event.getData(CommonDataKeys.PSI_FILE) as? XmlFile
        // The action starts hidden and is made visible only when a tag is found, so a non-XML file
        // leaves it hidden.
        event.presentation.isVisible = false
        if (xmlFile == null) {
            return
        }
        val xmlTag =  com.lorveno.codegenerator.completion2.XmlMapperUtil.findXmlTag(xmlFile!!,event)
        xmlTag?.let {
            event.presentation.isVisible = true;
        }
    }


}
