/*
 * Turns a database table selected in the IDE's database views into copy-ready MyBatis MCP prompts.
 * The action takes the first selected table, reads its project path, data source name, schema and
 * name, and feeds them to six built-in prompt builders and then to the enabled custom templates.
 * Every builder inserts the same coordinate header, and two of them also insert a markdown column
 * table built from the table metadata. The resulting list of titled tabs goes, in order, to a
 * dialog that shows one tab per prompt.
 */
package com.lorveno.codegenerator.prompt

import com.lorveno.codegenerator.action2.BackgroundAction
import com.lorveno.codegenerator.common.AutoIncrementDetector
import com.lorveno.codegenerator.common.CodeGeneratorBundle
import com.intellij.database.psi.DbTable
import com.intellij.database.util.DasUtil
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.LangDataKeys

/**
 * Database context version of the Call MyBatis MCP prompt action, used in database
 * tool windows where DbTable elements are selected. It builds coordinates from the
 * selected table (data source name, schema, table), generates the built-in prompts
 * plus the enabled custom prompt templates, and shows them in a dialog.
 */
class CallMybatisMcpPromptFromDbAction : BackgroundAction() {
    /**
     * Builds the prompt list from the selection and opens the dialog; it returns without showing
     * anything when there is no project, no element array or no table in the selection.
     */
    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        val elements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY) ?: return
        // Several tables may be selected, since update only needs any one of them, but prompts are
        // built for the first DbTable found in the array.
        val table = elements.firstOrNull { it is DbTable } as? DbTable ?: return
        // basePath can be null, for example for a project with no base directory, so the project
        // name becomes the path written into the prompts.
        val projectPath = project.basePath ?: project.name
        val dataSourceLabel = table.dataSource.name
        val schema = DasUtil.getSchema(table)
        val tableName = table.name

        // The order tabs are added here is the tab order in the dialog, so the CRUD prompt comes
        // first and is the one the dialog copies when no valid tab is selected.
        val tabs = mutableListOf<CallMybatisMcpPromptDialog.McpPromptTab>()
        tabs += CallMybatisMcpPromptDialog.McpPromptTab(
            CodeGeneratorBundle.message("callMybatisMcpPromptTabCrud"),
            buildCrudPrompt(projectPath, dataSourceLabel, schema, tableName)
        )
        tabs += CallMybatisMcpPromptDialog.McpPromptTab(
            CodeGeneratorBundle.message("callMybatisMcpPromptTabStructure"),
            buildStructurePrompt(projectPath, dataSourceLabel, schema, tableName)
        )
        tabs += CallMybatisMcpPromptDialog.McpPromptTab(
            CodeGeneratorBundle.message("callMybatisMcpPromptTabFindMapper"),
            buildFindMapperPrompt(projectPath, dataSourceLabel, schema, tableName)
        )

        // The column table is built from live metadata; if it comes back empty, the testcase
        // prompt simply leaves out the column block.
        tabs += CallMybatisMcpPromptDialog.McpPromptTab(
            CodeGeneratorBundle.message("callMybatisMcpPromptTabTestcase"),
            buildTestcasePrompt(projectPath, dataSourceLabel, schema, tableName, formatTableColumns(table))
        )
        tabs += CallMybatisMcpPromptDialog.McpPromptTab(
            CodeGeneratorBundle.message("callMybatisMcpPromptTabTestData"),
            buildTestDataPrompt(projectPath, dataSourceLabel, schema, tableName, formatTableColumns(table))
        )
        tabs += CallMybatisMcpPromptDialog.McpPromptTab(
            CodeGeneratorBundle.message("callMybatisMcpPromptTabValidate"),
            buildValidatePrompt(projectPath, dataSourceLabel, schema, tableName)
        )

        // Custom templates are rendered from a context built from the same table and project path,
        // and they are appended after the six built-in tabs.
        val context = CustomPromptEngine.buildContext(projectPath, table)
        val config = CustomPromptState.getInstance()
        for (template in config.templates) {
            // A template is skipped if it is disabled or if its name or body is blank, so no tab
            // ever has an empty title or an empty body.
            if (!template.enabled || template.name.isBlank() || template.template.isBlank()) continue
            val rendered = CustomPromptEngine.render(template.template, context)
            tabs += CallMybatisMcpPromptDialog.McpPromptTab(template.name, rendered)
        }

        CallMybatisMcpPromptDialog(project, tabs).show()
    }

    /**
     * Shows and enables the action only while an open project exists and the selection holds at
     * least one DbTable, which matches the table that actionPerformed looks for.
     */
    override fun update(e: AnActionEvent) {
        val project = e.project
        val elements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY)
        e.presentation.isEnabledAndVisible =
            project != null && project.isOpen && elements != null && elements.any { it is DbTable }
    }

    /**
     * Closing line added to every built-in prompt except the test data prompt, which does not end
     * with it.
     */
    private fun mcpUnavailableHint(): String =
        "If the MyBatis MCP server is not available, ask me to start it from Tools -> MybatisCodeHelper -> Start MyBatis MCP Server."

    /**
     * Shared header that gives every prompt the same project, data source, schema and table, so
     * the MCP tools can resolve the right table. Its lines carry the prompts' indentation, so that
     * their trimIndent makes every line flush-left.
     */
    private fun coordinates(projectPath: String, dataSource: String, schema: String, table: String): String =
        """
            Project path: $projectPath
            Data source: $dataSource
            Schema: $schema
            Table: $table
        """.trimIndent().withPromptIndent()

    /** Text put into a prompt's template: each line after the first gets the 12 columns its trimIndent strips. */
    private fun String.withPromptIndent(): String = replace("\n", "\n            ")

    /**
     * Like the other builders, it writes the coordinate block at the template's own 12-column
     * indentation, so trimIndent leaves both the header and the steps flush-left.
     */
    private fun buildCrudPrompt(projectPath: String, dataSource: String, schema: String, table: String): String =
        """
            Use MyBatis MCP to generate CRUD code for the following table.

            ${coordinates(projectPath, dataSource, schema, table)}

            Steps:
            1. Call `get_mybatis_generator_profile` to read the current project profile defaults.
            2. Inspect existing mappers/entities in this project to match package and source-root conventions.
            3. Call `generate_crud` for table `$table`, passing the project path and data source above. Reuse an existing mapper xml layout with `referenceMapperXml` when one exists, otherwise pass explicit modelPackage/mapperPackage/xmlPackage and their source roots.
            4. Summarize the files that were created or updated.

            ${mcpUnavailableHint()}
        """.trimIndent()

    /**
     * Asks for a column listing whose fields (type, nullable, key, auto-increment, default,
     * comment) mirror the ones formatTableColumns reads from metadata.
     */
    private fun buildStructurePrompt(projectPath: String, dataSource: String, schema: String, table: String): String =
        """
            Use MyBatis MCP to inspect the structure of the following table.

            ${coordinates(projectPath, dataSource, schema, table)}

            Steps:
            1. Call `get_table_columns` for table `$table` (use the data source above to disambiguate if needed).
            2. Present the columns as a table: column name, DB type, mapped Java type, nullable, primary key, auto-increment, default value, comment.
            3. Point out the primary key(s) and any columns that would need special handling in MyBatis (e.g. auto-increment keys, jsonb/enum types).

            ${mcpUnavailableHint()}
        """.trimIndent()

    /**
     * Chains find_mapper_xml into list_mapper_statements, so the mapper the model identifies in
     * step 1 is the input to the lookups that follow.
     */
    private fun buildFindMapperPrompt(projectPath: String, dataSource: String, schema: String, table: String): String =
        """
            Use MyBatis MCP to locate the mapper for the following table.

            ${coordinates(projectPath, dataSource, schema, table)}

            Steps:
            1. Identify the likely mapper interface for table `$table` from this project's naming conventions.
            2. Call `find_mapper_xml` with that mapper (FQN or .java path) to get its mapper xml path.
            3. Call `list_mapper_statements` to list the existing select/insert/update/delete statements and interface methods.
            4. Tell me which CRUD statements already exist and which are missing for this table.

            ${mcpUnavailableHint()}
        """.trimIndent()

    /**
     * Renders the table's columns as a markdown table, with a heading line and a header row before
     * the data rows; on any failure it returns "" instead of throwing.
     */
    private fun formatTableColumns(table: DbTable): String {
        return try {
            val columns = DasUtil.getColumns(table).toList()
            // A table with no columns gives "" rather than a header with no rows, so the callers
            // drop the column block altogether.
            if (columns.isEmpty()) return ""
            val sb = StringBuilder()
            sb.append("Table Columns:\n")
            sb.append("| Column | Type | Nullable | Key | Default | Comment |\n")
            sb.append("| --- | --- | --- | --- | --- | --- |\n")
            for (column in columns) {
                val key = if (DasUtil.isPrimary(column)) "PK" else ""
                val nullable = if (column.isNotNull) "NO" else "YES"
                // Null or blank defaults and comments are shown as "-", so every row has six
                // filled cells.
                val default = column.default?.takeIf { it.isNotBlank() } ?: "-"
                val comment = column.comment?.takeIf { it.isNotBlank() } ?: "-"
                // The auto-increment marker is put in the Key cell; for example, a NOT NULL
                // primary key id of type bigint with no default or comment becomes "| id | bigint
                // | NO | PK (auto) | - | - |".
                val autoInc = if (AutoIncrementDetector.isAutoIncrement(column)) " (auto)" else ""
                sb.append("| ${column.name} | ${column.getDataType().specification} | $nullable | $key$autoInc | $default | $comment |\n")
            }
            // trimEnd removes the newline after the last row, and the caller adds its own newlines
            // around the block.
            sb.toString().trimEnd()
        } catch (ignored: Throwable) {
            ""
        }
    }

    private fun buildTestcasePrompt(projectPath: String, dataSource: String, schema: String, table: String, columnsText: String): String {
        // The block is wrapped in newlines and re-indented so that, placed right after the
        // coordinates, it starts on the next line; its final newline plus the template's newline
        // leave one blank line before "Steps:". With no columns, "Steps:" follows the coordinates
        // directly, with no blank line.
        val columnsBlock = if (columnsText.isNotBlank()) "\n$columnsText\n".withPromptIndent() else ""
        return """
            Use MyBatis MCP to generate a realistic, runnable mapper testcase for table `$table`.

            ${coordinates(projectPath, dataSource, schema, table)}$columnsBlock
            Steps:
            1. Find the mapper interface for table `$table` (use `find_mapper_interface`/`find_mapper_xml` if you only know the xml).
            2. Choose a mapper method to test (prefer testing `insert` or `insertSelective` first, or `selectByPrimaryKey`).
            3. Call `generate_mapper_testcase` with the mapper FQN and method name to scaffold the test class, configuration XML, and database setup (`setUpMybatisDatabase`).
            4. Fill in realistic test values in the generated test method:
               - The scaffold generated by the plugin only has placeholder arguments (e.g. `mapper.insert(null);` or default 0).
               - Inspect the table columns above: instantiate the entity and populate all required fields with realistic, valid test data matching column types, lengths, NOT NULL constraints, and business comments (e.g. valid phone/email/code/time/enums).
               - For auto-increment primary keys, omit or leave 0 so the database generates it.
            5. Add assertions and follow-up verification:
               - For `insert`: verify the return value (rows affected >= 1) and assert that generated key is populated (e.g. `assertNotNull(record.getId())`). If a select method exists, query the record back by ID and assert the inserted fields match.
               - For `selectByPrimaryKey`: insert a test record first or query with a valid known ID, and assert returned fields are not null.
            6. Summarize the generated test class, how the mock data was constructed from table metadata, and explain how to run the test.

            ${mcpUnavailableHint()}
        """.trimIndent()
    }

    /**
     * Asks for SQL INSERT rows and a Java factory snippet instead of MCP tool calls, and it is the
     * one builder that has no MCP-unavailable hint.
     */
    private fun buildTestDataPrompt(projectPath: String, dataSource: String, schema: String, table: String, columnsText: String): String {
        // The column block here is built the same way as in the testcase prompt, so it has the
        // same spacing rules and the same behaviour when no columns are found.
        val columnsBlock = if (columnsText.isNotBlank()) "\n$columnsText\n".withPromptIndent() else ""
        return """
            Generate realistic mock test data for database table `$table`.

            ${coordinates(projectPath, dataSource, schema, table)}$columnsBlock
            Requirements:
            1. Generate 5-10 rows of standard SQL INSERT statements for table `$table`.
            2. Follow all column data types, string length limits, numeric ranges, and NOT NULL constraints.
            3. For columns with business comments or recognizable names (e.g. phone, email, username, status, price, create_time), generate semantically realistic, diverse test values rather than dummy repetitions.
            4. Omit auto-increment primary key columns or use NULL/DEFAULT so the database assigns IDs automatically.
            5. Ensure foreign key / enum / date fields contain valid, consistent sample values.
            6. Also provide a Java Mock Data Factory method or Builder snippet if the user needs to construct entity objects in unit tests.
        """.trimIndent()
    }

    /**
     * The third step tells the model how to read the validator result fields (recommendation
     * ALL_STATIC_PASSED, summary.checksSkipped) and separates static checks that passed from risks
     * left unverified.
     */
    private fun buildValidatePrompt(projectPath: String, dataSource: String, schema: String, table: String): String =
        """
            Use MyBatis MCP to validate the mapper XML and interface for the following table.

            ${coordinates(projectPath, dataSource, schema, table)}

            Steps:
            1. Locate the mapper XML and interface for table `$table` (use `find_mapper_xml` if needed).
            2. Call `validate_mybatis_mapper` with the mapper XML path or interface FQN.
            3. Check the validation results:
               - If all statements passed with recommendation ALL_STATIC_PASSED and summary.checksSkipped is empty, the executed static checks found no issue; still note this does not certify runtime correctness beyond those checks.
               - If summary.checksSkipped lists skipped checks (no data source / dynamic SQL), tell the user which risks remain unverified and recommend run_mybatis_sql or targeted testcases for those areas.
               - If any statement contains dynamic SQL tags (<if>, <choose>, <foreach>, etc.), list the dynamic tags and recommend writing targeted unit tests covering branch parameter permutations.
               - If any errors/warnings are reported (unresolved ResultMap properties, parameter mismatches), explain how to fix them.

            ${mcpUnavailableHint()}
        """.trimIndent()
}
