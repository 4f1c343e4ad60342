/*
 * Builds a dialog that gathers the settings for adding MyBatis support to one module and returns
 * them as a GenerationContext paired with the detected build file. Choosing a module runs
 * build-system detection and fills base package, test framework and Spring Boot version from that
 * module. Choosing an IDE data source or a database type fills the JDBC url and credentials.
 * Listeners on the combo boxes, a checkbox and the schema field keep a read-only dependency
 * snippet in sync through refreshSnippet. The updating flag and selectedSourceId coordinate these
 * listeners so that programmatic changes don't overwrite values copied from a data source.
 */
package com.lorveno.codegenerator.buildsetup

import com.lorveno.codegenerator.dependency.DependencyBuilder
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder
import com.intellij.util.ui.JBUI
import java.awt.BorderLayout
import java.awt.Dimension
import javax.swing.ButtonGroup
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JRadioButton
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

class MyBatisSupportDialog(private val project: Project) : DialogWrapper(project, true) {

    private val modules: List<Module> = ModuleManager.getInstance(project).modules.toList()
    /**
     * Read once when the dialog is built, so data sources added later are not listed.
     */
    private val dataSources = IdeDataSourceReader.readDataSources(project)

    // elements
    private val manualOption = "<Manual configuration>"
    /**
     * Index 0 is the manual entry, so combo index i maps to dataSources[i - 1], which applySource
     * relies on.
     */
    private val dataSourceBox = JComboBox<String>(
        (listOf(manualOption) + dataSources.map { it.displayName }).toTypedArray()
    )
    private val moduleBox = JComboBox<String>(modules.map { it.name }.toTypedArray())
    private val frameworkBox = JComboBox<String>(OrmFramework.values().map { it.displayName }.toTypedArray())
    private val bootVersionBox =
        JComboBox<String>(SpringBootVersion.values().map { it.displayName }.toTypedArray())
    private val databaseBox = JComboBox<String>(DatabaseType.values().map { it.displayName }.toTypedArray())
    private val basePackageField = JBTextField()
    private val schemaNameField = JBTextField("demo")
    private val jdbcUrlField = JBTextField()
    private val usernameField = JBTextField()
    private val passwordField = JBTextField()
    private val yamlRadio = JRadioButton("application.yml", true)
    private val propertiesRadio = JRadioButton("application.properties")
    /**
     * Items are compared as plain strings in refreshFromModule and buildConfig, so these labels
     * must match those literals exactly.
     */
    private val testFrameworkBox = JComboBox<String>(arrayOf("Junit5", "Junit4"))

    private val addDependenciesCheck = JBCheckBox("Add dependencies to build file", true)
    private val generateEntityCheck = JBCheckBox("Generate example entity / mapper / xml", true)
    private val generateConfigCheck = JBCheckBox("Generate application config", true)
    private val generateSqlCheck = JBCheckBox("Generate test.sql (create table)", true)
    private val generateTestCheck = JBCheckBox("Generate runnable SpringBoot test", true)

    private val snippetArea = JTextArea().apply {
        isEditable = false
        lineWrap = false
    }

    /**
     * Stays UNKNOWN with no file until a module is selected; refreshFromModule replaces it and
     * getResult returns it as is.
     */
    private var buildInfo: BuildSystemInfo = BuildSystemInfo(BuildSystem.UNKNOWN, null)
    private val buildLabel = JBLabel()
    /**
     * Non-null while the url and credentials come from an IDE data source; it stops updateJdbcUrl
     * from rewriting the url, and fillDatabaseDefaults clears it.
     */
    private var selectedSourceId: String? = null
    /**
     * True during applySource, so the action events fired by its own change to databaseBox don't
     * run fillDatabaseDefaults and wipe the copied values.
     */
    private var updating = false

    init {
        title = "Add MyBatis Support For Current Project"
        dataSourceBox.addActionListener {
            if (!updating) applySource()
        }
        moduleBox.addActionListener { refreshFromModule() }
        frameworkBox.addActionListener { refreshSnippet() }
        bootVersionBox.addActionListener { refreshSnippet() }
        databaseBox.addActionListener {
            if (!updating) fillDatabaseDefaults()
        }
        // Every edit of the schema name rebuilds the url unless a data source is active.
        schemaNameField.document.addDocumentListener(createDocumentListener { updateJdbcUrl() })
        generateTestCheck.addActionListener { refreshSnippet() }

        val yamlGroup = ButtonGroup()
        yamlGroup.add(yamlRadio)
        yamlGroup.add(propertiesRadio)

        // select first module and fill defaults
        if (modules.isNotEmpty()) {
            moduleBox.selectedIndex = 0
            refreshFromModule()
            fillDatabaseDefaults()
        }
        // DialogWrapper.init must come after the fields and listeners exist, since it builds the
        // UI through createCenterPanel.
        init()
    }

    /**
     * getOrNull turns the -1 index of an empty combo box into null.
     */
    private fun selectedModule(): Module? = modules.getOrNull(moduleBox.selectedIndex)

    private fun selectedFramework(): OrmFramework =
        OrmFramework.findByDisplayName(frameworkBox.selectedItem as String)

    private fun selectedDatabase(): DatabaseType =
        DatabaseType.findByDisplayName(databaseBox.selectedItem as String)

    private fun selectedBootVersion(): SpringBootVersion =
        SpringBootVersion.fromDisplayName(bootVersionBox.selectedItem as String)

    /**
     * Re-detects the build system for the chosen module and resets base package, test framework
     * and boot version from it. A module with no detected boot version falls back to BOOT3.
     */
    private fun refreshFromModule() {
        val module = selectedModule() ?: return
        buildInfo = BuildSystemDetector.detect(module)
        buildLabel.text = if (buildInfo.buildSystem == BuildSystem.UNKNOWN) {
            "Build system: not detected (dependencies must be added manually)"
        } else {
            "Build system: ${buildInfo.buildSystem.name} (${buildInfo.buildFile?.name})"
        }
        basePackageField.text = MainClassLocator.detectBasePackage(module)
        testFrameworkBox.selectedItem =
            if (MainClassLocator.hasJUnit5(module)) "Junit5" else "Junit4"
        val bootVersion = MainClassLocator.detectSpringBootVersion(module) ?: SpringBootVersion.BOOT3
        bootVersionBox.selectedItem = bootVersion.displayName
        refreshSnippet()
    }

    private fun applySource() {
        // Shifts by one for the manual entry: index 0 gives -1 and falls back to database
        // defaults, and index 2 gives dataSources[1].
        val index = dataSourceBox.selectedIndex - 1
        if (index < 0 || index >= dataSources.size) {
            selectedSourceId = null
            fillDatabaseDefaults()
            return
        }
        val source = dataSources[index]
        updating = true
        try {
            // A source with no mapped database type keeps the current database selection.
            source.scaffoldDatabase?.let { databaseBox.selectedItem = it.displayName }
            jdbcUrlField.text = source.url
            usernameField.text = source.username
            passwordField.text = source.password
            // Any non-null value, even an empty one, marks the fields as coming from a data
            // source.
            selectedSourceId = source.driverClass.orEmpty()
        } finally {
            updating = false
        }
        refreshSnippet()
    }

    /**
     * Drops any data source link, then fills url, username and password from the selected database
     * type, with a blank schema treated as demo.
     */
    private fun fillDatabaseDefaults() {
        selectedSourceId = null
        val database = selectedDatabase()
        val schema = schemaNameField.text.ifBlank { "demo" }
        jdbcUrlField.text = database.buildJdbcUrl(schema)
        usernameField.text = database.defaultUsername
        passwordField.text = database.defaultPassword
        refreshSnippet()
    }

    /**
     * Runs on each schema edit and rebuilds only the url, so username and password keep whatever
     * the user typed.
     */
    private fun updateJdbcUrl() {
        if (selectedSourceId != null) return
        val database = selectedDatabase()
        val schema = schemaNameField.text.ifBlank { "demo" }
        jdbcUrlField.text = database.buildJdbcUrl(schema)
    }

    /**
     * Recomputes the dependency list from the current form and shows it in Maven and Gradle form;
     * with no module it does nothing. Setting caretPosition to 0 scrolls back to the top.
     */
    private fun refreshSnippet() {
        val module = selectedModule() ?: return
        val context = buildConfig(module)
        val dependencies = DependencyBuilder.buildDependencies(context)
        val sb = StringBuilder()
        sb.append("# Maven\n")
        sb.append(DependencyBuilder.toXml(dependencies))
        sb.append("\n\n# Gradle\n")
        sb.append(DependencyBuilder.toGradleString(dependencies))
        snippetArea.text = sb.toString()
        snippetArea.caretPosition = 0
    }

    /**
     * Snapshots the form into a context. A blank base package falls back to com.example.demo and a
     * blank schema to demo; url, package and schema are trimmed, while username and password pass
     * exactly as typed.
     */
    fun buildConfig(module: Module): GenerationContext {
        return GenerationContext(
            module = module,
            framework = selectedFramework(),
            bootVersion = selectedBootVersion(),
            database = selectedDatabase(),
            basePackage = basePackageField.text.trim().ifBlank { "com.example.demo" },
            schemaName = schemaNameField.text.trim().ifBlank { "demo" },
            jdbcUrl = jdbcUrlField.text.trim(),
            username = usernameField.text,
            password = passwordField.text,
            selectedDataSourceId = selectedSourceId,
            useYaml = yamlRadio.isSelected,
            useJunit5 = testFrameworkBox.selectedItem == "Junit5",
            includeDependencies = addDependenciesCheck.isSelected,
            generateMapper = generateEntityCheck.isSelected,
            generateAppConfig = generateConfigCheck.isSelected,
            generateTestSql = generateSqlCheck.isSelected,
            generateTest = generateTestCheck.isSelected
        )
    }

    /**
     * Null only when no module is selected; buildInfo comes from the last module change and is not
     * re-detected here.
     */
    fun getResult(): Pair<GenerationContext, BuildSystemInfo>? {
        val module = selectedModule() ?: return null
        return buildConfig(module) to buildInfo
    }

    /**
     * Places the form in the center and the captioned snippet below it, all inside an 8-pixel
     * empty border.
     */
    override fun createCenterPanel(): JComponent {
        val form = FormBuilder.createFormBuilder()
            .addComponent(buildLabel)
            .addLabeledComponent("Module:", moduleBox)
            .addLabeledComponent("Framework:", frameworkBox)
            .addLabeledComponent("Spring Boot:", bootVersionBox)
            .addLabeledComponent("IDE data source:", dataSourceBox)
            .addLabeledComponent("Database:", databaseBox)
            .addLabeledComponent("Base package:", basePackageField)
            .addLabeledComponent("Schema name:", schemaNameField)
            .addLabeledComponent("JDBC url:", jdbcUrlField)
            .addLabeledComponent("Username:", usernameField)
            .addLabeledComponent("Password:", passwordField)
            .addLabeledComponent("Config format:", createRadioPanel())
            .addLabeledComponent("Test framework:", testFrameworkBox)
            .addComponent(addDependenciesCheck)
            .addComponent(generateEntityCheck)
            .addComponent(generateConfigCheck)
            .addComponent(generateSqlCheck)
            .addComponent(generateTestCheck)
            .panel

        val snippetScroll = JScrollPane(snippetArea).apply {
            preferredSize = Dimension(560, 160)
        }
        val panel = JPanel(BorderLayout())
        panel.border = JBUI.Borders.empty(8)
        panel.add(form, BorderLayout.CENTER)
        val south = JPanel(BorderLayout())
        south.add(
            JBLabel("Dependency snippet (added automatically; shown here as a manual fallback):"),
            BorderLayout.NORTH
        )
        south.add(snippetScroll, BorderLayout.CENTER)
        panel.add(south, BorderLayout.SOUTH)
        panel.preferredSize = Dimension(620, 560)
        return panel
    }

    private fun createRadioPanel(): JComponent {
        val panel = JPanel()
        panel.add(yamlRadio)
        panel.add(propertiesRadio)
        return panel
    }

    /**
     * Runs the checks in order and reports the first failure, with the offending field attached
     * where there is one. The url is required only when config generation is checked.
     */
    override fun doValidate(): ValidationInfo? {
        if (modules.isEmpty()) return ValidationInfo("No modules found in this project.")
        if (basePackageField.text.isBlank())
            return ValidationInfo("Base package is required.", basePackageField)
        if (jdbcUrlField.text.isBlank() && generateConfigCheck.isSelected)
            return ValidationInfo("JDBC url is required to generate config.", jdbcUrlField)
        return null
    }

    private fun createDocumentListener(onChange: () -> Unit): DocumentListener {
        return DocumentChangeListener(onChange)
    }

    /**
     * All three document events run the same action, so insertions, removals and attribute changes
     * each trigger it.
     */
    private class DocumentChangeListener(private val action: () -> Unit) : DocumentListener {
        override fun insertUpdate(e: DocumentEvent?) = action()

        override fun removeUpdate(e: DocumentEvent?) = action()

        override fun changedUpdate(e: DocumentEvent?) = action()
    }
}
