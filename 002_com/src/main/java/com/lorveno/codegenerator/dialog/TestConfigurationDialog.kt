/*
 * Collects the JDBC url, user name, password and driver class in a form built by
 * createCenterPanel. getTestConfiguration reads whatever the fields hold when it is called into a
 * new TestConfiguration, so it is read after the user has pressed OK.
 */
package com.lorveno.codegenerator.dialog

import com.lorveno.codegenerator.myconfigurable.TestConfiguration
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.util.ui.FormBuilder
import javax.swing.JComponent
import javax.swing.JLabel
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
    /**
     * The defaults point at a MySQL server on the local machine, port 3306, with the MySQL
     * connector's driver class.
     */
    private val url = JTextField("jdbc:mysql://127.0.0.1:3306/", 30)
    private val userName = JTextField(20)
    private val password = JPasswordField(20)
    private val driverClass = JTextField("com.mysql.cj.jdbc.Driver", 30)

    /**
     * The title is set before init(), because DialogWrapper.init builds the window and calls
     * createCenterPanel.
     */
    init {
        title = "Mybatis Test Database"
        init()
    }

    override fun createCenterPanel(): JComponent = FormBuilder.createFormBuilder()
            .addLabeledComponent("Url", url)
            .addLabeledComponent("User name", userName)
            .addLabeledComponent("Password", password)
            .addLabeledComponent("Driver class", driverClass)
            .addLabeledComponent("Mapper xml folders", JLabel(xmlFolders.joinToString(", ")))
            .addLabeledComponent("Type alias packages", JLabel(aliasPackages.joinToString(", ")))
            .panel

    /**
     * Url, user name and driver class are trimmed, but the password is not, so its spaces stay as
     * typed. Its char array from JPasswordField becomes a String.
     */
    fun getTestConfiguration(): TestConfiguration {
        val configuration = TestConfiguration()
        configuration.url = url.text.trim()
        configuration.userName = userName.text.trim()
        configuration.password = String(password.password)
        configuration.driverClass = driverClass.text.trim()
        return configuration
    }
}
