/*
 * Builds candidate if-test strings for the columns of a query rule set and lets the user pick
 * which to keep. The constructor runs IfTestBuilder on every rule column, using the method
 * context's field map, the global profile and the project's connection type, and collects the
 * results into one list. The center panel shows one checkbox per test plus a Select All box. Each
 * toggle adds or removes that test in the rule set's selected tests at once, not when the dialog
 * closes.
 */
package com.lorveno.codegenerator.iftest2;

import com.lorveno.codegenerator.method.query.rule.IfTestRules;
import com.lorveno.codegenerator.method.query.rule.RuleColumn;
import com.lorveno.codegenerator.context.MapperMethodInfo;
import com.lorveno.codegenerator.mapper.IfTestBuilder;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.settings.GeneratorSettings;
import com.lorveno.codegenerator.view.assign.ConnectionTypeLookup;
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

/**
 * @Description: show dialog if test
 */
public class IfTestDialog extends DialogWrapper {


    private IfTestRules ruleSet;

    private MapperMethodInfo context;

    private Project project;

    private Profile profile;

    /**
     * Holds the tests of all rule columns in column order, and each entry becomes one checkbox
     * row; it must be filled before init() runs.
     */
    private List<String> generatedTests = Lists.newArrayList();


    public IfTestDialog(MapperMethodInfo context, IfTestRules ruleSet) {
        super(context.getProject(),true);
        this.context = context;
        project = this.context.getProject();
        this.profile = GeneratorSettings.getProfile();
        this.ruleSet = ruleSet;
        // Looked up once, then passed to every buildIfTests call, so all columns are built for the
        // same connection type.
        String connectionType = ConnectionTypeLookup.getConnectionType(context.getProject());
        for (RuleColumn ruleColumn : ruleSet.getRuleColumns()) {
            List<String> columnTests = IfTestBuilder.INSTANCE.buildIfTests(ruleColumn.getType(), ruleColumn.getName(), this.context.getFieldMap(), profile,
                false,connectionType).getTests();
            generatedTests.addAll(columnTests);
        }

        setTitle("add if test to queryRules");
        // Must come after generatedTests is filled, because DialogWrapper.init() builds the UI
        // through createCenterPanel, which reads that list.
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {

        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        // Row 0 holds Select All, and each test then takes its own row, with the checkbox in
        // column 0 and the test text in column 1.
        c.gridy = 0;

        final JCheckBox selectAllBox = new JCheckBox("Select All");
        jPanel.add(selectAllBox,c);
        c.gridy++;
        final List<JCheckBox> boxes = Lists.newArrayList();
        for (final String test : generatedTests) {
            JCheckBox jCheckBox = new JCheckBox();
            c.gridx=0;
            // Changes the rule set's selected tests on every toggle, so that collection always
            // matches the checked boxes.
            jCheckBox.addActionListener(e -> {
                if(jCheckBox.isSelected()){
                    ruleSet.getSelectedTests().add( test);
                } else{
                    ruleSet.getSelectedTests().remove(test);
                }
            });
            boxes.add(jCheckBox);
            jPanel.add(jCheckBox,c);
            c.gridx=1;
            jPanel.add(new JLabel(test),c);
            c.gridy++;
        }
        selectAllBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(selectAllBox.isSelected()){
                    for (JCheckBox box : boxes) {
                        if(!box.isSelected()){
                            // Calling doClick runs the box's own listener, which keeps the
                            // selected tests in step. Only boxes whose state differs are clicked,
                            // so each test is added or removed once.
                            box.doClick();
                        }
                    }
                } else{
                    for (JCheckBox box : boxes) {
                        if(box.isSelected()){
                            box.doClick();
                        }
                    }
                }
            }
        });


        return jPanel;
    }
}
