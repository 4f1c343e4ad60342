/*
 * Swing dialog inside the IDE that gathers the settings for adding MyBatis to one module of the
 * project and gives callers a GenerationConfig paired with the detected BuildInfo. The init block
 * wires listeners, selects the first module to detect defaults, then fills the connection fields
 * from the first IDE data source or from the chosen database's defaults. Nearly every change ends
 * in refreshSnippet, which builds a config and shows the Maven and Gradle dependency snippets for
 * it. The updatingFromDataSource flag and selectedDataSourceKey decide whether the database combo
 * and schema field may rewrite the JDBC url.
 */
package com.lorveno.codegenerator.datasource

import com.lorveno.codegenerator.datasource.dependency.DependencyCollector
import com.lorveno.codegenerator.myconfigurable.IntellijDatabaseUserNameAndPassword
import com.lorveno.codegenerator.view.ConfigurationHolder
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
import java.awt.event.ActionEvent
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

    /**
     * Order matters: moduleCombo lists these names in the same order, so a combo index is used
     * directly as an index into this list.
     */
    private val modules = ModuleManager.getInstance(project).modules.toList()

    // --- data source (default = IDE data source, fallback = manual) ---
    private val dataSources = IdeDataSourceLoader.loadDataSources(project)
    /**
     * Always sits at combo index 0, so IDE data source i is shown at index i + 1; with two data
     * sources the combo has three entries and index 2 means dataSources[1].
     */
    private val manualOption = "<Manual configuration>"
    private val dataSourceCombo = JComboBox((listOf(manualOption) + dataSources.map { it.label }).toTypedArray())

    // --- target module ---
    private val moduleCombo = JComboBox(modules.map { it.name }.toTypedArray())

    // --- technology choices ---
    private val frameworkCombo = JComboBox(Framework.values().map { it.displayName }.toTypedArray())
    /**
     * Items are display names; selectedSpringBootVersion maps the chosen string back through
     * fromName.
     */
    private val springBootCombo = JComboBox(SpringBootVersion.values().map { it.displayName }.toTypedArray())

    // --- database ---
    private val databaseCombo = JComboBox(DatabaseType.values().map { it.displayName }.toTypedArray())
    private val basePackageField = JBTextField()
    /**
     * "demo" is also the fallback whenever this field is blank, in applyManualConfig,
     * updateJdbcUrl and buildConfig.
     */
    private val schemaNameField = JBTextField("demo")
    private val jdbcUrlField = JBTextField()
    private val usernameField = JBTextField()
    private val passwordField = JBTextField()

    // --- config format ---
    private val applicationYmlRadio = JRadioButton("application.yml", true)
    /**
     * Both radios join one ButtonGroup in init, so only one is selected; buildConfig reads only
     * the yml radio to set useYaml.
     */
    private val applicationPropertiesRadio = JRadioButton("application.properties")

    // --- test ---
    private val testFrameworkCombo = JComboBox(arrayOf("Junit5", "Junit4"))
    private val lombokCheckBox = JBCheckBox("Use Lombok (@Data for entity)", false)

    // --- actions ---
    private val addDependenciesCheckBox = JBCheckBox("Add dependencies to build file", true)
    private val generateEntityCheckBox = JBCheckBox("Generate example entity / mapper / xml", true)
    private val generateConfigCheckBox = JBCheckBox("Generate application config", true)
    private val generateSqlCheckBox = JBCheckBox("Generate test.sql (create table)", true)
    private val generateTestCheckBox = JBCheckBox("Generate runnable SpringBoot test", true)

    /**
     * Read-only preview, rewritten in full by refreshSnippet.
     */
    private val snippetArea = JTextArea().apply { isEditable = false; lineWrap = false }
    /**
     * Stays UNKNOWN with no build file until refreshModuleDefaults runs for a selected module;
     * buildResult returns whatever value it holds.
     */
    private var buildInfo: BuildInfo = BuildInfo(BuildSystem.UNKNOWN, null)
    private val buildSystemLabel = JBLabel()

    /**
     * Non-null means the connection fields came from an IDE data source, which stops schema edits
     * from rebuilding the url; orEmpty keeps it non-null even when the data source has no driver
     * class.
     */
    private var selectedDataSourceKey: String? = null
    /**
     * Raised while applyDataSource writes fields, so the listeners those writes trigger do not
     * overwrite the copied values with manual defaults.
     */
    private var updatingFromDataSource = false

    init {
        title = "Add MyBatis Support For Current Project"

        dataSourceCombo.addActionListener { onDataSourceChanged(it) }
        moduleCombo.addActionListener { onModuleSelected(it) }
        frameworkCombo.addActionListener { onFrameworkSelected(it) }
        springBootCombo.addActionListener { onSpringBootSelected(it) }
        databaseCombo.addActionListener { onDatabaseSelected(it) }
        schemaNameField.document.addDocumentListener(toDocumentListener { updateJdbcUrl() })
        lombokCheckBox.addActionListener { onLombokToggled(it) }
        generateTestCheckBox.addActionListener { onTestToggled(it) }

        val formatGroup = ButtonGroup()
        formatGroup.add(applicationYmlRadio)
        formatGroup.add(applicationPropertiesRadio)

        // With no modules nothing is prefilled; doValidate then rejects the dialog.
        if (modules.isNotEmpty()) {
            moduleCombo.selectedIndex = 0
            // Called explicitly because assigning the index that is already selected does not
            // necessarily fire the module listener.
            refreshModuleDefaults()
            // default = first IDE data source; fall back to manual when none exists
            if (dataSources.isNotEmpty()) {
                // Index 1 is the first real data source, because index 0 is the manual option.
                dataSourceCombo.selectedIndex = 1
                applyDataSource()
            } else {
                applyManualConfig()
            }
        }

        // DialogWrapper.init builds the UI through createCenterPanel, so it must run after all
        // fields and listeners exist.
        init()
    }

    private fun selectedModule(): Module? {
        val index = moduleCombo.selectedIndex
        // selectedIndex is -1 when nothing is selected, which falls outside the indices and yields
        // null.
        return if (index in modules.indices) modules[index] else null
    }

    /**
     * The cast holds because the combo was filled with display name strings.
     */
    private fun selectedFramework(): Framework = Framework.fromName(frameworkCombo.selectedItem as String)

    private fun selectedDatabase(): DatabaseType = DatabaseType.fromName(databaseCombo.selectedItem as String)

    private fun selectedSpringBootVersion(): SpringBootVersion =
        SpringBootVersion.fromName(springBootCombo.selectedItem as String)

    private fun refreshModuleDefaults() {
        val module = selectedModule() ?: return
        buildInfo = BuildSystemDetector.detect(module)
        buildSystemLabel.text = if (buildInfo.buildSystem == BuildSystem.UNKNOWN) {
            "Build system: not detected (dependencies must be added manually)"
        } else {
            "Build system: ${buildInfo.buildSystem.name} (${buildInfo.buildFile?.name})"
        }
        basePackageField.text = MainClassFinder.basePackage(module)
        testFrameworkCombo.selectedItem = if (MainClassFinder.isJunit5(module)) "Junit5" else "Junit4"
        lombokCheckBox.isSelected = MainClassFinder.hasLombok(module)
        // Falls back to BOOT3 when no version is found; the assignment may fire refreshSnippet
        // through the Spring Boot listener.
        springBootCombo.selectedItem = (MainClassFinder.springBootVersion(module) ?: SpringBootVersion.BOOT3).displayName
        // Setting the Lombok checkbox and test combo programmatically does not trigger the action
        // listeners that refresh, so the snippet is rebuilt here once.
        refreshSnippet()
    }

    private fun applyDataSource() {
        // Subtracting 1 removes the manual option; picking manual gives -1 and takes the else
        // branch.
        val index = dataSourceCombo.selectedIndex - 1
        if (index in dataSources.indices) {
            val ds = dataSources[index]
            updatingFromDataSource = true
            try {
                // Only set when the data source maps to a known database; otherwise the database
                // combo keeps its previous choice.
                ds.scaffoldDatabase?.let { databaseCombo.selectedItem = it.displayName }
                jdbcUrlField.text = ds.url
                usernameField.text = ds.username
                passwordField.text = ds.password
                // A blank schema from the data source leaves the current schema text untouched.
                if (!ds.schema.isNullOrBlank()) schemaNameField.text = ds.schema
                selectedDataSourceKey = ds.driverClass.orEmpty()
            } finally {
                updatingFromDataSource = false
            }
            // Runs after the guard is lowered, so the snippet reflects the newly copied database
            // type.
            refreshSnippet()
        } else {
            selectedDataSourceKey = null
            applyManualConfig()
        }
    }

    private fun applyManualConfig() {
        // Clearing the key first re-enables schema-driven url updates in updateJdbcUrl.
        selectedDataSourceKey = null
        val database = selectedDatabase()
        val schema = schemaNameField.text.ifBlank { "demo" }
        // For example a blank schema field with the default database builds the url from "demo".
        jdbcUrlField.text = database.buildUrl(schema)
        usernameField.text = database.defaultUsername
        passwordField.text = database.defaultPassword
        refreshSnippet()
    }

    private fun onDataSourceChanged(e: ActionEvent) {
        // Ignores selection events fired while data source values are being applied.
        if (updatingFromDataSource) return
        applyDataSource()
    }

    private fun onModuleSelected(e: ActionEvent) { refreshModuleDefaults() }

    private fun onFrameworkSelected(e: ActionEvent) { refreshSnippet() }

    private fun onSpringBootSelected(e: ActionEvent) { refreshSnippet() }

    /** Manual database pick -> fill in the JDBC url and default credentials for that database. */
    private fun onDatabaseSelected(e: ActionEvent) {
        // Without this guard the databaseCombo assignment inside applyDataSource would replace the
        // copied url and credentials with defaults.
        if (updatingFromDataSource) return
        applyManualConfig()
    }

    private fun updateJdbcUrl() {
        // Rebuilds only in manual mode, so typing a schema never overwrites a url copied from an
        // IDE data source.
        if (selectedDataSourceKey != null || updatingFromDataSource) return
        val database = selectedDatabase()
        val schema = schemaNameField.text.ifBlank { "demo" }
        jdbcUrlField.text = database.buildUrl(schema)
    }

    private fun onLombokToggled(e: ActionEvent) { refreshSnippet() }

    private fun onTestToggled(e: ActionEvent) { refreshSnippet() }

    private fun refreshSnippet() {
        // No module means nothing to collect dependencies for, so the previous text is kept.
        val module = selectedModule() ?: return
        val config = buildConfig(module)
        val dependencies = DependencyCollector.collect(config)
        val builder = StringBuilder()
        builder.append("# Maven\n").append(DependencyCollector.mavenSnippet(dependencies))
        builder.append("\n\n# Gradle\n").append(DependencyCollector.gradleSnippet(dependencies))
        snippetArea.text = builder.toString()
        // Moves the caret to the start so the scroll pane shows the Maven section first.
        snippetArea.caretPosition = 0
    }

    /** Build the [GenerationConfig] for the current dialog state. */
    fun buildConfig(module: Module): GenerationConfig {
        // May be null, in which case both main class fields of the config are null.
        val mainClass = MainClassFinder.mainClass(module)
        val framework = selectedFramework()
        // Text values are trimmed with fallbacks (blank base package becomes com.example.demo),
        // while username and password are passed exactly as typed.
        return GenerationConfig(
            module = module,
            framework = framework,
            springBootVersion = selectedSpringBootVersion(),
            databaseType = selectedDatabase(),
            basePackage = basePackageField.text.trim().ifBlank { "com.example.demo" },
            schemaName = schemaNameField.text.trim().ifBlank { "demo" },
            jdbcUrl = jdbcUrlField.text.trim(),
            username = usernameField.text,
            password = passwordField.text,
            dataSourceKey = selectedDataSourceKey,
            useYaml = applicationYmlRadio.isSelected,
            testWithJunit5 = testFrameworkCombo.selectedItem == "Junit5",
            useLombok = lombokCheckBox.isSelected,
            mainClassName = mainClass?.name,
            mainClassFqn = mainClass?.qualifiedName,
            addDependencies = addDependenciesCheckBox.isSelected,
            generateEntity = generateEntityCheckBox.isSelected,
            generateConfig = generateConfigCheckBox.isSelected,
            generateSql = generateSqlCheckBox.isSelected,
            generateTest = generateTestCheckBox.isSelected
        )
    }

    /** Expose the config + build info as a Pair for callers. */
    fun buildResult(): Pair<GenerationConfig, BuildInfo>? {
        // Returns null when no module is selected, without touching the stored credentials.
        val module = selectedModule() ?: return null
        val jdbcUrl = jdbcUrlField.text.trim()
        // Credentials are stored only when a url exists and at least one of username or password
        // is non-blank.
        if (jdbcUrl.isNotBlank() && (usernameField.text.isNotBlank() || passwordField.text.isNotBlank())) {
            // remember the credentials under the jdbc url
            runCatching {
                val state: IntellijDatabaseUserNameAndPassword =
                    ConfigurationHolder.get(project).getState().intellijDatabaseUserNameAndPasswordMap!!
                        .getOrPut(jdbcUrl) { IntellijDatabaseUserNameAndPassword("", "") }
                state.userName = usernameField.text
                state.password = passwordField.text
            }
        }
        // Config is rebuilt from the current field values; buildInfo comes from the last module
        // refresh.
        return buildConfig(module) to buildInfo
    }

    override fun createCenterPanel(): JComponent {
        val form = FormBuilder.createFormBuilder()
            .addComponent(buildSystemLabel)
            .addLabeledComponent("Module:", moduleCombo)
            .addLabeledComponent("Framework:", frameworkCombo)
            .addLabeledComponent("Spring Boot:", springBootCombo)
            .addLabeledComponent("IDE data source:", dataSourceCombo)
            .addLabeledComponent("Database:", databaseCombo)
            .addLabeledComponent("Base package:", basePackageField)
            .addLabeledComponent("Schema name:", schemaNameField)
            .addLabeledComponent("JDBC url:", jdbcUrlField)
            .addLabeledComponent("Username:", usernameField)
            .addLabeledComponent("Password:", passwordField)
            .addLabeledComponent("Config format:", createConfigFormatPanel())
            .addLabeledComponent("Test framework:", testFrameworkCombo)
            .addComponent(lombokCheckBox)
            .addComponent(addDependenciesCheckBox)
            .addComponent(generateEntityCheckBox)
            .addComponent(generateConfigCheckBox)
            .addComponent(generateSqlCheckBox)
            .addComponent(generateTestCheckBox)
            .panel

        // Fixed preferred size keeps a long snippet from stretching the dialog; the scroll pane
        // handles overflow.
        val snippetScroll = JScrollPane(snippetArea).apply { preferredSize = Dimension(560, 160) }
        val snippetPanel = JPanel(BorderLayout()).apply {
            add(JBLabel("Dependency snippet (added automatically; shown here as a manual fallback):"), BorderLayout.NORTH)
            add(snippetScroll, BorderLayout.CENTER)
        }

        return JPanel(BorderLayout()).apply {
            border = JBUI.Borders.empty(8)
            add(form, BorderLayout.CENTER)
            add(snippetPanel, BorderLayout.SOUTH)
            preferredSize = Dimension(620, 560)
        }
    }

    private fun createConfigFormatPanel(): JComponent {
        // A default JPanel lays the two radios side by side.
        val panel = JPanel()
        panel.add(applicationYmlRadio)
        panel.add(applicationPropertiesRadio)
        return panel
    }

    override fun doValidate(): ValidationInfo? {
        // Checks run in order and only the first failure is reported.
        if (modules.isEmpty()) return ValidationInfo("No modules found in this project.")
        if (basePackageField.text.isBlank()) return ValidationInfo("Base package is required.", basePackageField)
        // A JDBC url is required only when config generation is ticked.
        if (jdbcUrlField.text.isBlank() && generateConfigCheckBox.isSelected) {
            return ValidationInfo("JDBC url is required to generate config.", jdbcUrlField)
        }
        return null
    }

    /**
     * All three document events call the same callback, so any insert, removal or attribute change
     * rebuilds the url.
     */
    private fun toDocumentListener(onChange: () -> Unit): DocumentListener =
        object : DocumentListener {
            override fun insertUpdate(e: DocumentEvent?) = onChange()
            override fun removeUpdate(e: DocumentEvent?) = onChange()
            override fun changedUpdate(e: DocumentEvent?) = onChange()
        }
}
