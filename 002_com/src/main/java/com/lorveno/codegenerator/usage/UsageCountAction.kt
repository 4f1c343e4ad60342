/*
 * An IDE action that opens a dialog showing generation counts for the current month, the current
 * year or all time, with editable per-feature prices and a reset control. actionPerformed builds
 * the panel once, starting from the month snapshot. The radio buttons, the save button and the
 * reset button all funnel into refreshTable. refreshTable asks UsageStats for a fresh snapshot of
 * the selected period, then replaces the table model and the footer text. The dialog keeps no
 * counts of its own; every figure is reread from UsageStats on each refresh.
 */
package com.lorveno.codegenerator.usage

import com.lorveno.codegenerator.action2.BackgroundAction
import com.lorveno.codegenerator.ai.ActionDefaults
import com.lorveno.codegenerator.usage.UsageStats.Snapshot
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.ui.DialogBuilder
import com.intellij.openapi.ui.MessageDialogBuilder
import com.intellij.openapi.ui.Messages
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBScrollPane
import com.intellij.util.ui.JBUI
import java.awt.BorderLayout
import java.awt.Font
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import javax.swing.ButtonGroup
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JRadioButton
import javax.swing.JTable
import javax.swing.JTextField
import javax.swing.table.DefaultTableModel

class UsageCountAction : BackgroundAction(
    "Usage Count",
    "Show MybatisCodeHelper usage count and estimated savings",
    ActionDefaults.icon()
) {

    /**
     * Opens a modal dialog showing usage counts, editable prices and a reset control, all backed
     * by UsageStats.getInstance().
     */
    override fun actionPerformed(e: AnActionEvent) {
        val usageStats = UsageStats.getInstance()
        val dialogBuilder = DialogBuilder(e.project)
        dialogBuilder.setTitle("MybatisCodeHelper Usage Count")
        dialogBuilder.setCenterPanel(buildCenterPanel(usageStats))
        dialogBuilder.addCloseButton()
        dialogBuilder.show()
    }

    private fun buildCenterPanel(usageStats: UsageStats): JComponent {
        val panel = JPanel(BorderLayout())
        panel.border = JBUI.Borders.empty(12)
        panel.preferredSize = JBUI.size(560, 360)

        // The initial figures come from the month snapshot to match the Month button, which is
        // created selected.
        val summary = usageStats.getCurrentMonthSnapshot()
        val title = JBLabel("Usage Count & Saved Work")
        title.font = title.font.deriveFont(Font.BOLD, 18.0f)
        val header = JPanel(BorderLayout())
        header.add(title, BorderLayout.WEST)

        val filters = JPanel()
        val monthButton = JRadioButton("Month", true)
        val yearButton = JRadioButton("Year")
        val allButton = JRadioButton("All")
        // The group makes the three buttons mutually exclusive. The group itself is not kept,
        // because later code only reads each button's isSelected.
        ButtonGroup().apply {
            add(monthButton)
            add(yearButton)
            add(allButton)
        }
        filters.add(monthButton)
        filters.add(yearButton)
        filters.add(allButton)
        header.add(filters, BorderLayout.EAST)
        panel.add(header, BorderLayout.NORTH)

        val tablePanel = JPanel(BorderLayout())
        val pricePanel = JPanel()
        val priceConfig = usageStats.getPricing()
        val methodPriceField = JTextField(createPriceFormat().format(priceConfig.methodNameSqlCny), 5)
        val tablePriceField = JTextField(createPriceFormat().format(priceConfig.tableCodeCny), 5)
        val otherPriceField = JTextField(createPriceFormat().format(priceConfig.otherGenerateCny), 5)
        val savePriceButton = JButton("Save Prices")
        pricePanel.add(JBLabel("Replacement cost RMB/each: Method SQL"))
        pricePanel.add(methodPriceField)
        pricePanel.add(JBLabel("Table code"))
        pricePanel.add(tablePriceField)
        pricePanel.add(JBLabel("Other"))
        pricePanel.add(otherPriceField)
        pricePanel.add(savePriceButton)
        tablePanel.add(pricePanel, BorderLayout.NORTH)
        // The table is given a fresh model on every refresh instead of being rebuilt.
        val table = JTable(buildSummaryTableModel(summary, usageStats))
        table.setShowGrid(false)
        table.rowHeight = 28
        table.tableHeader.reorderingAllowed = false
        tablePanel.add(JBScrollPane(table), BorderLayout.CENTER)
        panel.add(tablePanel, BorderLayout.CENTER)

        val footer = JPanel(BorderLayout())
        footer.border = JBUI.Borders.emptyTop(12)
        footer.add(JBLabel(buildSummaryText(summary)), BorderLayout.CENTER)
        val resetButton = JButton("Reset")
        // All three listeners call the same refresh, which reads the current selection rather than
        // which button fired.
        monthButton.addActionListener { refreshTable(table, usageStats, footer, resetButton, yearButton, allButton) }
        yearButton.addActionListener { refreshTable(table, usageStats, footer, resetButton, yearButton, allButton) }
        allButton.addActionListener { refreshTable(table, usageStats, footer, resetButton, yearButton, allButton) }
        // All three prices must parse before anything is stored. If any one fails, an error dialog
        // is shown and no price changes. After a successful save, the refresh recomputes the
        // footer value with the new prices.
        savePriceButton.addActionListener {
            val methodPrice = parsePrice(methodPriceField.text)
            val tablePrice = parsePrice(tablePriceField.text)
            val otherPrice = parsePrice(otherPriceField.text)
            if (methodPrice == null || tablePrice == null || otherPrice == null) {
                Messages.showErrorDialog(panel, "Please enter non-negative numbers for every price.", "Invalid Price")
                return@addActionListener
            }
            usageStats.setPricing(methodPrice, tablePrice, otherPrice)
            refreshTable(table, usageStats, footer, resetButton, yearButton, allButton)
        }
        // State is cleared only when the user answers yes in the confirmation dialog.
        resetButton.addActionListener {
            val confirmed = MessageDialogBuilder.yesNo(
                "Reset Usage Count",
                "Reset all local usage count data?"
            ).ask(panel)
            if (confirmed) {
                usageStats.resetState()
                refreshTable(table, usageStats, footer, resetButton, yearButton, allButton)
            }
        }
        // The same resetButton instance is passed to refreshTable so it can be re-added after the
        // footer is cleared.
        footer.add(resetButton, BorderLayout.EAST)
        panel.add(footer, BorderLayout.SOUTH)
        return panel
    }

    /**
     * The Period row puts the period name in the Count column. The First used and Last used rows
     * always come from the all-time snapshot, whatever period is selected.
     */
    private fun buildSummaryTableModel(summary: Snapshot, usageStats: UsageStats): DefaultTableModel {
        val model = UsageCountTableModel(arrayOf("Feature", "Count"))
        model.addRow(arrayOf("Period", summary.periodName))
        model.addRow(arrayOf("Method name -> SQL", summary.methodNameSqlCount))
        model.addRow(arrayOf("Table -> code", summary.tableCodeGenerateCount))
        model.addRow(arrayOf("Other generation", summary.otherGenerateCount))
        model.addRow(arrayOf("Total", summary.totalCount))
        model.addRow(arrayOf("First used", formatTimestamp(usageStats.getAllTimeSnapshot().firstUsedAt)))
        model.addRow(arrayOf("Last used", formatTimestamp(usageStats.getAllTimeSnapshot().lastUsedAt)))
        return model
    }

    /**
     * pricedCost uses two decimals and weightedUsage uses grouping without decimals. For example,
     * 12345 prints as "12,345".
     */
    private fun buildSummaryText(summary: Snapshot): String {
        val tokenFormat = DecimalFormat("#,###")
        return "Estimated replacement value: RMB ${createPriceFormat().format(summary.pricedCost)}. Generated locally without prompt writing, context copying, or AI token spend. ${tokenFormat.format(summary.weightedUsage)} reference tokens."
    }

    /**
     * Surrounding whitespace is trimmed. Text that is not a number, and negative values, return
     * null. For example, " 3.5 " gives 3.5, "-1" gives null, "" gives null and "0" gives 0.0.
     */
    private fun parsePrice(text: String): Double? {
        val value = text.trim().toDoubleOrNull() ?: return null
        if (value < 0.0) {
            return null
        }
        return value
    }

    /**
     * A new formatter is built on each call. For example, 0 prints as "0.00" and 1234.5 prints as
     * "1,234.50".
     */
    private fun createPriceFormat(): DecimalFormat {
        return DecimalFormat("#,##0.00")
    }

    private fun formatTimestamp(timestamp: Long): String {
        // Zero or negative timestamps mean "never used" and show as "-". Other values are
        // formatted in the default time zone.
        if (timestamp <= 0) {
            return "-"
        }
        return SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(timestamp))
    }

    private fun selectedSummary(yearButton: JRadioButton, usageStats: UsageStats, allButton: JRadioButton): Snapshot {
        // Year is checked first, then All. When neither is selected, Month is assumed.
        return if (yearButton.isSelected) usageStats.getCurrentYearSnapshot() else {
            if (allButton.isSelected) usageStats.getAllTimeSnapshot() else usageStats.getCurrentMonthSnapshot()
        }
    }

    // rebuilds the table and the footer text for the selected period
    private fun refreshTable(
        table: JTable,
        usageStats: UsageStats,
        footer: JPanel,
        resetButton: JButton,
        yearButton: JRadioButton,
        allButton: JRadioButton
    ) {
        val summary = selectedSummary(yearButton, usageStats, allButton)
        table.model = buildSummaryTableModel(summary, usageStats)
        // The footer label's text is fixed when it is created, so the footer is emptied and both
        // children are added again. Calling revalidate and then repaint makes Swing lay out and
        // redraw the changed children.
        footer.removeAll()
        footer.add(JBLabel(buildSummaryText(summary)), BorderLayout.CENTER)
        footer.add(resetButton, BorderLayout.EAST)
        footer.revalidate()
        footer.repaint()
    }

    /**
     * A read-only model: every cell refuses edits, and rows start at zero until
     * buildSummaryTableModel adds them.
     */
    private class UsageCountTableModel(columns: Array<String>) : DefaultTableModel(columns, 0) {
        override fun isCellEditable(row: Int, column: Int): Boolean {
            return false
        }
    }
}
