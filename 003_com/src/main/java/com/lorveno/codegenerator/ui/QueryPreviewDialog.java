package com.lorveno.codegenerator.ui;

import com.lorveno.codegenerator.completion3.GenerateOptions;
import com.lorveno.codegenerator.completion3.StatusMessages;
import com.lorveno.codegenerator.completion3.TagAnalyzer;
import com.lorveno.codegenerator.completion3.XmlAttributeFinder;
import com.lorveno.codegenerator.filetype.FileTypeResolver;
import com.lorveno.codegenerator.sql.format.SqlFormatter;
import com.lorveno.codegenerator.text.TextCleaner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.database.intentions.RunQueryInConsoleIntentionAction;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.script.PersistenceConsoleProvider;
import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowId;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.containers.ContainerUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QueryPreviewDialog extends DialogWrapper {

    JPanel optionsPanel;

    private EditorTextField editorField;

    JPanel rootPanel;
    private JPanel previewPanel;
    private JPanel toolbarPanel;

    public JSplitPane splitPane;

    XmlTag xmlTag;

    Project project;

    Set<String> fieldNames;

    Set<String> relationNames;

    private Document document;
    private PsiFile psiFile;
    private Boolean confirmed = false;

    private String sqlText;
    Map<String,Boolean> selectedFields = Maps.newHashMap();
    Map<String,String> fieldValues = Maps.newHashMap();
    List<JCheckBox> checkBoxes = Lists.newArrayList();

    private boolean hasDatabase;

    private static boolean modalMode = false;

    public QueryPreviewDialog(Project project, XmlTag xmlTag) {
        super(project, true, IdeModalityType.MODELESS);
        hasDatabase = FileTypeResolver.hasFileTypeExtensions();
        this.xmlTag = xmlTag;
        this.project = project;

        this.fieldNames = TagAnalyzer.INSTANCE.getFieldNames(xmlTag);
        for (String name : fieldNames) {
            selectedFields.put(name, true);
        }

        this.relationNames = TagAnalyzer.INSTANCE.getRelationNames(xmlTag);
        Map<String, String> xmlAttributes = XmlAttributeFinder.INSTANCE.findXmlAttributes(xmlTag);

        for (String relationName : relationNames) {
            String op = xmlAttributes.get(relationName);
            if (op != null) {
                fieldValues.put(relationName, op);
            } else {
                fieldValues.put(relationName, "");
            }
        }


        initLayout();
        toolbarPanel.setLayout(new BorderLayout());
        DefaultActionGroup group = new DefaultActionGroup(decodeString(-26779, -32540), false);
        group.add(new RefreshAction(this, this));
        ActionManager actionManager = ActionManager.getInstance();
        ActionToolbar toolbar = actionManager.createActionToolbar(
            decodeString(-26782, -4025),
            group,
            true);
        toolbar.setLayoutPolicy(ActionToolbar.AUTO_LAYOUT_POLICY);

        JComponent component = toolbar.getComponent();
        component.setBorder(null);
        component.setOpaque(false);

        toolbarPanel.add(component, decodeString(-26770, -8085));

        // 调整工具栏为 FlowLayout 容纳按钮和链接
        JPanel actionPanel = new JPanel(new FlowLayout());
        JButton button = new JButton(decodeString(-26771, 2921));
        actionPanel.add(button);

        JButton clearSelectionButton = new JButton(decodeString(-26772, 19934));
        actionPanel.add(clearSelectionButton);

        actionPanel.add(LinkLabel.create(StatusMessages.getMessage(decodeString(-26766, 17999)), new BrowseAction(this)));
        toolbarPanel.add(actionPanel, decodeString(-26777, -27107));

        button.addActionListener(new ApplyListener(this));
        clearSelectionButton.addActionListener(new ClearSelectionListener(this));


        setTitle(decodeString(-26784, 2536));
        if (this.hasDatabase) {
            setOKButtonText(decodeString(-26765, -19430));
        } else {
            setOKButtonText(decodeString(-26773, 6376));
        }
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
        return rootPanel;
    }

    private void createEditor() {
        String sqlText = generateSql();
        Pair<Language, FileType> languageAndFileType = FileTypeResolver
            .getLanguageAndFileType();
        psiFile = PsiFileFactory.getInstance(project).
            createFileFromText(decodeString(-26780, -16393), languageAndFileType.getFirst(),
                sqlText);
        document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        editorField = new CodeEditorField(this, document, project, languageAndFileType.second);
        editorField.setOneLineMode(false);
        editorField.setAutoscrolls(true);

        optionsPanel = new JPanel();
        buildOptionPanels();
    }

    final void buildOptionPanels() {
        optionsPanel.setLayout(new VerticalFlowLayout());

        checkBoxes.clear();
        for (String fieldName : fieldNames) {
            JPanel jPanel = new JPanel();
            String fieldTitle = decodeString(-26768, -14283) + fieldName + decodeString(-26767, 22009);
            JCheckBox checkBox = new JCheckBox(fieldTitle, true);
            if (selectedFields.containsKey(fieldName)) {
                if(selectedFields.get(fieldName) != null){
                    checkBox.setSelected(selectedFields.get(fieldName));
                }
            }
            checkBoxes.add(checkBox);

            jPanel.add(checkBox);
            checkBox.addActionListener(new CheckBoxListener(this, checkBox, fieldName));

            optionsPanel.add(jPanel);
        }

        for (String relationName : relationNames) {
            JPanel jPanel = new JPanel();
            JLabel label = new JLabel(relationName);
            jPanel.add(label);

            JTextField textField = new JTextField("", 20);
            jPanel.add(textField);

            String op = fieldValues.get(relationName);
            if (StringUtils.isNotBlank(op)) {
                textField.setText(op);
            }
            textField.getDocument().addDocumentListener(new TextFieldListener(this, textField, relationName));
            optionsPanel.add(jPanel);
        }
    }

    final void refreshPreview() {
        String sqlText = generateSql();
        ApplicationManager.getApplication().invokeLater(
            () -> {
                showPreview(sqlText);
            });
    }

    private void showPreview(String sqlText) {
        previewPanel.removeAll();
        Pair<Language, FileType> languageAndFileType = FileTypeResolver.getLanguageAndFileType();
        psiFile = PsiFileFactory.getInstance(project).createFileFromText(decodeString(-26780, -16393),
            languageAndFileType.getFirst(), sqlText);
        document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        editorField = new ScrollableEditorField(this, document, project, languageAndFileType.getSecond());
        editorField.setOneLineMode(false);
        editorField.setAutoscrolls(true);

        previewPanel.add(editorField);
        previewPanel.revalidate();
    }

    @Override
    protected void doOKAction() {
        boolean hasSql;
        String text = editorField.getText();
        showPreview(text);
        hasSql = StringUtils.isNotBlank(text);
        if (!hasSql) return;
        boolean hasFileType = FileTypeResolver.hasFileTypeExtensions();
        if (hasFileType) {
            List<DbDataSource> dataSources = DbPsiFacade.getInstance(project).getDataSources();
            if (dataSources.size() == 0) {
                Messages.showErrorDialog(project, decodeString(-26775, -20996),
                    decodeString(-26783, 29538));
                ToolWindow toolWindow = ToolWindowManager.getInstance(project)
                    .getToolWindow(ToolWindowId.DATABASE_VIEW);
                if (toolWindow != null) {
                    toolWindow.show(null);
                }
                return;
            }
            List runners = ContainerUtil.newArrayList();
            PersistenceConsoleProvider[] extensions = PersistenceConsoleProvider.EP_NAME
                .getExtensions();
            Editor editor = editorField.getEditor();
            for (PersistenceConsoleProvider extension : extensions) {
                List runnerList =
                    extension
                        .getRunners(psiFile, editor
                        );
                runners.addAll(runnerList);
            }
            RunQueryInConsoleIntentionAction
                .chooseAndRunRunners(runners, editor, (AnActionEvent) null);

        } else {
            //copy to buffer
            CopyPasteManager.getInstance().setContents(new StringSelection(text));
            Messages.showInfoMessage(decodeString(-26761, 30450),
                decodeString(-26778, -7033));

        }
    }

    @NotNull
    private String generateSql() {
        GenerateOptions r = new GenerateOptions();
        r.setParamValues(fieldValues);
        r.setFieldSelections(selectedFields);
        String sql = TagAnalyzer.INSTANCE.generateSql(xmlTag, r);
        try {
            SqlFormatter sqlFormatter = new SqlFormatter();
            sql = sqlFormatter.format(sql);
        } catch (Exception e) {
            // do nothing
        }
        sql = TextCleaner.stripBlankLines(sql);
        return sql.replace(decodeString(-26781, -25375), "\n");
    }

    private void initLayout() {
        createEditor();
        rootPanel = new JPanel();
        rootPanel.setLayout(
            new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        splitPane = new JSplitPane();
        splitPane.setDividerLocation(400);
        splitPane.setDividerSize(10);
        rootPanel.add(splitPane,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null,
                new Dimension(700, 700), null));
        previewPanel = new JPanel();
        previewPanel.setLayout(new BorderLayout(0, 0));
        splitPane.setRightComponent(previewPanel);
        final JScrollPane scrollPane1 = new JScrollPane();
        previewPanel.add(scrollPane1, decodeString(-26770, -8085));
        scrollPane1.setViewportView(editorField);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new BorderLayout(0, 0));
        splitPane.setLeftComponent(panel2);
        toolbarPanel = new JPanel();
        toolbarPanel.setLayout(
            new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel2.add(toolbarPanel, decodeString(-26763, -105));

        JScrollPane scrollPane2 = new JScrollPane();
        panel2.add(scrollPane2, decodeString(-26770, -8085));
        scrollPane2.setViewportView(optionsPanel);
    }

    public JComponent getRootComponent() {
        return rootPanel;
    }

    public static void setModalMode(boolean mode) {
        modalMode = mode;
    }

    public static boolean isModalMode() {
        return modalMode;
    }

    public static boolean isNonModal() {
        return !isModalMode();
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the packed string table; single entries are decoded on demand by decodeString.
    static {
        setModalMode(false);
        String[] table = new String[23];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0002';
        int pos = -1;
        decoding:
        while (true) {
            int key = 100;
            String part = data.substring(++pos, pos + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 75;
                            break;
                        case 1:
                            mask = 9;
                            break;
                        case 2:
                            mask = 94;
                            break;
                        case 3:
                            mask = 94;
                            break;
                        case 4:
                            mask = 115;
                            break;
                        case 5:
                            mask = 103;
                            break;
                        default:
                            mask = 26;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String decoded = new String(chars).intern();
                switch (mode) {
                    case 0:
                        table[count++] = decoded;
                        if ((pos += partLength) < dataLength) {
                            partLength = data.charAt(pos);
                            break;
                        }
                        break decoding;
                    default:
                        table[count++] = decoded;
                        if ((pos += partLength) < dataLength) {
                            partLength = data.charAt(pos);
                            continue decoding;
                        }
                        data = "";
                        dataLength = data.length();
                        partLength = '*';
                        pos = -1;
                        break;
                }
                key = 2;
                part = data.substring(++pos, pos + partLength);
                mode = 0;
            }
        }
        encodedStrings = table;
        decodedStrings = new String[23];
    }

    // Decodes one entry of the string table once and caches the result.
    private static String decodeString(int id, int seed) {
        int index = (id ^ 0xffff9763) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int base;
            switch (chars[0] & 0xff) {
                case 0: base = 104; break;
                case 1: base = 101; break;
                case 2: base = 175; break;
                case 3: base = 114; break;
                case 4: base = 84; break;
                case 5: base = 154; break;
                case 6: base = 160; break;
                case 7: base = 81; break;
                case 8: base = 98; break;
                case 9: base = 4; break;
                case 10: base = 99; break;
                case 11: base = 36; break;
                case 12: base = 70; break;
                case 13: base = 122; break;
                case 14: base = 213; break;
                case 15: base = 71; break;
                case 16: base = 124; break;
                case 17: base = 210; break;
                case 18: base = 181; break;
                case 19: base = 48; break;
                case 20: base = 214; break;
                case 21: base = 116; break;
                case 22: base = 131; break;
                case 23: base = 255; break;
                case 24: base = 164; break;
                case 25: base = 96; break;
                case 26: base = 91; break;
                case 27: base = 20; break;
                case 28: base = 144; break;
                case 29: base = 209; break;
                case 30: base = 246; break;
                case 31: base = 241; break;
                case 32: base = 163; break;
                case 33: base = 185; break;
                case 34: base = 186; break;
                case 35: base = 161; break;
                case 36: base = 212; break;
                case 37: base = 150; break;
                case 38: base = 106; break;
                case 39: base = 252; break;
                case 40: base = 155; break;
                case 41: base = 19; break;
                case 42: base = 218; break;
                case 43: base = 78; break;
                case 44: base = 87; break;
                case 45: base = 226; break;
                case 46: base = 2; break;
                case 47: base = 227; break;
                case 48: base = 253; break;
                case 49: base = 128; break;
                case 50: base = 41; break;
                case 51: base = 188; break;
                case 52: base = 138; break;
                case 53: base = 73; break;
                case 54: base = 242; break;
                case 55: base = 157; break;
                case 56: base = 63; break;
                case 57: base = 79; break;
                case 58: base = 62; break;
                case 59: base = 180; break;
                case 60: base = 237; break;
                case 61: base = 156; break;
                case 62: base = 8; break;
                case 63: base = 58; break;
                case 64: base = 229; break;
                case 65: base = 59; break;
                case 66: base = 207; break;
                case 67: base = 1; break;
                case 68: base = 232; break;
                case 69: base = 44; break;
                case 70: base = 123; break;
                case 71: base = 205; break;
                case 72: base = 178; break;
                case 73: base = 89; break;
                case 74: base = 11; break;
                case 75: base = 171; break;
                case 76: base = 217; break;
                case 77: base = 245; break;
                case 78: base = 225; break;
                case 79: base = 168; break;
                case 80: base = 42; break;
                case 81: base = 240; break;
                case 82: base = 204; break;
                case 83: base = 130; break;
                case 84: base = 247; break;
                case 85: base = 208; break;
                case 86: base = 170; break;
                case 87: base = 202; break;
                case 88: base = 238; break;
                case 89: base = 22; break;
                case 90: base = 197; break;
                case 91: base = 115; break;
                case 92: base = 215; break;
                case 93: base = 221; break;
                case 94: base = 233; break;
                case 95: base = 40; break;
                case 96: base = 37; break;
                case 97: base = 25; break;
                case 98: base = 34; break;
                case 99: base = 147; break;
                case 100: base = 97; break;
                case 101: base = 129; break;
                case 102: base = 66; break;
                case 103: base = 74; break;
                case 104: base = 110; break;
                case 105: base = 55; break;
                case 106: base = 76; break;
                case 107: base = 26; break;
                case 108: base = 16; break;
                case 109: base = 174; break;
                case 110: base = 183; break;
                case 111: base = 159; break;
                case 112: base = 182; break;
                case 113: base = 148; break;
                case 114: base = 92; break;
                case 115: base = 230; break;
                case 116: base = 239; break;
                case 117: base = 254; break;
                case 118: base = 236; break;
                case 119: base = 201; break;
                case 120: base = 133; break;
                case 121: base = 222; break;
                case 122: base = 24; break;
                case 123: base = 95; break;
                case 124: base = 125; break;
                case 125: base = 119; break;
                case 126: base = 107; break;
                case 127: base = 35; break;
                case 128: base = 117; break;
                case 129: base = 166; break;
                case 130: base = 30; break;
                case 131: base = 46; break;
                case 132: base = 105; break;
                case 133: base = 165; break;
                case 134: base = 86; break;
                case 135: base = 200; break;
                case 136: base = 192; break;
                case 137: base = 190; break;
                case 138: base = 10; break;
                case 139: base = 103; break;
                case 140: base = 102; break;
                case 141: base = 85; break;
                case 142: base = 206; break;
                case 143: base = 0; break;
                case 144: base = 100; break;
                case 145: base = 12; break;
                case 146: base = 61; break;
                case 147: base = 151; break;
                case 148: base = 231; break;
                case 149: base = 149; break;
                case 150: base = 224; break;
                case 151: base = 27; break;
                case 152: base = 184; break;
                case 153: base = 94; break;
                case 154: base = 54; break;
                case 155: base = 249; break;
                case 156: base = 9; break;
                case 157: base = 31; break;
                case 158: base = 29; break;
                case 159: base = 121; break;
                case 160: base = 53; break;
                case 161: base = 193; break;
                case 162: base = 162; break;
                case 163: base = 196; break;
                case 164: base = 57; break;
                case 165: base = 132; break;
                case 166: base = 234; break;
                case 167: base = 134; break;
                case 168: base = 93; break;
                case 169: base = 127; break;
                case 170: base = 194; break;
                case 171: base = 108; break;
                case 172: base = 80; break;
                case 173: base = 113; break;
                case 174: base = 248; break;
                case 175: base = 13; break;
                case 176: base = 23; break;
                case 177: base = 72; break;
                case 178: base = 228; break;
                case 179: base = 126; break;
                case 180: base = 21; break;
                case 181: base = 17; break;
                case 182: base = 250; break;
                case 183: base = 3; break;
                case 184: base = 18; break;
                case 185: base = 177; break;
                case 186: base = 120; break;
                case 187: base = 173; break;
                case 188: base = 69; break;
                case 189: base = 75; break;
                case 190: base = 32; break;
                case 191: base = 199; break;
                case 192: base = 143; break;
                case 193: base = 136; break;
                case 194: base = 140; break;
                case 195: base = 146; break;
                case 196: base = 195; break;
                case 197: base = 220; break;
                case 198: base = 33; break;
                case 199: base = 235; break;
                case 200: base = 152; break;
                case 201: base = 158; break;
                case 202: base = 216; break;
                case 203: base = 5; break;
                case 204: base = 251; break;
                case 205: base = 43; break;
                case 206: base = 47; break;
                case 207: base = 49; break;
                case 208: base = 65; break;
                case 209: base = 39; break;
                case 210: base = 141; break;
                case 211: base = 187; break;
                case 212: base = 153; break;
                case 213: base = 135; break;
                case 214: base = 14; break;
                case 215: base = 219; break;
                case 216: base = 60; break;
                case 217: base = 52; break;
                case 218: base = 191; break;
                case 219: base = 90; break;
                case 220: base = 198; break;
                case 221: base = 82; break;
                case 222: base = 142; break;
                case 223: base = 176; break;
                case 224: base = 189; break;
                case 225: base = 88; break;
                case 226: base = 167; break;
                case 227: base = 243; break;
                case 228: base = 83; break;
                case 229: base = 211; break;
                case 230: base = 169; break;
                case 231: base = 67; break;
                case 232: base = 203; break;
                case 233: base = 244; break;
                case 234: base = 139; break;
                case 235: base = 50; break;
                case 236: base = 51; break;
                case 237: base = 112; break;
                case 238: base = 6; break;
                case 239: base = 56; break;
                case 240: base = 38; break;
                case 241: base = 28; break;
                case 242: base = 45; break;
                case 243: base = 15; break;
                case 244: base = 179; break;
                case 245: base = 118; break;
                case 246: base = 223; break;
                case 247: base = 172; break;
                case 248: base = 145; break;
                case 249: base = 109; break;
                case 250: base = 111; break;
                case 251: base = 77; break;
                case 252: base = 137; break;
                case 253: base = 68; break;
                case 254: base = 64; break;
                default: base = 7; break;
            }
            int evenKey = (seed & 0xff) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
