/*
 * Modal dialog for entering a database connection: a database type, URL, user name, password and
 * database name, plus a test button with a message label. The constructor builds the Swing
 * components by hand and then calls DialogWrapper.init(), which asks createCenterPanel for the
 * content. createCenterPanel attaches the type-preset and connection-test listeners, which receive
 * this panel. Package-private static accessors expose the private fields to classes in this
 * package. On OK the dialog checks that a database name is present for some types and runs a
 * connection test. Only if the test succeeds does it store a NewDatabaseInfo and close. All
 * visible texts come from a static message table filled when the class is initialized.
 */
package com.lorveno.codegenerator.dbconfig;

import com.lorveno.codegenerator.dbconfig.model.ConnectionTester;
import com.lorveno.codegenerator.dbconfig.model.OperationResult;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

public class ConfigPanel extends DialogWrapper {
    private JPanel rootPanel;
    private JTextField urlField;
    private JTextField userNameField;
    private JTextField passwordField;
    private JButton testButton;
    private JComboBox databaseTypeBox;
    private JLabel messageLabel;
    private JTextField databaseNameField;
    private JLabel databaseLabel;
    private JLabel urlLabel;
    /**
     * Stays null until an OK press passes validation and the connection test, so callers of
     * getDatabaseInfo see null after a cancel or a failure.
     */
    private NewDatabaseInfo databaseInfo;
    private Project project;
    /**
     * Static and shared by every ConfigPanel; the static initializer sets it to a new non-null
     * array before the messages are assigned.
     */
    private static ConfigHolder[] configs;
    
    public ConfigPanel(@Nullable Project project, boolean canBeParent) {
        super(project, canBeParent);
        // Components must exist before init(), because DialogWrapper.init() calls
        // createCenterPanel, which dereferences urlLabel, urlField, databaseTypeBox and
        // testButton.
        initComponents();
        this.project = project;
        setTitle(messages[9]);
        init();
    }

    @Nullable
    protected JComponent createCenterPanel() {
        // Replaces the label text messages[1] that initComponents set, so the URL label shows
        // messages[17] once the dialog is shown.
        this.urlLabel.setText(messages[17]);
        this.urlField.setPreferredSize(new Dimension(500, 20));
        // Both listeners receive the panel itself, giving them access to its fields through the
        // static accessors below.
        this.databaseTypeBox.addActionListener(new DbTypePresetListener(this));
        this.testButton.addActionListener(new ConnectionTestListener(this));
        return this.rootPanel;
    }
    
    @Override
    protected void doOKAction() {
        // A non-null array here is what lets a successful OK return without also showing the error
        // dialog at the end of this method.
        ConfigHolder[] configs = ConfigPanel.getConfigs();
        Object selected = this.databaseTypeBox.getSelectedItem();
        // The combo entries messages[14] and messages[3] require a non-empty database name; an
        // empty one only shows an error and leaves the dialog open.
        if ((selected.equals(messages[14]) || selected.equals(messages[3])) && StringUtils.isEmpty(this.databaseNameField.getText())) {
            Messages.showErrorDialog(messages[7], messages[11]);
        } else if (selected.equals(messages[10]) && StringUtils.isEmpty(this.databaseNameField.getText())) {
            Messages.showErrorDialog(messages[18], messages[15]);
        } else {
            // Tests the current field values as typed, and the selected item is cast to String
            // because the combo model holds only message strings.
            OperationResult testResult = ConnectionTester.INSTANCE.testConnection((String)this.databaseTypeBox.getSelectedItem(), this.urlField.getText(), this.userNameField.getText(), this.passwordField.getText(), this.databaseNameField.getText());
            if (testResult.isSuccess()) {
                // A new NewDatabaseInfo is built on each successful OK, so the returned object
                // always reflects the fields at the moment of the last successful test.
                this.databaseInfo = new NewDatabaseInfo();
                this.databaseInfo.setDatabaseType((String)this.databaseTypeBox.getSelectedItem());
                this.databaseInfo.setUrl(this.urlField.getText());
                this.databaseInfo.setUserName(this.userNameField.getText());
                this.databaseInfo.setPassword(this.passwordField.getText());
                this.databaseInfo.setDatabase(this.databaseNameField.getText());
                // DialogWrapper.doOKAction closes the dialog with the OK exit code, and
                // databaseInfo must be set before this call for callers to read it afterwards.
                super.doOKAction();
                if (configs != null) {
                    return;
                }
            }
            // Reached when the test fails, or after a success if configs is null; the dialog shows
            // messages[6] followed by the tester's error text.
            Messages.showErrorDialog(this.project, messages[6] + testResult.getErrorMessage(), messages[0]);
        }
    }
    
    /**
     * Returns null unless OK succeeded; see the databaseInfo field.
     */
    public NewDatabaseInfo getDatabaseInfo() {
        return this.databaseInfo;
    }
    
    /**
     * This and the following static accessors give classes in the same package access to private
     * components, and each takes the panel instance as its argument.
     */
    static JComboBox getDatabaseTypeBox(ConfigPanel panel) {
        return panel.databaseTypeBox;
    }
    
    static JLabel getUrlLabel(ConfigPanel panel) {
        return panel.urlLabel;
    }
    
    static JTextField getUrlField(ConfigPanel panel) {
        return panel.urlField;
    }
    
    static JTextField getUserNameField(ConfigPanel panel) {
        return panel.userNameField;
    }
    
    static JTextField getPasswordField(ConfigPanel panel) {
        return panel.passwordField;
    }
    
    static JLabel getDatabaseLabel(ConfigPanel panel) {
        return panel.databaseLabel;
    }
    
    static JTextField getDatabaseNameField(ConfigPanel panel) {
        return panel.databaseNameField;
    }
    
    static Project getProject(ConfigPanel panel) {
        return panel.project;
    }
    
    static JLabel getMessageLabel(ConfigPanel panel) {
        return panel.messageLabel;
    }
    
    /**
     * Builds two grid panels inside a BorderLayout root and places each using a message string as
     * its layout constraint. The first is a 4x2 grid holding only spacers. The second is a 9x3
     * grid with one form row each for type (row 0), URL (1), user name (2), password (3) and
     * database name (4). Row 5 holds the test button and message label, and rows 6 and 8 hold
     * vertical spacers.
     */
    private void initComponents() {
        this.rootPanel = new JPanel();
        this.rootPanel.setLayout(new BorderLayout(0, 0));
        JPanel tempbar1 = new JPanel();
        tempbar1.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        this.rootPanel.add(tempbar1, messages[2]);
        Spacer spacer1 = new Spacer();
        tempbar1.add(spacer1, new GridConstraints(1, 1, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, 6, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        Spacer spacer2 = new Spacer();
        tempbar1.add(spacer2, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, 6, null, null, null));
        JPanel tempbar2 = new JPanel();
        tempbar2.setLayout(new GridLayoutManager(9, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        this.rootPanel.add(tempbar2, messages[19]);
        this.urlLabel = new JLabel();
        this.urlLabel.setText(messages[1]);
        tempbar2.add(this.urlLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        Spacer spacer3 = new Spacer();
        tempbar2.add(spacer3, new GridConstraints(8, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, 6, null, null, null));
        Spacer spacer4 = new Spacer();
        tempbar2.add(spacer4, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, 6, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        Spacer spacer5 = new Spacer();
        tempbar2.add(spacer5, new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, 6, null, null, null));
        this.testButton = new JButton();
        this.testButton.setText(messages[12]);
        tempbar2.add(this.testButton, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JLabel label1 = new JLabel();
        label1.setText(messages[4]);
        tempbar2.add(label1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        this.userNameField = new JTextField();
        this.userNameField.setText(messages[13]);
        tempbar2.add(this.userNameField, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        JLabel label2 = new JLabel();
        label2.setText(messages[20]);
        tempbar2.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        this.databaseTypeBox = new JComboBox();
        DefaultComboBoxModel defaultComboBoxModel1 = new DefaultComboBoxModel();
        // The four combo entries come from the message table at indices 14, 10, 21 and 3, the same
        // strings doOKAction compares against.
        defaultComboBoxModel1.addElement(messages[14]);
        defaultComboBoxModel1.addElement(messages[10]);
        defaultComboBoxModel1.addElement(messages[21]);
        defaultComboBoxModel1.addElement(messages[3]);
        this.databaseTypeBox.setModel(defaultComboBoxModel1);
        tempbar2.add(this.databaseTypeBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        this.passwordField = new JTextField();
        // The password field starts empty while the user name and URL fields start with
        // message-table texts.
        this.passwordField.setText("");
        tempbar2.add(this.passwordField, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        JLabel label3 = new JLabel();
        label3.setText(messages[8]);
        tempbar2.add(label3, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        this.messageLabel = new JLabel();
        this.messageLabel.setText("");
        tempbar2.add(this.messageLabel, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        this.databaseLabel = new JLabel();
        this.databaseLabel.setText(messages[5]);
        tempbar2.add(this.databaseLabel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        this.databaseNameField = new JTextField();
        tempbar2.add(this.databaseNameField, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        this.urlField = new JTextField();
        this.urlField.setText(messages[16]);
        // The URL field gets a 400-pixel preferred width here, which createCenterPanel later
        // overrides with a preferred size of 500 by 20.
        tempbar2.add(this.urlField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(400, -1), null));
    }
    
    /**
     * Returns the same root panel that createCenterPanel hands to the dialog.
     */
    public JComponent $$$getRootComponent$$$() {
        return this.rootPanel;
    }
    
    /**
     * Stores the array in the static field shared by every panel; passing null makes a successful
     * OK fall through to the error dialog.
     */
    public static void setConfigs(ConfigHolder[] configs) {
        ConfigPanel.configs = configs;
    }
    
    public static ConfigHolder[] getConfigs() {
        return configs;
    }
    
    /**
     * Indexed 0 to 21 throughout this class, and must be filled before any constructor runs, which
     * class initialization guarantees.
     */
    private static final String[] messages;
    
    // decode the stored message table
    static {
        // Exactly 22 slots, one per message index used above; decoding more chunks than that would
        // overflow the array.
        String[] strings = new String[22];
        int count = 0;
        // Sets configs before the message table is built, so the field is non-null from the moment
        // the class initializes.
        setConfigs(new ConfigHolder[5]);
        String encoded = "";
        int length = "".length();
        // The source is read as length-prefixed chunks, and the first chunk's length, 21, is given
        // here instead of being read from the string.
        char chunkLength = '\u0015';
        int index = -1;
        outer:
        while (true) {
            // Chunks in the first source are XORed with this key; key is reset to 11 on every pass
            // of the outer loop.
            int key = 11;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int mode = -1;
            while (true) {
                char[] cs = chunk.toCharArray();
                for (int j = 0; j < cs.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 2;
                            break;
                        case 1:
                            mask = 89;
                            break;
                        case 2:
                            mask = 71;
                            break;
                        case 3:
                            mask = 104;
                            break;
                        case 4:
                            mask = 62;
                            break;
                        case 5:
                            mask = 96;
                            break;
                        default:
                            mask = 111;
                            break;
                    }
                    // Each character is XORed with the current key combined with a mask picked by
                    // its position modulo 7.
                    cs[j] = (char) (cs[j] ^ (key ^ mask));
                }
                String decoded = new String(cs).intern();
                // The mode starts at -1 for the first source and is set to 0 once decoding has
                // switched to the second source.
                switch (mode) {
                    case 0:
                        strings[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        // Ends decoding once the second source is exhausted, leaving count entries
                        // filled in order.
                        break outer;
                    default:
                        strings[count++] = decoded;
                        // The character just after a chunk gives the next chunk's length, and
                        // continuing the outer loop decodes it with key 11 again.
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        // When the first source is exhausted, decoding switches to a second source
                        // with chunk length 10; the lines below use key 98 from here on.
                        encoded = "";
                        length = "".length();
                        chunkLength = '\n';
                        index = -1;
                        break;
                }
                key = 98;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                mode = 0;
            }
        }
        messages = strings;
    }
}
