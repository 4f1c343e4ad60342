/*
 * Swing form for a per-project ProjectProfile: a base-class checkbox, a table-prefix field, a
 * type-alias field and a StringListPanel of method names. The constructor builds the widgets first
 * and then fills them from the profile it was given, which it keeps as a working object.
 * isProfileChanged and saveProfile first copy the widgets into that working profile, then compare
 * it with the caller's profile or write the widgets into it too. Widget texts come from a static
 * table of five labels filled once at class load.
 */
package com.lorveno.codegenerator.settingsui;

import com.lorveno.codegenerator.mybatisGenerator.StringListPanel;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.FileContentUtil;
import com.intellij.util.ObjectUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ProjectConfigPanel {
    private JPanel rootPanel;
    private JCheckBox baseClassCheckBox;
    private JTextField removeTablePrefixField;
    private JTextField typeAliasField;
    private JPanel methodNameList;
    private ProjectProfile profile;
    private Project project;

    /**
     * Read only by buildUi: index 0 labels the type-alias field, 1 is the method list border
     * title, 2 labels the prefix field, 3 is the checkbox text and 4 is passed to the
     * StringListPanel.
     */
    private static final String[] labels;

    static {
        // the labels are stored as length-prefixed, XOR-encoded chunks in two segments
        String[] decoded = new String[5];
        // The first segment fills slots from 0 and returns the next free slot, and the second
        // segment continues from there; together they must not produce more than five chunks.
        int count = decodeSegment("", '5', 81, decoded, 0);
        decodeSegment("", '\u0015', 44, decoded, count);
        labels = decoded;
    }

    /**
     * pos starts at -1 so the first pos++ lands on 0, where the first chunk begins with its length
     * given by firstLength; after each chunk, the char at pos is read as the next chunk's length,
     * and the following pos++ skips past it. Example with lengths 3 and 2 in a six-char string:
     * chunk at 0..2, pos becomes 3, the char there gives 2, pos++ gives 4, chunk at 4..5, pos
     * becomes 6, which is not less than 6, so it returns count plus 2.
     */
    private static int decodeSegment(String packed, int firstLength, int seed, String[] out, int count) {
        int pos = -1;
        int length = firstLength;
        while (true) {
            pos++;
            out[count++] = decodeChunk(packed.substring(pos, pos + length), seed);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
        }
    }

    /**
     * Each char is XORed with seed ^ key, with the key chosen by i % 7; i restarts at 0 for every
     * chunk, so the key cycle depends only on the position within the chunk.
     */
    private static String decodeChunk(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 1;
                    break;
                case 4:
                    key = 81;
                    break;
                case 5:
                    key = 126;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    public ProjectConfigPanel(ProjectProfile profile, Project project) {
        this.profile = profile;
        this.project = project;
        // Must come before populateFields, because the widget fields stay null until buildUi
        // assigns them.
        buildUi();
        populateFields(profile);
    }

    /**
     * Refills only the widgets; the working profile kept in the field is left unchanged.
     */
    public void loadProfile(ProjectProfile profile) {
        populateFields(profile);
    }

    public boolean isProfileChanged(ProjectProfile saved) {
        // This comparison has a side effect: the current widget values are first written into the
        // working profile.
        writeFieldsTo(profile);
        return !profilesEqual(profile, saved);
    }

    /**
     * The checkbox flag is compared with ==, and the other three values with equals called on a's
     * values, so a null prefix, alias or method list in a throws NullPointerException.
     */
    private boolean profilesEqual(ProjectProfile a, ProjectProfile b) {
        if (a.getBaseClassSearchXml() != b.getBaseClassSearchXml()) {
            return false;
        }
        if (!a.getRemoveTablePreName().equals(b.getRemoveTablePreName())) {
            return false;
        }
        if (!a.getTypeAliasPackages().equals(b.getTypeAliasPackages())) {
            return false;
        }
        if (!a.getMethodNameForProjectList().equals(b.getMethodNameForProjectList())) {
            return false;
        }
        return true;
    }

    private void writeFieldsTo(ProjectProfile target) {
        target.setBaseClassSearchXml(baseClassCheckBox.isSelected());
        target.setRemoveTablePreName(removeTablePrefixField.getText());
        target.setTypeAliasPackages(typeAliasField.getText());
        // tryCast gives null for a non-StringListPanel, but initMethodList is the only place the
        // field is set, and it always stores a StringListPanel.
        StringListPanel panel = ObjectUtils.tryCast(methodNameList, StringListPanel.class);
        List<String> values = panel.getValues();
        ConfigHolder[] profileHolders = SettingsPanel.getProfileHolders();
        if (values != null) {
            target.setMethodNameForProjectList(values);
            if (profileHolders != null) {
                return;
            }
        }
        target.setMethodNameForProjectList(Lists.newArrayList());
    }

    /**
     * The working profile is updated too, so a later isProfileChanged compares against what was
     * just saved.
     */
    public void saveProfile(ProjectProfile target) {
        writeFieldsTo(profile);
        writeFieldsTo(target);
        // Asks IntelliJ to re-parse the open files so they pick up the changed settings.
        FileContentUtil.reparseOpenedFiles();
    }

    /**
     * Also used by ProjectConfigurable.reset to reload the stored profile into the widgets.
     */
    public void populateFields(ProjectProfile profile) {
        baseClassCheckBox.setSelected(profile.getBaseClassSearchXml());
        removeTablePrefixField.setText(profile.getRemoveTablePreName());
        typeAliasField.setText(profile.getTypeAliasPackages());
        ObjectUtils.tryCast(methodNameList, StringListPanel.class).reloadItems(profile.getMethodNameForProjectList());
        if (ConfigHolder.getSharedValue() != null) {
            SettingsPanel.setProfileHolders(new ConfigHolder[5]);
        }
    }

    private void initMethodList() {
        // Created with empty lists before the layout is built, so buildUi can place it; its real
        // items arrive later through reloadItems in populateFields.
        methodNameList = new StringListPanel(labels[4] , project, Lists.newArrayList(), Lists.newArrayList());
    }

    /**
     * Outer grid is three rows by one column: row 0 holds a 3x3 sub-panel, row 1 holds the method
     * list and row 2 a vertical spacer that takes the leftover height. In the sub-panel, the
     * checkbox spans two columns beside a spacer, the prefix label spans columns 0 and 1 with its
     * field in column 2, and the alias label sits in column 0 with its field spanning columns 1
     * and 2; both fields prefer a width of 150.
     */
    private void buildUi() {
        {
            this.initMethodList();
        }

        JPanel mainPanel;
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // rootPanel is what $$$getRootComponent$$$ hands to ProjectConfigurable.
        rootPanel = mainPanel;
        final JPanel panel1;
        panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JCheckBox checkBox1;
        checkBox1 = new JCheckBox();
        this.baseClassCheckBox = checkBox1;
        checkBox1.setText(labels[3]);
        panel1.add(checkBox1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1;
        spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        final JLabel label1;
        label1 = new JLabel();
        label1.setText(labels[2]);
        panel1.add(label1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JTextField textField1;
        textField1 = new JTextField();
        this.removeTablePrefixField = textField1;
        panel1.add(textField1, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        final JLabel label2;
        label2 = new JLabel();
        label2.setText(labels[0]);
        panel1.add(label2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JTextField textField2;
        textField2 = new JTextField();
        this.typeAliasField = textField2;
        panel1.add(textField2, new GridConstraints(2, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        final Spacer spacer2;
        spacer2 = new Spacer();
        mainPanel.add(spacer2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        final JPanel methodNameList;
        // This local shadows the field and points to the same StringListPanel built in
        // initMethodList.
        methodNameList = this.methodNameList;
        mainPanel.add(methodNameList, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        methodNameList.setBorder(BorderFactory.createTitledBorder(null, labels[1], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
