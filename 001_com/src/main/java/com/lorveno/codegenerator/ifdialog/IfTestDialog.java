/*
 * Shows a dialog with one checkbox per candidate if-test string and keeps the selected set of the
 * given QueryRules in step with those checkboxes. The constructor asks IfTestGenerator for
 * candidates for each rule, passing the rule's type and name, and joins them in rule order. It
 * then calls init, which builds the panel through createCenterPanel. A "Select All" box changes
 * the other boxes through doClick, so their own listeners update the set.
 */
package com.lorveno.codegenerator.ifdialog;

import com.lorveno.codegenerator.context.SqlGenerateContext;
import com.lorveno.codegenerator.completion2.IfTestGenerator;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.querymodel.base.QueryRules;
import com.lorveno.codegenerator.querymodel.base.RuleItem;
import com.lorveno.codegenerator.view.utils.ModulePathUtil;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public class IfTestDialog extends DialogWrapper {

    private QueryRules queryRules;
    private SqlGenerateContext actionContext;
    private Project project;
    private Profile profile;
    /**
     * Duplicates are kept, so the same string can get two checkboxes that share one entry in the
     * selected set.
     */
    private List<String> ifTests = Lists.newArrayList();



    public IfTestDialog(SqlGenerateContext actionContext, QueryRules queryRules ) {
        super(actionContext.getProject(), true);
        this.actionContext = actionContext;
        project = this.actionContext.getProject();
        profile = SettingsProvider.getProfile();
        this.queryRules = queryRules;
        // Looked up once and passed unchanged to every generate call.
        String modulePath = ModulePathUtil.getModulePath(actionContext.getProject());
        // collect the if-test candidates for every rule
        for (RuleItem rule : this.queryRules.getRules()) {
            List<String> tests = IfTestGenerator.INSTANCE.generate(rule.getType(), rule.getName(), actionContext.getContextInfo(), profile,false, modulePath).getTests();
            ifTests.addAll(tests);
        }

        this.setTitle("add if test to queryRules");
        // Must come after ifTests is filled, because init calls createCenterPanel, which reads it.
        this.init();
    }



    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // Row 0 holds Select All; each later row puts a checkbox in column 0 and its label in
        // column 1.
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints bagConstraints = new GridBagConstraints();
        bagConstraints.fill = GridBagConstraints.HORIZONTAL;
        bagConstraints.anchor = GridBagConstraints.WEST;
        bagConstraints.gridx = 0;
        bagConstraints.gridy = 0;

        final JCheckBox selectAll = new JCheckBox("Select All");

        jPanel.add(selectAll,bagConstraints);
        bagConstraints.gridy++;

        final List<JCheckBox> boxes = Lists.newArrayList();

        for (final String ifTest : ifTests) {
            final JCheckBox box = new JCheckBox();
            // Reset because the previous pass left gridx at 1 for the label.
            bagConstraints.gridx = 0;
            // Runs after the box has toggled, so isSelected is the new state. Boxes start
            // unchecked even if the set already holds their string.
            box.addActionListener(e -> {
                if (box.isSelected()) {
                    queryRules.getSelectedProps().add(ifTest);
                } else {
                    queryRules.getSelectedProps().remove(ifTest);
                }
            });
            boxes.add(box);
            jPanel.add(box,bagConstraints);
            bagConstraints.gridx = 1;
            JLabel jLabel = new JLabel(ifTest);
            jPanel.add(jLabel, bagConstraints);
            bagConstraints.gridy++;
        }
        // Only boxes whose state differs are clicked, so each listener fires once. For example,
        // with three boxes and only the second checked, checking Select All clicks the first and
        // third.
        selectAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                if (selectAll.isSelected()) {
                    for (JCheckBox box : boxes) {
                        if (!box.isSelected()) {
                            box.doClick();
                        }
                    }
                } else {
                    for (JCheckBox box : boxes) {
                        if (box.isSelected()) {
                            box.doClick();
                        }
                    }
                }
            }
        });
        return jPanel;
    }

}
