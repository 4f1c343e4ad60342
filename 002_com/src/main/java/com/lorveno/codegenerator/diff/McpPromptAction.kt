/*
 * Opens a dialog of four ready-made prompts that ask an AI assistant to work on the selected
 * database table through a MyBatis MCP server. actionPerformed takes the first DbTable in the
 * selection and gathers the project path, data source name, schema and table name. It feeds the
 * same four values to every build*Prompt method, and each one embeds buildProjectContext and ends
 * with buildServerHint. The result is plain text with tool names in backticks, handed to
 * PromptTabsDialog for viewing and copying.
 */
package com.lorveno.codegenerator.diff

import com.lorveno.codegenerator.action2.BackgroundAction
import com.lorveno.codegenerator.diff.PromptTabsDialog.McpPromptTab
import com.lorveno.codegenerator.ai.ActionDefaults
import com.lorveno.codegenerator.common.CodeGeneratorBundle as I18nMessages
import com.intellij.database.psi.DbTable
import com.intellij.database.util.DasUtil
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.LangDataKeys

class McpPromptAction : BackgroundAction(ActionDefaults.get()) {

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        val psiElements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY) ?: return
        val dbTable = psiElements.filterIsInstance<DbTable>().firstOrNull() ?: return

        // A project without a base path falls back to its name, so the prompt always has some
        // value there even though it is then not a file-system path.
        val projectPath = project.basePath ?: project.name
        val dataSource = dbTable.dataSource.name
        val schema = DasUtil.getSchema(dbTable)
        val table = dbTable.name

        // The CRUD tab comes first, so it is the tab Swing selects initially and the one the
        // dialog copies when the selected index is out of range.
        val tabs = listOf(
            McpPromptTab(
                I18nMessages.message("callMybatisMcpPromptTabCrud"),
                buildCrudPrompt(projectPath, dataSource, schema, table)
            ),
            McpPromptTab(
                I18nMessages.message("callMybatisMcpPromptTabStructure"),
                buildStructurePrompt(projectPath, dataSource, schema, table)
            ),
            McpPromptTab(
                I18nMessages.message("callMybatisMcpPromptTabFindMapper"),
                buildFindMapperPrompt(projectPath, dataSource, schema, table)
            ),
            McpPromptTab(
                I18nMessages.message("callMybatisMcpPromptTabTestcase"),
                buildTestcasePrompt(projectPath, dataSource, schema, table)
            )
        )

        PromptTabsDialog(project, tabs).show()
    }

    /**
     * Unlike the two diff actions, a null project here explicitly hides the action instead of
     * leaving the presentation unchanged.
     */
    override fun update(e: AnActionEvent) {
        val project = e.project
        val psiElements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY)
        e.presentation.isEnabledAndVisible = project != null &&
                project.isOpen &&
                psiElements?.any { it is DbTable } == true
    }

    /**
     * Shared closing paragraph of all four prompts, so the menu path only has to change here.
     */
    private fun buildServerHint() =
        "If the MyBatis MCP server is not available, ask me to start it from Tools -> MybatisCodeHelper -> Start MyBatis MCP Server."

    /**
     * The lines carry the outer prompts' indentation, so that their trimIndent makes every line
     * flush-left.
     */
    private fun buildProjectContext(projectPath: String, dataSource: String, schema: String, table: String): String {
        // trimIndent first strips this literal's own 12-space indent, then each newline gets 12
        // spaces back. In the caller, the first line follows the template's existing indent and
        // the later lines now carry the same 12 spaces, so the caller's trimIndent removes 12 from
        // every line. Without the replace, the context's later lines would sit at column 0, the
        // minimal indent would be zero, and the whole prompt would keep its 12-space indent.
        return """
            Project path: $projectPath
            Data source: $dataSource
            Schema: $schema
            Table: $table
        """.trimIndent().replace("\n", "\n            ")
    }

    private fun buildCrudPrompt(projectPath: String, dataSource: String, schema: String, table: String): String {
        // The table name appears twice, inside the context block and again in step 3, so the tool
        // call names the table exactly as listed above it.
        return """
            Use MyBatis MCP to generate CRUD code for the following table.

            ${buildProjectContext(projectPath, dataSource, schema, table)}

            Steps:
            1. Call `get_mybatis_generator_profile` to read the current project profile defaults.
            2. Inspect existing mappers/entities in this project to match package and source-root conventions.
            3. Call `generate_crud` for table `$table`, passing the project path and data source above. Reuse an existing mapper xml layout with `referenceMapperXml` when one exists, otherwise pass explicit modelPackage/mapperPackage/xmlPackage and their source roots.
            4. Summarize the files that were created or updated.

            ${buildServerHint()}
        """.trimIndent()
    }

    private fun buildStructurePrompt(projectPath: String, dataSource: String, schema: String, table: String): String {
        // Only the table name is named for the tool call; the data source is offered just for
        // disambiguation.
        return """
            Use MyBatis MCP to inspect the structure of the following table.

            ${buildProjectContext(projectPath, dataSource, schema, table)}

            Steps:
            1. Call `get_table_columns` for table `$table` (use the data source above to disambiguate if needed).
            2. Present the columns as a table: column name, DB type, mapped Java type, nullable, primary key, auto-increment, default value, comment.
            3. Point out the primary key(s) and any columns that would need special handling in MyBatis (e.g. auto-increment keys, jsonb/enum types).

            ${buildServerHint()}
        """.trimIndent()
    }

    private fun buildFindMapperPrompt(projectPath: String, dataSource: String, schema: String, table: String): String {
        // The steps resolve the mapper interface first, because find_mapper_xml is told to take
        // that mapper as its input.
        return """
            Use MyBatis MCP to locate the mapper for the following table.

            ${buildProjectContext(projectPath, dataSource, schema, table)}

            Steps:
            1. Identify the likely mapper interface for table `$table` from this project's naming conventions.
            2. Call `find_mapper_xml` with that mapper (FQN or .java path) to get its mapper xml path.
            3. Call `list_mapper_statements` to list the existing select/insert/update/delete statements and interface methods.
            4. Tell me which CRUD statements already exist and which are missing for this table.

            ${buildServerHint()}
        """.trimIndent()
    }

    private fun buildTestcasePrompt(projectPath: String, dataSource: String, schema: String, table: String): String {
        // Step 2 leaves the method choice open, so the prompt still applies when the mapper has no
        // selectByPrimaryKey method.
        return """
            Use MyBatis MCP to generate a mapper testcase for the following table.

            ${buildProjectContext(projectPath, dataSource, schema, table)}

            Steps:
            1. Find the mapper interface for table `$table` (use `find_mapper_interface`/`find_mapper_xml` if you only know the xml).
            2. Pick a mapper method to test (e.g. selectByPrimaryKey), or ask me which one.
            3. Call `generate_mapper_testcase` with the mapper and that method name, letting it create the test class and setUpMybatisDatabase method.
            4. Summarize the generated test class and how to run it.

            ${buildServerHint()}
        """.trimIndent()
    }
}
