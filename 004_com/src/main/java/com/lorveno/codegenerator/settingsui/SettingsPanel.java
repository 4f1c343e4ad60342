/*
 * Builds the plugin's Swing settings form and moves values between it and the default profile of a
 * PluginState. The constructor lays out the widgets, shows the license check result, attaches
 * ResultButtonListener to the button and loads the given state; reset loads again. isModified and
 * getCurrentState first write the widget values back into the held state and then compare or
 * return it. Captions come from the static labels table, which the static initializer fills when
 * the class is loaded. The static profileHolders array is shared with ActualParamNamesListener.
 */
package com.lorveno.codegenerator.settingsui;

import com.lorveno.codegenerator.icon.IconType;
import com.lorveno.codegenerator.license.LicenseChecker;
import com.lorveno.codegenerator.license.LicenseInfo;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.DatabaseEnums;
import com.lorveno.codegenerator.myconfigurable.PluginState;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.util.DateFormats;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SettingsPanel {
    private JPanel rootPanel;
    private JComboBox databaseComboBox;
    private JCheckBox serviceInterfaceMethodCheckBox;
    private JCheckBox serviceMethodCheckBox;
    private JComboBox iconComboBox;
    private JTextField resultField;
    private JButton browseButton;
    private JPanel checkPanel;
    private JCheckBox java8DateTimeCheckBox;
    private JCheckBox byteOrShortToIntCheckBox;
    private JCheckBox ifTestStringNullCheckBox;
    private JCheckBox disableJdbcTypeCheckBox;
    private JTextField mapperSuffixField;
    private JTextField modelSuffixField;
    private JCheckBox foldGeneratedMethodCheckBox;
    private JCheckBox useActualParamNamesCheckBox;
    private JCheckBox autoMergeJavaModelCheckBox;
    /**
     * The state being edited. loadProfile reads from its default profile and saveProfile writes
     * into that same profile object, so edits land in the held state itself.
     */
    private PluginState currentState;
    /**
     * Class-wide: shared by every panel instance and read by ActualParamNamesListener. Set to a
     * 2-element array during class initialization.
     */
    private static ConfigHolder[] profileHolders;
    /**
     * Caption table indexed 0 to 22. Only the static initializer assigns it, so every index the
     * form uses must stay below 23.
     */
    private static final String[] labels;
    /**
     * Must run before the layout code places these two boxes, because $$$setupUI$$$ adds them
     * without creating them. Their items are plain strings (icon names and DatabaseEnums constant
     * names). saveProfile casts the selection back to String, and loadProfile must pass one of
     * these strings to select an entry.
     */
    private void initComboBoxes() {
        iconComboBox = new ComboBox();
        IconType[] icons = IconType.values();
        ConfigHolder[] holders = getProfileHolders();
        IconType[] iconArray = icons;
        int iconCount = icons.length;

        for(int index = 0; index < iconCount; ++index) {
            IconType icon = iconArray[index];
            iconComboBox.addItem(icon.iconName());
            if (holders == null) {
                break;
            }
        }

        databaseComboBox = new ComboBox();
        DatabaseEnums[] myconfigurable = DatabaseEnums.values();
        String[] enumName = new String[myconfigurable.length];

        for(int j = 0; j < myconfigurable.length; ++j) {
            enumName[j] = myconfigurable[j].name();
            databaseComboBox.addItem(myconfigurable[j].name());
            if (holders == null) {
                break;
            }
        }

    }

    /**
     * Order matters: $$$setupUI$$$ creates every widget that showCheckResult, the listener wiring
     * and applyState touch. Calling any of those first would hit null fields.
     */
    public SettingsPanel(PluginState state) {
        this.$$$setupUI$$$();
        LicenseInfo info = LicenseChecker.buildLicenseInfo();
        // Read-only, so its text only ever comes from showCheckResult.
        this.resultField.setEditable(false);
        this.showCheckResult(info);
        this.browseButton.addActionListener(new ResultButtonListener(this));
        this.applyState(state);
    }

    /**
     * A valid license shows its validUntil date, formatted by DateFormats, in blue. The
     * fall-through path shows labels[0] in red.
     */
    private void showCheckResult(LicenseInfo info) {
        ConfigHolder[] holders = getProfileHolders();
        if (info.getValid()) {
            this.resultField.setForeground(Color.BLUE);
            this.resultField.setText(DateFormats.formatDate(info.getValidUntil()));
            if (holders != null) {
                // Returning here keeps the red branch below from overwriting the blue date.
                return;
            }
        }

        this.resultField.setForeground(Color.RED);
        this.resultField.setText(labels[0]);
    }

    /**
     * Same effect as reset. Called once from the constructor, after the widgets exist.
     */
    private void applyState(PluginState state) {
        this.currentState = state;
        this.loadProfile(state.getDefaultProfile());
    }

    public JPanel getRootPanel() {
        return this.rootPanel;
    }

    /**
     * Drops any unsaved widget edits by reloading every widget from the given state's default
     * profile. That state becomes the one later edits are written into.
     */
    public void reset(PluginState state) {
        this.currentState = state;
        this.loadProfile(state.getDefaultProfile());
    }

    public void loadProfile(Profile profile) {
        this.serviceInterfaceMethodCheckBox.setSelected(profile.getGenerateMethodInServiceInterface());
        this.serviceMethodCheckBox.setSelected(profile.getGenerateMethodInService());
        // A non-editable JComboBox ignores a non-null item that is not in its list, so an unknown
        // icon or database name leaves the previous selection in place.
        this.iconComboBox.setSelectedItem(profile.getIconName());
        this.databaseComboBox.setSelectedItem(profile.getDatabase());
        this.java8DateTimeCheckBox.setSelected(profile.getUsejava8LocalDateTimeEct());
        this.byteOrShortToIntCheckBox.setSelected(profile.getConvertByteOrShortToInt());
        ConfigHolder[] holders = getProfileHolders();
        this.ifTestStringNullCheckBox.setSelected(profile.getIfTestStringNullAndEmpty());
        this.disableJdbcTypeCheckBox.setSelected(profile.getDisableCompleteWithJdbcType());
        this.mapperSuffixField.setText(profile.getMybatisGeneratorMapperSuffix());
        this.modelSuffixField.setText(profile.getMybatisGeneratorModelSuffix());
        this.foldGeneratedMethodCheckBox.setSelected(profile.getFoldGeneratedMethod());
        this.useActualParamNamesCheckBox.setSelected(profile.getUseActualParamNames());
        this.autoMergeJavaModelCheckBox.setSelected(profile.getAutoMergeJavaModel());
        if (holders == null) {
            ConfigHolder.setHolders(new ConfigHolder[4]);
        }

    }

    /**
     * Not a pure query: it first copies the widget values into the held state's default profile.
     * It then reports a change when that state no longer equals the given one by
     * PluginState.equals.
     */
    public boolean isModified(PluginState state) {
        Profile profile = this.currentState.getDefaultProfile();
        this.saveProfile(profile);
        return !this.currentState.equals(state);
    }

    /**
     * Syncs the widget values and returns the held state object itself, so callers get the live
     * instance that later edits will keep changing.
     */
    public PluginState getCurrentState() {
        Profile profile = this.currentState.getDefaultProfile();
        this.saveProfile(profile);
        return this.currentState;
    }

    private void saveProfile(Profile profile) {
        profile.setGenerateMethodInServiceInterface(this.serviceInterfaceMethodCheckBox.isSelected());
        profile.setGenerateMethodInService(this.serviceMethodCheckBox.isSelected());
        // These casts hold because initComboBoxes adds only String items; with nothing selected,
        // null is stored.
        profile.setIconName((String)this.iconComboBox.getSelectedItem());
        profile.setDatabase((String)this.databaseComboBox.getSelectedItem());
        profile.setUsejava8LocalDateTimeEct(this.java8DateTimeCheckBox.isSelected());
        profile.setConvertByteOrShortToInt(this.byteOrShortToIntCheckBox.isSelected());
        profile.setIfTestStringNullAndEmpty(this.ifTestStringNullCheckBox.isSelected());
        profile.setDisableCompleteWithJdbcType(this.disableJdbcTypeCheckBox.isSelected());
        profile.setMybatisGeneratorMapperSuffix(this.mapperSuffixField.getText());
        profile.setMybatisGeneratorModelSuffix(this.modelSuffixField.getText());
        profile.setFoldGeneratedMethod(this.foldGeneratedMethodCheckBox.isSelected());
        profile.setUseActualParamNames(this.useActualParamNamesCheckBox.isSelected());
        profile.setAutoMergeJavaModel(this.autoMergeJavaModelCheckBox.isSelected());
    }

    /**
     * Builds the widget tree with IntelliJ's GridLayoutManager. contentPanel has 10 rows and 3
     * columns, each row holding one section: database (0), mapper suffix with parameter options
     * (1), service method boxes (2), type options with model suffix (3), JDBC type option (4),
     * folding (5), model merge (6), icon (7) and license check (8). A spacer fills row 9.
     */
    private void $$$setupUI$$$() {
        // Must come first: the database and icon combo boxes are created only there and are added
        // to panels below.
        this.initComboBoxes();
        this.rootPanel = new JPanel();
        this.rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridLayoutManager(10, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // GridConstraints arguments are row, column, row span, column span, anchor, fill,
        // horizontal and vertical size policy, then minimum, preferred and maximum size. Fill 3
        // stretches the child both ways.
        this.rootPanel.add(contentPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(panel1, new GridConstraints(0, 0, 1, 2, 0, 3, 3, 3, null, null, null));
        JLabel label1 = new JLabel();
        label1.setText(labels[1]);
        // Anchor 8 pins the label to the west edge of its cell, and fill 0 keeps its natural size.
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        this.databaseComboBox.setEnabled(true);
        panel1.add(this.databaseComboBox, new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null));
        Spacer databaseRowSpacer = new Spacer();
        // Horizontal policy 6 (can grow plus want grow) lets this spacer take the spare width,
        // keeping the label and combo box packed to the left.
        panel1.add(databaseRowSpacer, new GridConstraints(0, 2, 1, 1, 0, 1, 6, 1, null, null, null));
        Spacer bottomSpacer = new Spacer();
        // Vertical policy 6 lets this spacer absorb the extra height, so the sections above stay
        // at the top.
        contentPanel.add(bottomSpacer, new GridConstraints(9, 2, 1, 1, 0, 2, 1, 6, null, null, null));
        JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(panel2, new GridConstraints(2, 0, 1, 2, 0, 3, 3, 3, null, null, null));
        panel2.setBorder(BorderFactory.createTitledBorder(null, labels[18], 0, 0, null, null));
        this.serviceInterfaceMethodCheckBox = new JCheckBox();
        this.serviceInterfaceMethodCheckBox.setText(labels[2]);
        panel2.add(this.serviceInterfaceMethodCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        this.serviceMethodCheckBox = new JCheckBox();
        this.serviceMethodCheckBox.setText(labels[10]);
        panel2.add(this.serviceMethodCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        this.checkPanel = new JPanel();
        this.checkPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(this.checkPanel, new GridConstraints(8, 0, 1, 2, 0, 3, 3, 3, null, null, null));
        JLabel label2 = new JLabel();
        label2.setText(labels[14]);
        this.checkPanel.add(label2, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        this.resultField = new JTextField();
        // Preferred width 150; the -1 leaves the preferred height to the component.
        this.checkPanel.add(this.resultField, new GridConstraints(0, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        this.browseButton = new JButton();
        this.browseButton.setText(labels[5]);
        // Sits in the check row whose panel ResultButtonListener revalidates and repaints after
        // the dialog closes.
        this.checkPanel.add(this.browseButton, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null, null));
        JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(panel3, new GridConstraints(7, 0, 1, 2, 0, 3, 3, 3, null, null, null));
        JLabel label3 = new JLabel();
        label3.setText(labels[12]);
        panel3.add(label3, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        panel3.add(this.iconComboBox, new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null));
        Spacer iconRowSpacer = new Spacer();
        panel3.add(iconRowSpacer, new GridConstraints(0, 2, 1, 1, 0, 1, 6, 1, null, null, null));
        JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(3, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(panel4, new GridConstraints(3, 0, 1, 2, 0, 3, 3, 3, null, null, null));
        panel4.setBorder(BorderFactory.createTitledBorder(null, labels[17], 0, 0, null, null));
        this.java8DateTimeCheckBox = new JCheckBox();
        this.java8DateTimeCheckBox.setText(labels[3]);
        // Spans 3 of panel4's 4 columns; the spacer in column 3 of row 0 absorbs extra width.
        panel4.add(this.java8DateTimeCheckBox, new GridConstraints(0, 0, 1, 3, 8, 0, 3, 0, null, null, null));
        this.byteOrShortToIntCheckBox = new JCheckBox();
        this.byteOrShortToIntCheckBox.setText(labels[11]);
        panel4.add(this.byteOrShortToIntCheckBox, new GridConstraints(1, 0, 1, 4, 8, 0, 3, 0, null, null, null));
        Spacer typeRowSpacer = new Spacer();
        panel4.add(typeRowSpacer, new GridConstraints(0, 3, 1, 1, 0, 1, 6, 1, null, null, null));
        JLabel label4 = new JLabel();
        label4.setText(labels[20]);
        panel4.add(label4, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        this.modelSuffixField = new JTextField();
        panel4.add(this.modelSuffixField, new GridConstraints(2, 1, 1, 2, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        JPanel panel5 = new JPanel();
        panel5.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(panel5, new GridConstraints(4, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        panel5.setBorder(BorderFactory.createTitledBorder(null, labels[6], 0, 0, null, null));
        this.disableJdbcTypeCheckBox = new JCheckBox();
        this.disableJdbcTypeCheckBox.setText(labels[7]);
        panel5.add(this.disableJdbcTypeCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        JPanel panel6 = new JPanel();
        panel6.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(panel6, new GridConstraints(5, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        panel6.setBorder(BorderFactory.createTitledBorder(null, labels[21], 0, 0, null, null));
        this.foldGeneratedMethodCheckBox = new JCheckBox();
        this.foldGeneratedMethodCheckBox.setText(labels[15]);
        panel6.add(this.foldGeneratedMethodCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        Spacer foldRowSpacer = new Spacer();
        panel6.add(foldRowSpacer, new GridConstraints(0, 1, 1, 1, 0, 1, 6, 1, null, null, null));
        JPanel panel7 = new JPanel();
        panel7.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(panel7, new GridConstraints(1, 0, 1, 2, 0, 3, 3, 3, null, null, null));
        panel7.setBorder(BorderFactory.createTitledBorder(null, labels[19], 0, 0, null, null));
        JLabel label5 = new JLabel();
        label5.setText(labels[13]);
        panel7.add(label5, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        this.ifTestStringNullCheckBox = new JCheckBox();
        this.ifTestStringNullCheckBox.setText(labels[8]);
        panel7.add(this.ifTestStringNullCheckBox, new GridConstraints(1, 0, 1, 3, 8, 0, 3, 0, null, null, null));
        this.useActualParamNamesCheckBox = new JCheckBox();
        this.useActualParamNamesCheckBox.setText(labels[16]);
        this.useActualParamNamesCheckBox.setToolTipText(labels[4]);
        panel7.add(this.useActualParamNamesCheckBox, new GridConstraints(2, 0, 1, 3, 8, 0, 3, 0, null, null, null));
        this.mapperSuffixField = new JTextField();
        this.mapperSuffixField.setText("");
        panel7.add(this.mapperSuffixField, new GridConstraints(0, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        Spacer mapperRowSpacer = new Spacer();
        panel7.add(mapperRowSpacer, new GridConstraints(0, 2, 1, 1, 0, 1, 6, 1, null, null, null));
        JPanel panel8 = new JPanel();
        panel8.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(panel8, new GridConstraints(6, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        panel8.setBorder(BorderFactory.createTitledBorder(null, labels[9], 0, 0, null, null));
        this.autoMergeJavaModelCheckBox = new JCheckBox();
        // Starts unchecked, but loadProfile overwrites it from the profile during construction.
        this.autoMergeJavaModelCheckBox.setSelected(false);
        this.autoMergeJavaModelCheckBox.setText(labels[22]);
        panel8.add(this.autoMergeJavaModelCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        Spacer mergeRowSpacer = new Spacer();
        panel8.add(mergeRowSpacer, new GridConstraints(0, 1, 1, 1, 0, 1, 6, 1, null, null, null));
    }

    /**
     * Returns the same root panel as getRootPanel.
     */
    public JComponent $$$getRootComponent$$$() {
        return this.rootPanel;
    }

    /**
     * Package-level bridge that lets ResultButtonListener refresh the private result field.
     */
    static void updateResult(SettingsPanel panel, LicenseInfo info) {
        panel.showCheckResult(info);
    }

    /**
     * Hands the listener the check-row panel so it can revalidate and repaint it.
     */
    static JPanel getCheckPanel(SettingsPanel panel) {
        return panel.checkPanel;
    }

    /**
     * Replaces the array for all panels at once; getProfileHolders returns whatever was last set,
     * including null.
     */
    public static void setProfileHolders(ConfigHolder[] profileHolders) {
        SettingsPanel.profileHolders = profileHolders;
    }

    public static ConfigHolder[] getProfileHolders() {
        return profileHolders;
    }

    // Fills the labels table by XOR-decoding the packed string data chunk by chunk
    static {
        // 23 slots, matching the highest caption index the form uses, labels[22].
        String[] decoded = new String[23];
        int index = 0;
        // Runs during class initialization, so getProfileHolders is non-null on first use unless
        // it is replaced later.
        setProfileHolders(new ConfigHolder[2]);
        String source = "";
        int sourceLength = "".length();
        // Length of the first chunk. Each later chunk's length is read from the character just
        // before it, and position steps past that character before each substring.
        char chunkLength = 17;
        int position = -1;

        outer:
        while(true) {
            // Key for chunks of the first source; chunks of the second source use 46.
            int key = 94;
            ++position;
            String chunk = source.substring(position, position + chunkLength);
            // Phase -1 marks chunks from the first source and 0 those from the second; it picks
            // which branch below handles the result.
            int phase = -1;

            while(true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;

                for(int charIndex = 0; charIndex < charCount; ++charIndex) {
                    int mask;
                    // The mask repeats every 7 characters within a chunk; for example, the
                    // character at index 9 takes case 2, since 9 % 7 = 2. Each character is
                    // combined with key ^ mask.
                    switch(charIndex % 7) {
                        case 0:
                            mask = 38;
                            break;
                        case 1:
                            mask = 19;
                            break;
                        case 2:
                            mask = 84;
                            break;
                        case 3:
                            mask = 73;
                            break;
                        case 4:
                            mask = 35;
                            break;
                        case 5:
                            mask = 116;
                            break;
                        default:
                            mask = 75;
                            break;
                    }

                    chars[charIndex] = (char)(chars[charIndex] ^ (key ^ mask));
                }

                // Interned so that equal captions share one String instance.
                String value = (new String(chars)).intern();
                switch(phase) {
                    case 0:
                        decoded[index++] = value;
                        // Moves past the chunk just read. If data remains, the next character
                        // gives the next chunk length and the inner loop reads that chunk with key
                        // 46.
                        if ((position += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(position);
                            break;
                        }
                        // labels is assigned only when the second source runs out, so decoded must
                        // hold every caption by then.
                        labels = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        // While still in the first source, continue outer resets the key to 94
                        // before reading the next chunk.
                        if ((position += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(position);
                            continue outer;
                        }
                        // First source done: switch to the second source with a first chunk length
                        // of 4. position restarts at -1, so the increment before the next
                        // substring lands on 0.
                        source = "";
                        sourceLength = "".length();
                        chunkLength = 4;
                        position = -1;
                        break;
                }

                // Key for the second source; the chunk read next is handled with phase 0.
                key = 46;
                ++position;
                chunk = source.substring(position, position + chunkLength);
                phase = 0;
            }
        }
    }
}
