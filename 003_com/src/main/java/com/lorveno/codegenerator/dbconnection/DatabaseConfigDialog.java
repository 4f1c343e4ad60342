/*
 * Builds a modal IntelliJ dialog where the user picks a database type and enters the URL, user
 * name, password, database name, JDBC driver class and driver path, then checks the connection
 * before the dialog is accepted. The constructor lays out every Swing component in initComponents,
 * and DialogWrapper's init() then pulls the finished panel through createCenterPanel, which
 * attaches the listeners. On OK, doOKAction checks the database field for some types, copies the
 * widgets into a NewDatabaseInfo through buildDatabaseInfo and tests it with MetadataLoader. It
 * stores a fresh copy for getDatabaseInfo only when that test succeeds. Titles, labels, defaults
 * and combo entries come from decodeString, which decodes and caches entries of a static string
 * table that the static initializer fills once through unpackStrings.
 */
package com.lorveno.codegenerator.dbconnection;

import com.lorveno.codegenerator.completion3.AnnotationHelper;
import com.lorveno.codegenerator.dbconnection.metadata.ConnectionResult;
import com.lorveno.codegenerator.dbconnection.metadata.MetadataLoader;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.google.common.collect.Lists;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.structuralsearch.plugin.ui.TextFieldWithAutoCompletionWithBrowseButton;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DatabaseConfigDialog extends DialogWrapper {


    /**
     * Root panel with a BorderLayout, built in initComponents and handed out by both
     * createCenterPanel and getContentPanel.
     */
    private JPanel mainPanel;
    /**
     * These widgets are package-private, so other classes in this package can read and change them
     * directly.
     */
    JTextField urlField;
    JTextField userNameField;
    JTextField passwordField;
    private JButton testButton;
    JComboBox databaseTypeCombo;
    JLabel messageLabel;
    JTextField databaseField;
    JLabel databaseLabel;
    JLabel urlLabel;
    /**
     * Both driver fields are created in initDriverFields, ahead of the rest of the layout, because
     * panel2 adds them as they are.
     */
    public TextFieldWithAutoCompletion driverClassField;
    public TextFieldWithAutoCompletionWithBrowseButton driverPathField;
    /**
     * Laid out and given a listener like the test button, but made invisible in createCenterPanel,
     * so users cannot press it on screen.
     */
    public JButton hiddenButton;
    /**
     * Stays null until doOKAction gets past both the database-name check and the connection test;
     * it then holds a copy built after the test.
     */
    private NewDatabaseInfo databaseInfo;

    /**
     * Can be null because the constructor accepts a null project; it is passed on to driver-name
     * lookup, the completion field, the file chooser and the connection-failure dialog.
     */
    Project project;

    /**
     * Thirty-six encoded entries filled by the static initializer; decodeString maps each id to
     * one slot.
     */
    private static final String[] ENCODED_STRINGS;
    /**
     * Cache of the same size holding decoded texts; a slot stays null until decodeString first
     * asks for it, then keeps the interned result.
     */
    private static final String[] DECODED_STRINGS;

    // Encoded string table: each packed text holds length-prefixed chunks XORed with its own key
    static {
        // Both unpack calls write into this one 36-slot array: the first starts at slot 0 and
        // returns how many entries it wrote, and that count becomes the start slot for the second,
        // so the two packed texts land back to back.
        String[] strings = new String[36];
        int count = unpackStrings("", '\u001f', 29, strings, 0);
        unpackStrings("", '\u0017', 4, strings, count);
        ENCODED_STRINGS = strings;
        DECODED_STRINGS = new String[36];
    }

    public DatabaseConfigDialog(@Nullable Project project, boolean canBeParent) {
        super(project, canBeParent);
        this.project = project;
        // initComponents has to run before init(), because DialogWrapper.init() calls
        // createCenterPanel, which uses urlLabel, testButton and the other widgets; in the other
        // order those fields would still be null.
        initComponents();
        // The title id -7054 maps to slot 21: its low 16 bits are 0xe472, and 0xe472 ^ 0xe467 =
        // 0x15.
        setTitle(decodeString(-7054, 1144));
        init();
    }

    /**
     * DialogWrapper calls this during init(), after initComponents has built everything, so it
     * only finishes the wiring. It replaces the URL label text, widens the URL field and registers
     * listeners; a second call would register each listener again.
     */
    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // Replaces the text that initComponents parsed from the resource bundle for this label
        // with a table string.
        urlLabel.setText(decodeString(-7046, -14367));
        // A fixed 500x20 preferred size on the component itself, set apart from the 400-wide
        // preferred size in its grid constraints.
        urlField.setPreferredSize(new Dimension(500,20));
        databaseTypeCombo.addActionListener(new DatabaseTypeListener(this));
        testButton.addActionListener(new TestButtonListener(this));
        // Hidden before the panel is shown but still present in row 7, column 2 of the grid, and
        // still wired to its listener below.
        hiddenButton.setVisible(false);
        hiddenButton.addActionListener(new HiddenButtonListener(this));
        return mainPanel;
    }

    @NotNull
    final NewDatabaseInfo buildDatabaseInfo() {
        NewDatabaseInfo connectionBean = new NewDatabaseInfo();
        connectionBean.setDatabaseType((String) this.databaseTypeCombo.getSelectedItem());
        connectionBean.setUrl(this.urlField.getText());
        connectionBean.setUserName(this.userNameField.getText());
        connectionBean.setPassword(this.passwordField.getText());
        connectionBean.setDatabase(databaseField.getText());
        connectionBean.setDriverClass(driverClassField.getText());
        connectionBean.setDriverPath(driverPathField.getText());
        return connectionBean;
    }

    @Override
    protected void doOKAction() {
        Object type = this.databaseTypeCombo.getSelectedItem();
        // Three of the four combo entries (the two tested here and the one below) need a database
        // name, while the fourth type skips this check. StringUtils.isEmpty counts only null or ""
        // as empty, so a name made of spaces passes.
        if(type.equals(decodeString(-7067, -28205)) || type.equals(decodeString(-7059, 9842))){
            if(StringUtils.isEmpty(this.databaseField.getText())){
                Messages.showErrorDialog(decodeString(-7051, -24952), decodeString(-7068, 19174));
                return;
            }
        }
        // Same requirement for a third type, reported with its own message and title strings.
        if(type.equals(decodeString(-7042, 21203))){
            if(StringUtils.isEmpty(this.databaseField.getText())){
                Messages.showErrorDialog(decodeString(-7100, 1583), decodeString(-7056, 7143));
                return;
            }
        }
        NewDatabaseInfo connectionBean  = buildDatabaseInfo();
        // The connection test runs inside this method, so OK is decided only after the result
        // comes back.
        ConnectionResult connectionResult = MetadataLoader.INSTANCE.testConnection(connectionBean);
        if(!connectionResult.isSuccess()){
            // The message is a fixed prefix followed by the result's error text; unlike the two
            // checks above, this error dialog is given the project.
            Messages.showErrorDialog(project, decodeString(-7062, -7104) + connectionResult.getErrorMessage(), decodeString(-7061, 29941));
            return;
        }
        // Builds a second object instead of reusing connectionBean, so the stored value is read
        // from the widgets again after the test.
        this.databaseInfo = buildDatabaseInfo();
        // Closes the dialog with the OK exit code; the early returns above skip this, which is
        // what keeps the dialog open after a failure.
        super.doOKAction();
    }

    /**
     * Returns null when the dialog was cancelled or OK never got through, so callers check the
     * exit code or test for null first.
     */
    public NewDatabaseInfo getDatabaseInfo() {
        return databaseInfo;
    }

    /**
     * Creates the two driver widgets before initComponents lays out panel2, which adds them
     * directly. The completion candidates are five built-in class names followed by the names
     * found in the project, in that order and without duplicates.
     */
    private void initDriverFields(){
        List<String> list = Lists.newArrayList(decodeString(-7057, -3340), decodeString(-7048, -17519), decodeString(-7065, -30564),
                decodeString(-7047, -4104), decodeString(-7043, 16280));
        // Each driver class name found in the project is appended only if the list does not
        // already hold it, so a built-in name found again keeps its first position.
        ArrayList<String> dependencies = AnnotationHelper.PsiElementHelper.findDriverClassNames(project);
        for (String dependency : dependencies) {
            // Duplicates among the found names are dropped too, because each added name is already
            // in the list when later ones are checked.
            if(list.contains(dependency)){
                continue;
            }else{
                list.add(dependency);
            }
        }
        driverClassField =  TextFieldWithAutoCompletion.create(project, list, true,  null);
        driverPathField = new TextFieldWithAutoCompletionWithBrowseButton(project);

        // Browsing opens a file chooser that allows a single file; the same table string serves as
        // both the chooser's title and its description.
        driverPathField.addBrowseFolderListener(decodeString(-7097, 30662), decodeString(-7097, 30662), project,
                FileChooserDescriptorFactory.createSingleFileDescriptor(), new DriverPathAccessor(null));
    }

    /**
     * Builds the widget tree in code. mainPanel gets two grid panels, and panel2 holds the form in
     * an 11-row by 4-column grid. Rows run 0 database type, 1 URL, 2 user name, 3 password, 4
     * driver class, 5 driver path, 6 database name and 7 test button, message and hidden button.
     * Spacers sit in rows 8 and 10 and in column 3, and the editable widgets span columns 1 and 2.
     */
    private void initComponents() {
        // Has to come first, because panel2 adds driverClassField and driverPathField further down
        // and they are created only there.
        initDriverFields();
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));

        //======== panel1 ========
        {
            JPanel panel1 = new JPanel();
            // Four rows by two columns with no insets; -1 gaps leave the spacing to the layout's
            // default, and this panel holds only the two spacers below.
            panel1.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
            // The BorderLayout position for panel1 comes from the string table, as does panel2's
            // below.
            mainPanel.add(panel1, decodeString(-7064, 19169));

            //---- hSpacer1 ----
            final Spacer hSpacer1 = new Spacer();
            // Spans rows 1 and 2 in column 1 and grows horizontally, while vSpacer1 takes the
            // vertical slack in row 3.
            panel1.add(hSpacer1, new GridConstraints(1, 1, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));

            //---- vSpacer1 ----
            final Spacer vSpacer1 = new Spacer();
            panel1.add(vSpacer1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));

            //======== panel2 ========
            {
                JPanel panel2 = new JPanel();
                // With 11 rows, row 9 holds no component; column 3 holds only hSpacer2, which
                // competes with the fields for spare width.
                panel2.setLayout(new GridLayoutManager(11, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
                mainPanel.add(panel2, decodeString(-7041, 8950));

                //---- label1 ----
                urlLabel = new JLabel();
                // The bundle base name and key are both table entries; a missing bundle or key
                // makes getBundle or getString throw MissingResourceException and stops
                // construction. An '&' in the text marks the mnemonic, which setLabelWithMnemonic
                // parses.
                setLabelWithMnemonic(urlLabel, ResourceBundle.getBundle(decodeString(-7058, 20442)).getString(decodeString(-7063, -732)));
                panel2.add(urlLabel, new GridConstraints(1, 0, 1, 1,
                                                         GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                         GridConstraints.SIZEPOLICY_FIXED,
                                                         GridConstraints.SIZEPOLICY_FIXED,
                                                         null, null, null));

                //---- vSpacer3 ----
                final Spacer vSpacer3 = new Spacer();
                // Spans columns 1 and 2 in the last row and takes the extra height below the form.
                panel2.add(vSpacer3, new GridConstraints(10, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));

                //---- hSpacer2 ----
                final Spacer hSpacer2 = new Spacer();
                panel2.add(hSpacer2, new GridConstraints(1, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));

                //---- vSpacer2 ----
                final Spacer vSpacer2 = new Spacer();
                panel2.add(vSpacer2, new GridConstraints(8, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));

                //---- testButton ----
                testButton = new JButton();
                // Parsed by the button variant, which registers the mnemonic through setMnemonic.
                setButtonWithMnemonic(testButton, ResourceBundle.getBundle(decodeString(-7058, 20442)).getString(decodeString(-7066, -32172)));
                panel2.add(testButton, new GridConstraints(7, 0, 1, 1,
                                                           GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                           GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                           GridConstraints.SIZEPOLICY_FIXED,
                                                           null, null, null));

                //---- label2 ----
                JLabel label2 = new JLabel();
                setLabelWithMnemonic(label2, ResourceBundle.getBundle(decodeString(-7058, 20442)).getString(decodeString(-7072, 511)));
                panel2.add(label2, new GridConstraints(2, 0, 1, 1,
                                                       GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                       GridConstraints.SIZEPOLICY_FIXED,
                                                       GridConstraints.SIZEPOLICY_FIXED,
                                                       null, null, null));

                //---- userNameField ----
                userNameField = new JTextField();
                // Default user name from the string table; buildDatabaseInfo returns it unless the
                // user edits it.
                userNameField.setText(decodeString(-7050, 19914));
                // The Dimension(150, -1) sits in the preferred-size slot of GridConstraints: 150
                // pixels wide, with the height left to the component.
                panel2.add(userNameField, new GridConstraints(2, 1, 1, 2,
                                                              GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                                              GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                              GridConstraints.SIZEPOLICY_FIXED,
                                                              null, new Dimension(150, -1), null));

                //---- label3 ----
                JLabel label3 = new JLabel();
                setLabelWithMnemonic(label3, ResourceBundle.getBundle(decodeString(-7058, 20442)).getString(decodeString(-7053, 26292)));
                panel2.add(label3, new GridConstraints(0, 0, 1, 1,
                                                       GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                       GridConstraints.SIZEPOLICY_FIXED,
                                                       GridConstraints.SIZEPOLICY_FIXED,
                                                       null, null, null));

                //---- databaseTypeCombo ----
                databaseTypeCombo = new JComboBox();
                // All four entries are Strings, so the cast in buildDatabaseInfo holds, and
                // DefaultComboBoxModel selects the first one at the start. doOKAction compares the
                // selection with equals against the same ids used here.
                databaseTypeCombo.setModel(new DefaultComboBoxModel(new String[] {
                        decodeString(-7067, -28205),
                        decodeString(-7042, 21203),
                        decodeString(-7049, 19574),
                        decodeString(-7059, 9842)
                }));
                panel2.add(databaseTypeCombo, new GridConstraints(0, 1, 1, 2,
                                                                  GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                                                  GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                  GridConstraints.SIZEPOLICY_FIXED,
                                                                  null, null, null));

                //---- passwordField ----
                passwordField = new JTextField();
                passwordField.setText("");
                panel2.add(passwordField, new GridConstraints(3, 1, 1, 2,
                                                              GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                                              GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                              GridConstraints.SIZEPOLICY_FIXED,
                                                              null, new Dimension(150, -1), null));

                //---- label4 ----
                JLabel label4 = new JLabel();
                setLabelWithMnemonic(label4, ResourceBundle.getBundle(decodeString(-7058, 20442)).getString(decodeString(-7052, 22729)));
                panel2.add(label4, new GridConstraints(3, 0, 1, 1,
                                                       GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                       GridConstraints.SIZEPOLICY_FIXED,
                                                       GridConstraints.SIZEPOLICY_FIXED,
                                                       null, null, null));

                //---- messageLabel ----
                messageLabel = new JLabel();
                // Starts empty and sits in row 7 next to the test button.
                messageLabel.setText("");
                panel2.add(messageLabel, new GridConstraints(7, 1, 1, 1,
                                                             GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                             GridConstraints.SIZEPOLICY_FIXED,
                                                             GridConstraints.SIZEPOLICY_FIXED,
                                                             null, null, null));

                //---- databaseLabel ----
                databaseLabel = new JLabel();
                setLabelWithMnemonic(databaseLabel, ResourceBundle.getBundle(decodeString(-7058, 20442)).getString(decodeString(-7060, -25240)));
                panel2.add(databaseLabel, new GridConstraints(6, 0, 1, 1,
                                                              GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                              GridConstraints.SIZEPOLICY_FIXED,
                                                              GridConstraints.SIZEPOLICY_FIXED,
                                                              null, null, null));

                //---- databaseField ----
                databaseField = new JTextField();
                panel2.add(databaseField, new GridConstraints(6, 1, 1, 2,
                                                              GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                                              GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                              GridConstraints.SIZEPOLICY_FIXED,
                                                              null, new Dimension(150, -1), null));

                //---- urlField ----
                urlField = new JTextField();
                // Default URL from the string table; its grid constraint gives a 400-pixel
                // preferred width.
                urlField.setText(decodeString(-7069, 10250));
                panel2.add(urlField, new GridConstraints(1, 1, 1, 2,
                                                         GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                                         GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                         GridConstraints.SIZEPOLICY_FIXED,
                                                         null, new Dimension(400, -1), null));

                //---- label5 ----
                JLabel label5 = new JLabel();
                // label5 and label6 take their text directly, so no '&' is parsed and they get no
                // mnemonic.
                label5.setText(decodeString(-7044, -18851));
                panel2.add(label5, new GridConstraints(4, 0, 1, 1,
                                                       GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                       GridConstraints.SIZEPOLICY_FIXED,
                                                       GridConstraints.SIZEPOLICY_FIXED, null, null, null));

                //---- label6 ----
                JLabel label6 = new JLabel();
                label6.setText(decodeString(-7099, -1521));
                panel2.add(label6, new GridConstraints(5, 0, 1, 1,
                                                       GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                       GridConstraints.SIZEPOLICY_FIXED,
                                                       GridConstraints.SIZEPOLICY_FIXED, null, null, null));
                // Both driver fields fill their cells and can grow or shrink both ways, unlike the
                // fixed-height text fields above.
                panel2.add(driverClassField, new GridConstraints(4, 1, 1, 2,
                                                                 GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                                 GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                                 GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                                 null, null, null));
                panel2.add(driverPathField, new GridConstraints(5, 1, 1, 2,
                                                                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                                null, null, null));

                //---- hiddenButton ----
                hiddenButton = new JButton();
                // Takes its text from the bundle like the test button, even though
                // createCenterPanel hides it.
                setButtonWithMnemonic(hiddenButton, ResourceBundle.getBundle(decodeString(-7058, 20442)).getString(decodeString(-7045, 13216)));
                panel2.add(hiddenButton, new GridConstraints(7, 2, 1, 1,
                                                             GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                             GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                             GridConstraints.SIZEPOLICY_FIXED,
                                                             null, null, null));
            }
        }
    }

    /**
     * Returns the same panel that createCenterPanel hands to the dialog; after construction it is
     * non-null, because initComponents always assigns it.
     */
    public JComponent getContentPanel() {
        return mainPanel;
    }

    /**
     * Set text and mnemonic for given label using '&' marker.
     *
     * @param label label to set text and mnemonic
     * @param text msg from resources bundle with '&' marker
     */
    private void setLabelWithMnemonic(JLabel label, String text){
        StringBuffer sb=new StringBuffer();
        int i=0;
        char c;
        boolean haveMnemonic=false;
        char key='\0';
        int mnemonicIndex=-1;
        // Copies text without its markers. An '&' followed by a character appends that character,
        // so "&&" yields one literal '&'. The first '&' followed by anything else sets the
        // mnemonic at the position where that character lands in the output; later markers are
        // just dropped, and a trailing '&' is discarded. Example: "Save && &Exit" gives "Save &
        // Exit" with mnemonic 'E' at index 7.
        while(i<text.length()){
            c=text.charAt(i);
            if(c=='&'){
                i++;
                if(i==text.length())
                    break;
                c=text.charAt(i);
                if(c!='&' && !haveMnemonic){
                    haveMnemonic=true;
                    key=c;
                    mnemonicIndex=sb.length();
                }
            }
            sb.append(text.charAt(i));
            i++;
        }
        label.setText(sb.toString());
        // With no marker found, the label's mnemonic settings are left as they were.
        if(haveMnemonic){
            label.setDisplayedMnemonic(key);
            label.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * Uses the same '&' parsing as setLabelWithMnemonic but registers the key on the button with
     * setMnemonic; for example "&Test" gives the text "Test" with mnemonic 'T' at index 0.
     */
    private void setButtonWithMnemonic(AbstractButton button, String text){
        StringBuffer sb=new StringBuffer();
        int i=0;
        char c;
        boolean haveMnemonic=false;
        char key='\0';
        int mnemonicIndex=-1;
        while(i<text.length()){
            c=text.charAt(i);
            if(c=='&'){
                i++;
                if(i==text.length())
                    break;
                c=text.charAt(i);
                if(c!='&' && !haveMnemonic){
                    haveMnemonic=true;
                    key=c;
                    mnemonicIndex=sb.length();
                }
            }
            sb.append(text.charAt(i));
            i++;
        }
        button.setText(sb.toString());
        if(haveMnemonic){
            // setMnemonic(char) turns a lowercase a–z letter into its key code;
            // setDisplayedMnemonicIndex then underlines the exact marked position, which matters
            // when the letter appears more than once.
            button.setMnemonic(key);
            button.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * Splits one packed text into strings and writes them into target starting at slot count,
     * returning the next free slot. Each chunk's characters are XORed with key ^ mask, where mask
     * repeats every seven characters by position within the chunk.
     */
    private static int unpackStrings(String packed, int firstLength, int key, String[] target, int count){
        int length = packed.length();
        int chunkLength = firstLength;
        // pos starts at -1 so that the increment at the top of the loop lands on 0 for the first
        // chunk; on later passes the same increment steps over the length character read at the
        // end of the loop.
        int pos = -1;
        while(true){
            pos++;
            // Trace: with a packed length of 10 and a first length of 4, the chunk covers 0–3 and
            // pos becomes 4; if the character at 4 gives 5, pos moves to 5, the chunk covers 5–9,
            // pos reaches 10 and the method returns count + 2.
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;
            // idx restarts at 0 for every chunk, so the seven-step mask pattern begins afresh at
            // each chunk's first character.
            do{
                int mask;
                switch(idx % 7){
                    case 0: mask = 25; break;
                    case 1: mask = 87; break;
                    case 2: mask = 42; break;
                    case 3: mask = 6; break;
                    case 4: mask = 125; break;
                    case 5: mask = 24; break;
                    default: mask = 97; break;
                }
                // With key 29, position 0 is XORed with 29 ^ 25 = 4 and position 1 with 29 ^ 87 =
                // 74.
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                idx++;
            }while(idx < chars.length);
            // Interned, so equal texts share one String instance; count moves forward by one per
            // chunk.
            target[count++] = new String(chars).intern();
            pos += chunkLength;
            // The method returns as soon as a chunk ends at or past the end of the text, so no
            // length character follows the last chunk.
            if(pos >= length){
                return count;
            }
            // the character after each chunk gives the length of the next one
            chunkLength = packed.charAt(pos);
        }
    }

    /**
     * Turns an id into a table slot and decodes that slot on first use, then caches it. seed
     * supplies two 8-bit starting keys, one for even positions and one for odd positions. Later
     * calls with the same id return the cached string without looking at seed, so the first seed
     * used for an id decides its text.
     */
    private static String decodeString(int id, int seed){
        // The slot is the low 16 bits of id XOR 0xe467. For example, -7041 has low bits 0xe47f and
        // gives 0x18, slot 24, and -7100 gives 0xe444 ^ 0xe467 = 0x23, slot 35, the last of 36.
        int index = (id ^ 0xffffe467) & 0xffff;
        if(DECODED_STRINGS[index] == null){
            char[] chars = ENCODED_STRINGS[index].toCharArray();
            int shift;
            // The shift comes from the low byte of the first encoded character, read before that
            // character is changed; byte values 0–254 each have their own case, and 255 falls to
            // the default.
            switch(chars[0] & 0xff){
                case 0: shift = 145; break;
                case 1: shift = 213; break;
                case 2: shift = 25; break;
                case 3: shift = 203; break;
                case 4: shift = 86; break;
                case 5: shift = 169; break;
                case 6: shift = 66; break;
                case 7: shift = 80; break;
                case 8: shift = 206; break;
                case 9: shift = 166; break;
                case 10: shift = 113; break;
                case 11: shift = 72; break;
                case 12: shift = 190; break;
                case 13: shift = 252; break;
                case 14: shift = 162; break;
                case 15: shift = 51; break;
                case 16: shift = 191; break;
                case 17: shift = 156; break;
                case 18: shift = 193; break;
                case 19: shift = 189; break;
                case 20: shift = 11; break;
                case 21: shift = 94; break;
                case 22: shift = 235; break;
                case 23: shift = 65; break;
                case 24: shift = 216; break;
                case 25: shift = 246; break;
                case 26: shift = 89; break;
                case 27: shift = 238; break;
                case 28: shift = 5; break;
                case 29: shift = 240; break;
                case 30: shift = 172; break;
                case 31: shift = 196; break;
                case 32: shift = 61; break;
                case 33: shift = 245; break;
                case 34: shift = 1; break;
                case 35: shift = 151; break;
                case 36: shift = 160; break;
                case 37: shift = 220; break;
                case 38: shift = 232; break;
                case 39: shift = 171; break;
                case 40: shift = 78; break;
                case 41: shift = 163; break;
                case 42: shift = 183; break;
                case 43: shift = 42; break;
                case 44: shift = 85; break;
                case 45: shift = 117; break;
                case 46: shift = 40; break;
                case 47: shift = 62; break;
                case 48: shift = 52; break;
                case 49: shift = 99; break;
                case 50: shift = 223; break;
                case 51: shift = 32; break;
                case 52: shift = 95; break;
                case 53: shift = 87; break;
                case 54: shift = 230; break;
                case 55: shift = 115; break;
                case 56: shift = 149; break;
                case 57: shift = 146; break;
                case 58: shift = 39; break;
                case 59: shift = 58; break;
                case 60: shift = 121; break;
                case 61: shift = 249; break;
                case 62: shift = 38; break;
                case 63: shift = 122; break;
                case 64: shift = 69; break;
                case 65: shift = 46; break;
                case 66: shift = 100; break;
                case 67: shift = 81; break;
                case 68: shift = 3; break;
                case 69: shift = 103; break;
                case 70: shift = 33; break;
                case 71: shift = 14; break;
                case 72: shift = 111; break;
                case 73: shift = 59; break;
                case 74: shift = 97; break;
                case 75: shift = 175; break;
                case 76: shift = 215; break;
                case 77: shift = 37; break;
                case 78: shift = 35; break;
                case 79: shift = 207; break;
                case 80: shift = 143; break;
                case 81: shift = 20; break;
                case 82: shift = 6; break;
                case 83: shift = 242; break;
                case 84: shift = 108; break;
                case 85: shift = 180; break;
                case 86: shift = 224; break;
                case 87: shift = 90; break;
                case 88: shift = 21; break;
                case 89: shift = 241; break;
                case 90: shift = 114; break;
                case 91: shift = 155; break;
                case 92: shift = 16; break;
                case 93: shift = 164; break;
                case 94: shift = 77; break;
                case 95: shift = 128; break;
                case 96: shift = 83; break;
                case 97: shift = 150; break;
                case 98: shift = 106; break;
                case 99: shift = 24; break;
                case 100: shift = 120; break;
                case 101: shift = 244; break;
                case 102: shift = 110; break;
                case 103: shift = 236; break;
                case 104: shift = 188; break;
                case 105: shift = 101; break;
                case 106: shift = 177; break;
                case 107: shift = 105; break;
                case 108: shift = 63; break;
                case 109: shift = 48; break;
                case 110: shift = 226; break;
                case 111: shift = 54; break;
                case 112: shift = 148; break;
                case 113: shift = 233; break;
                case 114: shift = 170; break;
                case 115: shift = 60; break;
                case 116: shift = 74; break;
                case 117: shift = 137; break;
                case 118: shift = 202; break;
                case 119: shift = 29; break;
                case 120: shift = 174; break;
                case 121: shift = 136; break;
                case 122: shift = 92; break;
                case 123: shift = 75; break;
                case 124: shift = 124; break;
                case 125: shift = 53; break;
                case 126: shift = 139; break;
                case 127: shift = 98; break;
                case 128: shift = 231; break;
                case 129: shift = 211; break;
                case 130: shift = 197; break;
                case 131: shift = 144; break;
                case 132: shift = 248; break;
                case 133: shift = 127; break;
                case 134: shift = 153; break;
                case 135: shift = 84; break;
                case 136: shift = 152; break;
                case 137: shift = 186; break;
                case 138: shift = 176; break;
                case 139: shift = 67; break;
                case 140: shift = 109; break;
                case 141: shift = 159; break;
                case 142: shift = 36; break;
                case 143: shift = 217; break;
                case 144: shift = 167; break;
                case 145: shift = 218; break;
                case 146: shift = 7; break;
                case 147: shift = 82; break;
                case 148: shift = 227; break;
                case 149: shift = 68; break;
                case 150: shift = 225; break;
                case 151: shift = 157; break;
                case 152: shift = 138; break;
                case 153: shift = 234; break;
                case 154: shift = 255; break;
                case 155: shift = 253; break;
                case 156: shift = 123; break;
                case 157: shift = 142; break;
                case 158: shift = 195; break;
                case 159: shift = 79; break;
                case 160: shift = 49; break;
                case 161: shift = 200; break;
                case 162: shift = 56; break;
                case 163: shift = 243; break;
                case 164: shift = 0; break;
                case 165: shift = 73; break;
                case 166: shift = 221; break;
                case 167: shift = 158; break;
                case 168: shift = 19; break;
                case 169: shift = 135; break;
                case 170: shift = 184; break;
                case 171: shift = 17; break;
                case 172: shift = 102; break;
                case 173: shift = 43; break;
                case 174: shift = 50; break;
                case 175: shift = 237; break;
                case 176: shift = 28; break;
                case 177: shift = 88; break;
                case 178: shift = 178; break;
                case 179: shift = 30; break;
                case 180: shift = 130; break;
                case 181: shift = 71; break;
                case 182: shift = 251; break;
                case 183: shift = 22; break;
                case 184: shift = 133; break;
                case 185: shift = 134; break;
                case 186: shift = 18; break;
                case 187: shift = 34; break;
                case 188: shift = 23; break;
                case 189: shift = 179; break;
                case 190: shift = 118; break;
                case 191: shift = 55; break;
                case 192: shift = 93; break;
                case 193: shift = 173; break;
                case 194: shift = 210; break;
                case 195: shift = 161; break;
                case 196: shift = 165; break;
                case 197: shift = 13; break;
                case 198: shift = 2; break;
                case 199: shift = 131; break;
                case 200: shift = 45; break;
                case 201: shift = 208; break;
                case 202: shift = 205; break;
                case 203: shift = 31; break;
                case 204: shift = 187; break;
                case 205: shift = 116; break;
                case 206: shift = 104; break;
                case 207: shift = 26; break;
                case 208: shift = 147; break;
                case 209: shift = 182; break;
                case 210: shift = 212; break;
                case 211: shift = 209; break;
                case 212: shift = 10; break;
                case 213: shift = 126; break;
                case 214: shift = 201; break;
                case 215: shift = 15; break;
                case 216: shift = 222; break;
                case 217: shift = 219; break;
                case 218: shift = 9; break;
                case 219: shift = 132; break;
                case 220: shift = 57; break;
                case 221: shift = 214; break;
                case 222: shift = 41; break;
                case 223: shift = 119; break;
                case 224: shift = 141; break;
                case 225: shift = 125; break;
                case 226: shift = 96; break;
                case 227: shift = 91; break;
                case 228: shift = 140; break;
                case 229: shift = 47; break;
                case 230: shift = 194; break;
                case 231: shift = 112; break;
                case 232: shift = 12; break;
                case 233: shift = 228; break;
                case 234: shift = 129; break;
                case 235: shift = 4; break;
                case 236: shift = 27; break;
                case 237: shift = 204; break;
                case 238: shift = 8; break;
                case 239: shift = 154; break;
                case 240: shift = 181; break;
                case 241: shift = 76; break;
                case 242: shift = 185; break;
                case 243: shift = 107; break;
                case 244: shift = 229; break;
                case 245: shift = 44; break;
                case 246: shift = 168; break;
                case 247: shift = 247; break;
                case 248: shift = 64; break;
                case 249: shift = 254; break;
                case 250: shift = 192; break;
                case 251: shift = 199; break;
                case 252: shift = 250; break;
                case 253: shift = 70; break;
                case 254: shift = 239; break;
                default: shift = 198; break;
            }
            // The low byte of seed minus the shift, brought back into 0–255 by adding 256 when
            // negative. Seed -14367 has low 16 bits 0xc7e1, so the even key starts from 225 and
            // the odd key from 199, each minus the shift.
            int evenKey = (seed & 0xff) - shift;
            if(evenKey < 0){
                evenKey += 256;
            }
            // Masking to 16 bits before the shift means a negative seed gives its second byte here
            // rather than sign bits.
            int oddKey = ((seed & 0xffff) >>> 8) - shift;
            if(oddKey < 0){
                oddKey += 256;
            }
            // Even and odd positions use two separate key chains. After each character is decoded,
            // its chain's key is rotated right by three bits within a byte (1 becomes 32) and
            // XORed with the decoded character. Each character therefore depends on all earlier
            // ones of the same parity, and a text can only be decoded front to back.
            for(int idx = 0; idx < chars.length; idx++){
                if(idx % 2 == 0){
                    chars[idx] = (char) (chars[idx] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[idx]) & 0xff;
                }else{
                    chars[idx] = (char) (chars[idx] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[idx]) & 0xff;
                }
            }
            // Stored interned in the cache, so later calls for this id return the same instance
            // without decoding again.
            DECODED_STRINGS[index] = new String(chars).intern();
        }
        return DECODED_STRINGS[index];
    }

}
