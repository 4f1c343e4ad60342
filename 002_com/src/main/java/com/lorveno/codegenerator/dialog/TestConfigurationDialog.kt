package com.lorveno.codegenerator.dialog

import com.lorveno.codegenerator.myconfigurable.TestConfiguration
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JPasswordField
import javax.swing.JTextField

/**
 * Asks for the database that the generated mapper test connects to; shows the mapper XML folders
 * and type alias packages that the test configuration will register.
 */
class TestConfigurationDialog(
    project: Project?,
    private val xmlFolders: List<String>,
    private val aliasPackages: List<String>
) : DialogWrapper(project, true) {
    private val url = JTextField("jdbc:mysql://127.0.0.1:3306/", 30)
    private val userName = JTextField(20)
    private val password = JPasswordField(20)
    private val driverClass = JTextField("com.mysql.cj.jdbc.Driver", 30)

    init {
        title = "Mybatis Test Database"
        init()
    }

    override fun createCenterPanel(): JComponent {
        val panel = JPanel(GridBagLayout())
        val c = GridBagConstraints()
        c.insets = Insets(2, 2, 2, 2)
        c.anchor = GridBagConstraints.WEST
        c.fill = GridBagConstraints.HORIZONTAL
        val rows = listOf<Pair<String, JComponent>>(
            "Url" to url,
            "User name" to userName,
            "Password" to password,
            "Driver class" to driverClass,
            "Mapper xml folders" to JLabel(xmlFolders.joinToString(", ")),
            "Type alias packages" to JLabel(aliasPackages.joinToString(", "))
        )
        rows.forEachIndexed { i, (label, component) ->
            c.gridy = i
            c.gridx = 0
            c.weightx = 0.0
            panel.add(JLabel(label), c)
            c.gridx = 1
            c.weightx = 1.0
            panel.add(component, c)
        }
        return panel
    }

    fun getTestConfiguration(): TestConfiguration {
        val configuration = TestConfiguration()
        configuration.url = url.text.trim()
        configuration.userName = userName.text.trim()
        configuration.password = String(password.password)
        configuration.driverClass = driverClass.text.trim()
        return configuration
    }
}
