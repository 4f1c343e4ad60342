/*
 * Builds a settings page for editing prompt templates, with a selectable list on the left and a
 * name field and template area on the right. listModel holds copies of the stored templates.
 * Typing in either field writes straight into the selected copy, so edits stay local until apply
 * replaces the stored list with fresh copies. reset reloads the copies from storage. isUpdatingUi
 * tells the document listener to skip writes while the code itself fills the fields. isModified
 * compares the copies with the stored templates position by position.
 */
package com.lorveno.codegenerator.prompt

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.ui.Messages
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBList
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.components.JBTextArea
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder
import com.intellij.util.ui.JBUI

import java.awt.BorderLayout
import java.awt.Dimension
import java.awt.FlowLayout
import java.util.UUID

import javax.swing.DefaultListModel
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JSplitPane
import javax.swing.ListCellRenderer
import javax.swing.ListSelectionModel
import javax.swing.UIManager
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

class CustomPromptConfigurable : Configurable {

    /**
     * Working list shown in the UI. reset and apply move templates in and out of it through
     * copy(), so edits reach storage only on apply.
     */
    private val listModel = DefaultListModel<CustomPromptState.PromptTemplate>()
    private var templateList: JBList<CustomPromptState.PromptTemplate>? = null
    private var nameField: JBTextField? = null
    private var templateArea: JBTextArea? = null
    /**
     * Guards syncEdits while fields are filled programmatically. Without it, switching from A to B
     * would set the name field first, fire the listener, and write A's template text (still in the
     * area) into B.
     */
    private var isUpdatingUi = false

    override fun getDisplayName(): String = "Custom Prompts"

    override fun createComponent(): JComponent {
        val list = JBList(listModel)
        list.selectionMode = ListSelectionModel.SINGLE_SELECTION
        // Draws each entry by name only, with an empty label for a null value. Only selected rows
        // are made opaque, so unselected rows keep the list's own background.
        list.cellRenderer = ListCellRenderer { _, value, _, isSelected, _ ->
            JLabel(value?.name ?: "").apply {
                if (isSelected) {
                    isOpaque = true
                    background = UIManager.getColor("List.selectionBackground")
                    foreground = UIManager.getColor("List.selectionForeground")
                }
                border = JBUI.Borders.empty(4, 6)
            }
        }
        templateList = list

        val nameInput = JBTextField()
        val area = JBTextArea().apply {
            lineWrap = true
            wrapStyleWord = true
            rows = 14
        }
        nameField = nameInput
        templateArea = area

        list.addListSelectionListener {
            // Skips the intermediate events fired while a selection is still changing, such as
            // during a mouse drag, so the fields load once.
            if (!it.valueIsAdjusting) {
                val selected = list.selectedValue
                isUpdatingUi = true
                try {
                    if (selected != null) {
                        nameInput.text = selected.name
                        area.text = selected.template
                        nameInput.isEnabled = true
                        area.isEnabled = true
                    } else {
                        nameInput.text = ""
                        area.text = ""
                        nameInput.isEnabled = false
                        area.isEnabled = false
                    }
                } finally {
                    isUpdatingUi = false
                }
            }
        }

        // Sync text changes to the selected template
        val syncListener = object : DocumentListener {
            override fun insertUpdate(e: DocumentEvent?) = syncEdits()

            override fun removeUpdate(e: DocumentEvent?) = syncEdits()

            override fun changedUpdate(e: DocumentEvent?) = syncEdits()

            private fun syncEdits() {
                if (isUpdatingUi) return
                // Copies both fields on every edit, because one listener serves both documents and
                // cannot tell which one changed.
                val selected = list.selectedValue ?: return
                selected.name = nameInput.text
                selected.template = area.text
                // Repaints so the renderer shows a renamed entry right away.
                if (list.selectedIndex >= 0) {
                    list.repaint()
                }
            }
        }
        nameInput.document.addDocumentListener(syncListener)
        area.document.addDocumentListener(syncListener)

        val addButton = JButton("Add").apply {
            addActionListener {
                val newTemplate = CustomPromptState.PromptTemplate(
                    id = UUID.randomUUID().toString(),
                    name = "New Prompt ${listModel.size + 1}",
                    template = "Write your prompt for table `{{tableName}}` here.\n\n{{tableColumns}}"
                )
                listModel.addElement(newTemplate)
                // Selecting the new entry fires the selection listener, which loads it into the
                // fields for editing.
                list.setSelectedValue(newTemplate, true)
            }
        }

        val removeButton = JButton("Remove").apply {
            addActionListener {
                val idx = list.selectedIndex
                if (idx >= 0) {
                    listModel.remove(idx)
                    // Keeps a neighbour selected. Removing index 2 of 3 leaves size 2 and selects
                    // index 1. Removing the only entry gives -1, so nothing is selected and the
                    // fields are disabled.
                    val newIdx = minOf(idx, listModel.size() - 1)
                    if (newIdx >= 0) {
                        list.selectedIndex = newIdx
                    }
                }
            }
        }

        val resetButton = JButton("Reset Defaults").apply {
            addActionListener {
                val confirm = Messages.showYesNoDialog(
                    "Reset all custom prompts to default templates?",
                    "Reset Prompts",
                    Messages.getQuestionIcon()
                )
                if (confirm == Messages.YES) {
                    // Defaults come from a new CustomPromptState, not getInstance(). Only the list
                    // model changes here, so storage is untouched until apply.
                    val defaults = CustomPromptState()
                    defaults.initDefaultTemplatesIfEmpty()
                    listModel.clear()
                    defaults.templates.forEach { listModel.addElement(it.copy()) }
                    if (!listModel.isEmpty()) {
                        list.selectedIndex = 0
                    }
                }
            }
        }

        val buttonPanel = JPanel(FlowLayout(FlowLayout.LEFT, 4, 0))
        buttonPanel.add(addButton)
        buttonPanel.add(removeButton)
        buttonPanel.add(resetButton)

        val leftPanel = JPanel(BorderLayout(0, 6)).apply {
            preferredSize = Dimension(200, 360)
            add(JBScrollPane(list), BorderLayout.CENTER)
            add(buttonPanel, BorderLayout.SOUTH)
        }

        val variablesHint = JBLabel(
            "<html><b>Available variables:</b><br/>" +
                "<code>{{tableName}}</code>, <code>{{tableComment}}</code>, <code>{{tableColumns}}</code>, " +
                "<code>{{currentTableInfo}}</code>, <code>{{projectPath}}</code>, " +
                "<code>{{dataSource}}</code>, <code>{{schema}}</code>, <code>{{primaryKey}}</code></html>"
        ).apply {
            border = JBUI.Borders.empty(4, 0, 8, 0)
        }

        val rightPanel = FormBuilder.createFormBuilder()
            .addLabeledComponent("Template Name:", nameInput)
            .addComponent(variablesHint)
            .addLabeledComponentFillVertically("Prompt Template:", JBScrollPane(area))
            .panel

        val splitter = JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel).apply {
            dividerLocation = 220
        }

        // Fills the list model before the panel is returned, so the page opens showing the stored
        // templates.
        reset()
        return splitter
    }

    override fun isModified(): Boolean {
        val saved = CustomPromptState.getInstance().templates
        // A different count means modified. Otherwise entries are matched by index, so reordering
        // counts as a change. Only name, template and enabled are compared, not id.
        if (saved.size != listModel.size()) return true
        for (i in 0 until listModel.size()) {
            val m = listModel.getElementAt(i)
            val s = saved[i]
            if (m.name != s.name || m.template != s.template || m.enabled != s.enabled) {
                return true
            }
        }
        return false
    }

    override fun apply() {
        val state = CustomPromptState.getInstance()
        // Replaces the stored list with copies, so later edits in the page do not reach the saved
        // objects before the next apply.
        state.templates.clear()
        for (i in 0 until listModel.size()) {
            state.templates.add(listModel.getElementAt(i).copy())
        }
    }

    override fun reset() {
        isUpdatingUi = true
        try {
            listModel.clear()
            val state = CustomPromptState.getInstance()
            // Seeds the stored state with defaults when it is empty, so the page never opens blank
            // on first use.
            state.initDefaultTemplatesIfEmpty()
            state.templates.forEach { listModel.addElement(it.copy()) }
            if (!listModel.isEmpty()) {
                templateList?.selectedIndex = 0
            }
        } finally {
            isUpdatingUi = false
        }
    }
}
