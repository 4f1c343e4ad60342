/*
 * Builds SQL from one mapper XML tag, lets the user tune it, and sends it to a database console.
 * The constructor gathers the tag's parameter names as checkboxes (all switched on at first) and
 * its condition names as text fields, filled from the tag's default values. generateSql renders
 * the tag with these flags and values, formats the result, and shows it in a SQL editor. The
 * checkedStates and textValues maps are shared through static accessors with RefreshAction and the
 * field listeners, so edits and refreshes work on the same state. On OK, the editor text,
 * including any hand edits, goes to the console runners.
 */
package com.lorveno.codegenerator.dbconsole;

import com.lorveno.codegenerator.completion2.CacheHolder;
import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.lorveno.codegenerator.mapper.MapperSqlParser;
import com.lorveno.codegenerator.sqlformat.SqlFormatter;
import com.lorveno.codegenerator.util.LineUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.database.intentions.RunQueryInConsoleIntentionAction;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.script.PersistenceConsoleProvider;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowId;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.xml.XmlTag;
import com.intellij.sql.SqlFileType;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.ui.EditorTextField;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Non-modal dialog that previews the SQL built from a mapper tag and runs it in a database console.
 */
public class QueryConsoleDialog extends DialogWrapper {

    private JPanel fieldsPanel;

    private EditorTextField previewEditor;

    private JPanel centerPanel;

    private JPanel editorPanel;
    private JPanel toolbarPanel;

    private XmlTag xmlTag;
    private Project project;
    private Set<String> checkedNames;
    private Set<String> textFieldNames;
    private Document document;
    private PsiFile psiFile;
    /**
     * Starts as false, and only setConfirmed changes it.
     */
    private Boolean confirmed = false;
    private String sqlText;
    /**
     * Keyed by parameter name. It outlives refreshes, so a box the user cleared stays cleared
     * after RefreshAction runs.
     */
    private Map<String, Boolean> checkedStates = Maps.newHashMap();
    /**
     * Keyed by condition name. Missing defaults are stored as empty strings rather than left out.
     */
    private Map<String, String> textValues = Maps.newHashMap();

    /**
     * Fifteen UI strings, filled in order by the static block below and read by index throughout
     * the class.
     */
    private static final String[] TEXTS;

    static {
        // The encoded text is read as chunks. After each chunk, the character at the next index
        // gives the next chunk's length, and the index++ at the loop top steps past it. For
        // example, starting at -1, the first pass reads [0,17), index moves to 17, and if the
        // character there is n, the next pass reads [18,18+n). Each character is XORed with key
        // and a mask picked by position modulo 7. When the first block runs out, the loop switches
        // once to a second block with its own key and first length, then stops at the end of that
        // block.
        String[] texts = new String[15];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = '\u0011';
        int key = 119;
        boolean lastBlock = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }
            texts[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
            } else if (lastBlock) {
                break;
            } else {
                // the remaining texts come from a second encoded block
                lastBlock = true;
                encoded = "";
                length = encoded.length();
                chunkLength = '\u0014';
                key = 114;
                index = -1;
            }
        }
        TEXTS = texts;
    }

    public QueryConsoleDialog(Project project, XmlTag xmlTag) {
        // Non-modal, so the user can keep editing the mapper while the dialog is open.
        super(project, true, IdeModalityType.MODELESS);
        this.xmlTag = xmlTag;
        this.project = project;

        // Every parameter starts checked.
        this.checkedNames = MapperSqlParser.INSTANCE.collectParameterNames(xmlTag);
        for (String checkedname : checkedNames) {
            checkedStates.put(checkedname, true);
        }

        // A condition with no default value in the tag gets an empty string, so every text field
        // name has an entry in textValues.
        this.textFieldNames = MapperSqlParser.INSTANCE.collectConditionNames(xmlTag);
        Map<String, String> textToValue = XmlMapperUtil.INSTANCE.findParamDefaultValues(xmlTag);
        for (String textFieldName : textFieldNames) {
            String value = textToValue.get(textFieldName);
            if (value != null) {
                textValues.put(textFieldName, value);

            } else {
                textValues.put(textFieldName, "");
            }
        }

        // Must run before the toolbar code below, because it creates toolbarPanel, fieldsPanel and
        // the preview editor.
        buildCenterPanel();
        toolbarPanel.setLayout(new BorderLayout());
        DefaultActionGroup group = new DefaultActionGroup(TEXTS[12], true);
        // The toolbar's only action, re-reading the tag into this same dialog.
        group.add(new RefreshAction(this));
        ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar(TEXTS[3], group, true);
        toolbar.setLayoutPolicy(ActionToolbar.AUTO_LAYOUT_POLICY);
        JComponent component = toolbar.getComponent();
        component.setBorder(null);
        component.setOpaque(false);
        toolbarPanel.add(component, TEXTS[11]);
        setTitle(TEXTS[13]);
        setOKButtonText(TEXTS[10]);
        // Called last, because DialogWrapper asks for createCenterPanel here, and that returns the
        // panel built above.
        init();
    }

    public Boolean getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
    }

    public String getSqlText() {
        return sqlText;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // Returns the panel already built in the constructor, not a new one.
        return centerPanel;
    }

    /**
     * Puts the generated SQL into an in-memory SQL PsiFile so the editor gets SQL language
     * support. psiFile and document are kept because doOKAction asks the console providers for
     * runners on psiFile. It also creates fieldsPanel, which buildCenterPanel then places in a
     * scroll pane.
     */
    private void initPreviewEditor() {
        String previewSql = generateSql();
        PsiFile psiFile = PsiFileFactory.getInstance(project).createFileFromText(TEXTS[8], SqlLanguage.INSTANCE, previewSql);
        this.psiFile = psiFile;
        Document d = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        this.document = d;
        previewEditor = new SqlEditorField(this, document, project, SqlFileType.INSTANCE);
        previewEditor.setOneLineMode(false);
        previewEditor.setAutoscrolls(true);
        fieldsPanel = new JPanel();
        buildFieldPanels();
    }

    /**
     * Builds a checkbox for every checked name and a text field for every text field name.
     */
    private void buildFieldPanels() {
        // Adds rows to whatever is already in fieldsPanel, so RefreshAction empties the panel
        // before calling this again.
        fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));
        for (String name : checkedNames) {
            JPanel panel = new JPanel();
            // The box starts selected, and a stored state in checkedStates then overrides it.
            JCheckBox checkBox = new JCheckBox(TEXTS[14] + name + TEXTS[6], true);

            if (checkedStates.containsKey(name) && checkedStates.get(name) != null) {
                checkBox.setSelected(checkedStates.get(name));

            }
            panel.add(checkBox);
            checkBox.addActionListener(new CheckBoxListener(this, checkBox, name));
            fieldsPanel.add(panel);
        }

        for (String field : textFieldNames) {

            JPanel panel = new JPanel();
            JLabel jLabel = new JLabel(field);
            panel.add(jLabel);
            // Blank values leave the field empty, and the listener is attached after setText
            // below.
            JTextField textField = new JTextField("", 20);

            panel.add(textField);
            String value = textValues.get(field);
            if (StringUtils.isNotBlank(value)) {
                textField.setText(value);
            }
            textField.getDocument().addDocumentListener(new TextFieldListener(this, textField, field));
            fieldsPanel.add(panel);
        }

    }

    /**
     * The SQL is rendered on the calling thread, and only the editor swap is deferred to the event
     * thread.
     */
    private void refreshPreviewLater() {
        String sql = generateSql();
        ApplicationManager.getApplication().invokeLater(() -> {
            setPreviewText(sql);
        });
    }

    /**
     * Replaces the whole editor with one backed by a fresh PsiFile and document instead of setting
     * text on the old one, and keeps psiFile in step with what is shown. revalidate is needed so
     * the panel lays out the new child.
     */
    private void replacePreviewEditor(String sql) {

        editorPanel.removeAll();

        PsiFile psiFile = PsiFileFactory.getInstance(project).createFileFromText(TEXTS[8], SqlLanguage.INSTANCE, sql);
        this.psiFile = psiFile;
        Document d = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        this.document = d;
        previewEditor = new SqlPreviewField(this, document, project, SqlFileType.INSTANCE);
        previewEditor.setOneLineMode(false);
        previewEditor.setAutoscrolls(true);
        editorPanel.add(previewEditor);

        editorPanel.revalidate();

    }

    @Override
    protected void doOKAction() {
        // The current text, including any hand edits, is put into a fresh editor first, so that
        // psiFile holds exactly the SQL that will run. Blank text does nothing. super.doOKAction
        // is never called, so the dialog stays open after running.
        String text = previewEditor.getText();
        replacePreviewEditor(text);
        if (org.apache.commons.lang.StringUtils.isNotBlank(text)) {
            // check if have datasource.
            int size = DbPsiFacade.getInstance(project).getDataSources().size();
            // With no data sources configured, it shows an error and, if the Database tool window
            // is registered, opens it so one can be added.
            if (size == 0) {
                Messages.showErrorDialog(project, TEXTS[2], TEXTS[0]);
                ToolWindow databases = ToolWindowManager.getInstance(project).getToolWindow(ToolWindowId.DATABASE_VIEW);
                if (databases != null) {
                    databases.show(null);
                }
                return;
            }
            // Collects runners from every registered PersistenceConsoleProvider for the preview
            // file and editor, then chooseAndRunRunners lets the user pick one and runs it.
            List runners = Lists.newArrayList();
            Editor editor = previewEditor.getEditor();
            for (PersistenceConsoleProvider provider : PersistenceConsoleProvider.EP_NAME.getExtensions()) {
                runners.addAll(provider.getRunners(psiFile, editor));
            }
            RunQueryInConsoleIntentionAction.chooseAndRunRunners(runners, editor, null);

        }
    }

    @NotNull
    private String generateSql() {
        // CacheHolder carries the current text values and checkbox flags into renderSql. The
        // result is formatted, its blank lines are stripped, and each occurrence of TEXTS[1] is
        // turned into a newline.
        CacheHolder sqlParams = new CacheHolder();
        sqlParams.setValues(textValues);
        sqlParams.setFlags(checkedStates);
        String src = MapperSqlParser.INSTANCE.renderSql(xmlTag, sqlParams);

        String normalSql = new SqlFormatter().format(src);
        String formatted = LineUtils.stripBlankLines(normalSql).replace(TEXTS[1], "\n");
        return formatted;
    }

    private void setPreviewText(String formatted) {
        replacePreviewEditor(formatted);
    }

    /** Guard flag of the field listeners; it stays 0 while no ConfigHolder is current. */
    private static int initFlag;

    static int getInitFlag() {
        return initFlag;
    }

    static void setInitFlag(int flag) {
        initFlag = flag;
    }

    /**
     * Returns the live map, so callers that change it change what the next generateSql renders.
     */
    static Map<String, Boolean> getCheckedStates(QueryConsoleDialog dialog) {
        return dialog.checkedStates;
    }

    static void refreshPreview(QueryConsoleDialog dialog) {
        dialog.refreshPreviewLater();
    }

    static Map<String, String> getTextValues(QueryConsoleDialog dialog) {
        return dialog.textValues;
    }

    static XmlTag getXmlTag(QueryConsoleDialog dialog) {
        return dialog.xmlTag;
    }

    static Project getProject(QueryConsoleDialog dialog) {
        return dialog.project;
    }

    /**
     * Returns its argument, so a caller can assign and use the set in one expression.
     */
    static Set<String> setCheckedNames(QueryConsoleDialog dialog, Set<String> checkedNames) {
        dialog.checkedNames = checkedNames;
        return checkedNames;
    }

    static Set<String> getCheckedNames(QueryConsoleDialog dialog) {
        return dialog.checkedNames;
    }

    static Set<String> setTextFieldNames(QueryConsoleDialog dialog, Set<String> textFieldNames) {
        dialog.textFieldNames = textFieldNames;
        return textFieldNames;
    }

    static Set<String> getTextFieldNames(QueryConsoleDialog dialog) {
        return dialog.textFieldNames;
    }

    static JPanel getFieldsPanel(QueryConsoleDialog dialog) {
        return dialog.fieldsPanel;
    }

    /**
     * Only appends rows, so the caller must clear fieldsPanel first.
     */
    static void rebuildFields(QueryConsoleDialog dialog) {
        dialog.buildFieldPanels();
    }

    static JPanel getCenterPanel(QueryConsoleDialog dialog) {
        return dialog.centerPanel;
    }

    /**
     * Lays out a 3x2 grid with the toolbar at row 0, column 0, the scrolling fields panel at
     * column 0 across rows 1 and 2, and the preview editor panel at row 1, column 1.
     * initPreviewEditor runs first because fieldsPanel and previewEditor must exist before they
     * are added.
     */
    private void buildCenterPanel() {
        initPreviewEditor();
        JPanel jPanel1 = new JPanel();
        centerPanel = jPanel1;
        jPanel1.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JScrollPane scrollPane2 = new JScrollPane();
        jPanel1.add(scrollPane2, new GridConstraints(1, 0, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JComponent component1 = fieldsPanel;
        scrollPane2.setViewportView(component1);
        component1.setBorder(BorderFactory.createTitledBorder(null, TEXTS[5], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JPanel jPanel2 = new JPanel();
        editorPanel = jPanel2;
        jPanel2.setLayout(new BorderLayout(0, 0));
        jPanel1.add(jPanel2, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        jPanel2.add(previewEditor, TEXTS[11]);
        final JPanel jPanel3 = new JPanel();
        toolbarPanel = jPanel3;
        jPanel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        jPanel1.add(jPanel3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same root panel as createCenterPanel.
        return centerPanel;
    }
}
