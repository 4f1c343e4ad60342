/*
 * Lets the user describe a relation from the current mapper XML to another indexed XML file, as
 * OneToOne or OneToMany, optionally as a JSON aggregation with explicit join columns and a
 * database type. The constructor first builds all components and the layout, then restores a
 * previous JoinItem, reloads the child columns and settles which controls are enabled before
 * DialogWrapper.init() shows mainPanel. Parent columns come from the given XML file and child
 * columns from the file named in the text field, both read through the join-info collector. On OK
 * the selections go into a new JoinItem that getResult returns.
 */
package com.lorveno.codegenerator.join;

import com.lorveno.codegenerator.util.XmlFileIndex;
import com.lorveno.codegenerator.config.McpProfileHolder;
import com.lorveno.codegenerator.view.database.DatabaseTypeHelper;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.psi.xml.XmlFile;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Insets;
import java.lang.reflect.Method;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AddRelationShipDialog extends DialogWrapper {

    /**
     * These strings are both the combo items and the values stored as the JoinItem relation type,
     * so isOneToManySelected depends on them matching exactly.
     */
    public static final String ONE_TO_ONE = "OneToOne";
    public static final String ONE_TO_MANY = "OneToMany";

    private final Project project;
    private String relationType;
    private String relatedText;

    /**
     * The XML file the relation starts from; it supplies the parent join columns and the detected
     * database type, and may be null, which leaves the parent box empty and makes detection use
     * the profile.
     */
    private final XmlFile xmlFile;

    private JComboBox relationTypeBox;
    private TextFieldWithAutoCompletion<String> xmlFileField;
    private JCheckBox jsonAggregationBox;
    private JComboBox parentJoinBox;
    private JComboBox childJoinBox;
    private JComboBox databaseTypeBox;
    private JLabel noticeLabel;

    private JPanel mainPanel;

    /**
     * Set only in doOKAction, so it stays null when the dialog is cancelled.
     */
    private JoinItem resultInfo;

    public AddRelationShipDialog(Project project, String relationType, String relatedText){
        this(project, relationType, relatedText, null, null);
    }

    public AddRelationShipDialog(Project project, String relationType, String relatedText, XmlFile xmlFile) {
        this(project, relationType, relatedText, xmlFile, null);
    }

    public AddRelationShipDialog(Project project, String relationType, String relatedText, XmlFile xmlFile, JoinItem joinItem) {
        super(project, true);
        this.project = project;
        this.relationType = relationType;
        this.relatedText = relatedText;
        this.xmlFile = xmlFile;
        // initLayout must run first: every later step uses components it creates, and it already
        // loads the parent columns and preselects the detected database type.
        initLayout();
        if(relationType != null){
            relationTypeBox.setSelectedItem(relationType);
        }
        if(relatedText != null){
            xmlFileField.setText(relatedText);
        }
        if(joinItem != null){
            if(joinItem.isJsonAggregation()){
                // setSelected does not fire the checkbox's action listener, so the enabling rules
                // are applied once by updateComponentStates at the end of the constructor.
                jsonAggregationBox.setSelected(true);
            }
            if(StringUtils.isNotBlank(joinItem.getDatabaseType())){
                databaseTypeBox.setSelectedItem(joinItem.getDatabaseType());
            }
        }
        // Reloaded explicitly here so the child box holds the related file's columns before the
        // saved child column is looked up below; selectItemByValue can only pick an item already
        // in the box.
        refreshChildJoinColumns();

        // Saved join columns matter only for JSON aggregation; a saved column that is no longer
        // among the loaded ones leaves that box on its current selection.
        if(joinItem != null && joinItem.isJsonAggregation()){
            if(StringUtils.isNotBlank(joinItem.getParentJoinColumn())){
                selectItemByValue(parentJoinBox, joinItem.getParentJoinColumn());
            }
            if(StringUtils.isNotBlank(joinItem.getChildJoinColumn())){
                selectItemByValue(childJoinBox, joinItem.getChildJoinColumn());
            }
        }
        // Runs last so the enabled states match the restored values; with OneToOne selected it
        // also unchecks aggregation even if the JoinItem had it set.
        updateComponentStates();
        setTitle("Add RelationShip");
        // DialogWrapper.init() calls createCenterPanel, so mainPanel must already exist at this
        // point.
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return mainPanel;
    }

    /**
     * Takes the type from the XML file first and falls back to the profile's database when that is
     * blank or "UNSET", ignoring any exception from the profile. The result is normalized to one
     * of the four combo names, ignoring case, with MySql for null or unrecognized values:
     * "postgres" gives "PostgreSQL", "mssqlserver" gives "SqlServer" through the contains check,
     * and "DB2" gives "MySql".
     */
    private String detectDatabaseType() {
        String databaseType = null;
        if (xmlFile != null) {
            databaseType = DatabaseTypeHelper.databaseType(project, xmlFile);
        }
        if (StringUtils.isBlank(databaseType) || "UNSET".equals(databaseType)) {
            try {
                databaseType = McpProfileHolder.getProfile().getDatabase();
            } catch (Exception ignore) {
            }
        }
        if (databaseType != null) {
            if (databaseType.equalsIgnoreCase("PostgreSQL") || databaseType.equalsIgnoreCase("postgres")) {
                return "PostgreSQL";
            }
            if (databaseType.equalsIgnoreCase("Oracle")) {
                return "Oracle";
            }
            if (databaseType.equalsIgnoreCase("SqlServer") || databaseType.toLowerCase().contains("sqlserver")) {
                return "SqlServer";
            }
        }
        return "MySql";
    }

    /**
     * Selects the first ComboItem whose value (the column name, not the label) equals the given
     * string; if none matches, the selection is left as it was. The value must not be null, which
     * callers ensure by checking it first.
     */
    private void selectItemByValue(JComboBox box, String value) {
        for (int i = 0; i < box.getItemCount(); i++) {
            Object item = box.getItemAt(i);
            if (item instanceof ComboItem && value.equals(((ComboItem) item).value)) {
                box.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Builds every control and attaches its listeners; initLayout calls this before assembling the
     * panels.
     */
    private void initComponents() {
        // The completion list is the key set of the indexed XML map, the same keys
        // refreshChildJoinColumns uses to turn the typed text back into a file, so only an exact
        // key loads child columns.
        List<String> queryIds = XmlFileIndex.getXmlFileMap(project).keySet().stream().collect(Collectors.toList());
        xmlFileField = TextFieldWithAutoCompletion.create(project, queryIds, true, null);
        xmlFileField.setPreferredWidth(200);

        relationTypeBox = new ComboBox();
        relationTypeBox.addItem(ONE_TO_ONE);
        relationTypeBox.addItem(ONE_TO_MANY);
        relationTypeBox.setSelectedItem(ONE_TO_ONE);

        jsonAggregationBox = new JCheckBox(getBundleText("i18n/i18n","jsonAggregation"));
        jsonAggregationBox.setToolTipText(
                "OneToMany 限定. 生成json_arrayagg/json_agg/for json相关子查询,子表数据收敛为JSON列,分页不会被子表行数影响."
                        + "需要MySQL 5.7.22+/8.0、PostgreSQL 9.4+、Oracle 12c+ 或 SQL Server 2016+. "
                        + "生成的TypeHandler依赖jackson(项目没有请自行添加)");
        // Checking or unchecking aggregation re-runs the enabling rules and the database notice.
        jsonAggregationBox.addActionListener(e -> updateComponentStates());

        parentJoinBox = new ComboBox();
        childJoinBox = new ComboBox();

        databaseTypeBox = new ComboBox();
        databaseTypeBox.addItem("MySql");
        databaseTypeBox.addItem("PostgreSQL");
        databaseTypeBox.addItem("Oracle");
        databaseTypeBox.addItem("SqlServer");
        // The detected type is preselected before the listener on the next line is attached, so
        // this initial choice does not trigger updateNotice.
        databaseTypeBox.setSelectedItem(detectDatabaseType());
        databaseTypeBox.addActionListener(e -> updateNotice());

        noticeLabel = new JLabel();
        noticeLabel.setForeground(new Color(210, 105, 30));
        noticeLabel.setVisible(false);

        // Switching the relation type re-runs the enabling rules, which clear aggregation when
        // OneToMany is left.
        relationTypeBox.addItemListener(e -> updateComponentStates());
        xmlFileField.addDocumentListener(new DocumentListener() {
            @Override
            public void beforeDocumentChange(@NotNull DocumentEvent event) {
            }

            @Override
            public void documentChanged(@NotNull DocumentEvent event) {
                // Each edit of the related-file text reloads the child columns, so the box
                // reflects the file currently named and empties when the text matches no key.
                refreshChildJoinColumns();
            }
        });

        // Parent columns are loaded once, since xmlFile is final for this dialog.
        selectParentJoinColumn();
    }

    private boolean isOneToManySelected() {
        return ONE_TO_MANY.equals(relationTypeBox.getSelectedItem());
    }

    /**
     * Aggregation is allowed only for OneToMany, and the join-column and database boxes are
     * editable only while aggregation is in effect; e.g. switching from OneToMany with aggregation
     * checked to OneToOne unchecks the box and disables all three.
     */
    private void updateComponentStates() {
        boolean oneToMany = isOneToManySelected();
        jsonAggregationBox.setEnabled(oneToMany);
        if (!oneToMany) {
            jsonAggregationBox.setSelected(false);
        }
        boolean enableJoinColumns = oneToMany && jsonAggregationBox.isSelected();
        parentJoinBox.setEnabled(enableJoinColumns);
        childJoinBox.setEnabled(enableJoinColumns);
        databaseTypeBox.setEnabled(enableJoinColumns);
        updateNotice();
    }

    /**
     * Shows a warning only while aggregation is active and the chosen database type differs from
     * the detected one, ignoring case; e.g. detected "PostgreSQL" with "Oracle" selected shows the
     * notice, while the same name in another case does not.
     */
    private void updateNotice() {
        // Returns early while noticeLabel has not been created yet.
        if (noticeLabel == null) {
            return;
        }
        if (!jsonAggregationBox.isSelected() || !isOneToManySelected()) {
            noticeLabel.setVisible(false);
            return;
        }
        String selected = (String) databaseTypeBox.getSelectedItem();
        // Detection is redone on each call rather than cached, so it follows the current XML file
        // and profile.
        String detected = detectDatabaseType();
        if (StringUtils.isNotBlank(detected)
                && !"UNSET".equalsIgnoreCase(detected)
                && selected != null
                && !selected.equalsIgnoreCase(detected)) {
            noticeLabel.setText("Notice: detected database is " + detected + ", but " + selected + " is selected.");
            noticeLabel.setVisible(true);
        } else {
            noticeLabel.setVisible(false);
        }
    }

    private void selectParentJoinColumn() {
        loadJoinColumns(parentJoinBox, xmlFile);
    }

    /**
     * Resolves the typed text through the XML index; blank text or an unknown key gives null,
     * which leaves the child box empty.
     */
    private void refreshChildJoinColumns() {
        String relatedText = xmlFileField.getText();
        XmlFile relatedXmlFile = null;
        if (StringUtils.isNotBlank(relatedText)) {
            relatedXmlFile = XmlFileIndex.getXmlFileMap(project).get(relatedText);
        }
        loadJoinColumns(childJoinBox, relatedXmlFile);
    }

    /**
     * Always clears the box first so columns from a previously chosen file never linger. Each
     * column becomes a ComboItem shown as "property(column)", e.g. column user_id with property
     * userId shows "userId(user_id)". An error result adds nothing, and an exception part way
     * through keeps only the items added before it.
     */
    private void loadJoinColumns(JComboBox box, XmlFile file) {
        box.removeAllItems();
        if (file == null) {
            return;
        }
        try {
            JoinInfo info = GenerateJoinAction.Companion.collectJoinInfo(file, project, false);
            if (!info.isError()) {
                for (com.lorveno.codegenerator.model.mapping.column.ColumnMapping column : info.getColumns()) {
                    box.addItem(new ComboItem(column.getColumn(), column.getProperty()));
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected @Nullable ValidationInfo doValidate() {
        // Only active aggregation requires both join columns; an empty combo has no selected item,
        // so a file with no loaded columns blocks OK with one of these messages.
        if (jsonAggregationBox.isSelected() && isOneToManySelected()) {
            if (parentJoinBox.getSelectedItem() == null) {
                return new ValidationInfo("json aggregation need parent join column");
            }
            if (childJoinBox.getSelectedItem() == null) {
                return new ValidationInfo("json aggregation need child join column");
            }
        }
        return super.doValidate();
    }

    @Override
    protected void doOKAction() {
        // A new JoinItem is built on each OK, so the JoinItem passed to the constructor is never
        // modified.
        resultInfo = new JoinItem();
        resultInfo.setRelationType((String) relationTypeBox.getSelectedItem());
        resultInfo.setRelatedXml(xmlFileField.getText());
        // Database type and join columns are recorded only for active aggregation; otherwise they
        // keep the JoinItem defaults.
        if (jsonAggregationBox.isSelected() && isOneToManySelected()) {
            resultInfo.setJsonAggregation(true);
            resultInfo.setDatabaseType((String) databaseTypeBox.getSelectedItem());
            Object parentJoin = parentJoinBox.getSelectedItem();
            Object childJoin = childJoinBox.getSelectedItem();
            // The instanceof checks also skip a null selection; the stored value is the column
            // name, not the displayed label.
            if (parentJoin instanceof ComboItem) {
                resultInfo.setParentJoinColumn(((ComboItem) parentJoin).value);
            }
            if (childJoin instanceof ComboItem) {
                resultInfo.setChildJoinColumn(((ComboItem) childJoin).value);
            }
        }
        super.doOKAction();
    }

    /**
     * Returns null unless OK was pressed.
     */
    public JoinItem getResult() {
        return resultInfo;
    }

    /**
     * Pairs a column name (value) with its property (label); toString gives the text the combo
     * displays.
     */
    private static class ComboItem {
        final String value;
        final String label;

        ComboItem(String value, String label) {
            this.value = value;
            this.label = label;
        }

        @Override
        public String toString() {
            return label + "(" + value + ")";
        }
    }

    /**
     * Calls initComponents first, then lays out an 8-row, 2-column grid inside a titled border,
     * one row each for relation type, related file, aggregation checkbox, version hint, parent
     * column, child column, database type and notice, with a spacer row under the grid taking
     * extra height.
     */
    private void initLayout() {
        initComponents();
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(8, 2, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        panel1.setBorder(BorderFactory.createTitledBorder(null, getBundleText("i18n/i18n","realtion"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        panel1.add(relationTypeBox, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        this.setMnemonicText(label1, getBundleText("i18n/i18n","relatedxmlfile"));
        panel1.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        panel1.add(xmlFileField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        panel1.add(jsonAggregationBox, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        this.setMnemonicText(label2, getBundleText("i18n/i18n","jsonAggregationVersionHint"));
        panel1.add(label2, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label3 = new JLabel();
        this.setMnemonicText(label3, getBundleText("i18n/i18n","parentJoinColumn"));
        panel1.add(label3, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        panel1.add(parentJoinBox, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label4 = new JLabel();
        this.setMnemonicText(label4, getBundleText("i18n/i18n","childJoinColumn"));
        panel1.add(label4, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        panel1.add(childJoinBox, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label5 = new JLabel();
        this.setMnemonicText(label5, getBundleText("i18n/i18n","databaseType"));
        panel1.add(label5, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        panel1.add(databaseTypeBox, new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        panel1.add(noticeLabel, new GridConstraints(7, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        mainPanel.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    private static Method bundleGetMethod = null;
    /**
     * @noinspection ALL
     */
    private String getBundleText(String bundle, String key) {
        // MyBundle.getBundle is resolved by reflection on first use and cached in the static
        // bundleGetMethod, shared by all dialogs; any failure to load or invoke it falls back to
        // the catch branch. getString throws MissingResourceException when the key is absent from
        // the bundle found.
        AddRelationShipDialog o = this;
        ResourceBundle resourceBundle;
        // Prefer the plugin's own bundle loader, fall back to the plain ResourceBundle lookup.
        try {
            Class originClass = o.getClass();
            if(bundleGetMethod == null){
                Class aClass = originClass.getClassLoader().loadClass("com.lorveno.codegenerator.bundle.MyBundle");
                bundleGetMethod = aClass.getMethod("getBundle", String.class,Class.class);
            }
            // The dialog's class is passed as the Class argument of getBundle.
            resourceBundle = (ResourceBundle) bundleGetMethod.invoke(null, bundle, originClass);
        } catch (Exception e) {
            resourceBundle = ResourceBundle.getBundle(bundle);
        }
        return resourceBundle.getString(key);
    }

    // A single '&' marks the mnemonic character, "&&" stands for a literal ampersand.
    private void setMnemonicText(JLabel label, String text) {
        // For "Save &As" the label becomes "Save As" with mnemonic 'A' at index 5; for "A&&B" the
        // second '&' is kept as text, giving "A&B" with no mnemonic; a lone trailing '&' is
        // dropped.
        StringBuffer sb = new StringBuffer();
        boolean foundAmp = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) {
                    break;
                }
                // Only the first single '&' sets the mnemonic; later ones are still removed, and
                // the character after them stays as plain text.
                if (!foundAmp && !(text.charAt(i) == '&')) {
                    foundAmp = true;
                    mnemonic = text.charAt(i);
                    // Taken before the character is appended, so the index points at the mnemonic
                    // character in the cleaned text.
                    mnemonicIndex = sb.length();
                }
            }
            sb.append(text.charAt(i));
        }
        label.setText(sb.toString());
        if (foundAmp) {
            label.setDisplayedMnemonic(mnemonic);
            label.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    public JComponent getMainPanel() {
        return mainPanel;
    }

    @Nullable
    @Override
    public String getDimensionServiceKey(){
        // DialogWrapper uses this key to remember the dialog's size and position between openings.
        return "#com.lorveno.codegenerator.generateJoin.AddRelationShipDialog";
    }


}
