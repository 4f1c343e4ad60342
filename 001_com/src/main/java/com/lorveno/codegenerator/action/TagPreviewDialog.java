/*
 * Shows a modeless dialog that renders one MyBatis XML tag into SQL from user-chosen condition
 * flags and typed parameter values, then runs or copies that SQL. The constructor collects names
 * from the tag into ifTestValues and paramValues and builds the Swing layout, and it must call
 * init last. The checkboxes, text fields, toolbar buttons and refresh action all write into those
 * two maps and then call refreshSql. refreshSql renders through buildSqlText and later swaps a
 * fresh editor into resultPanel. doOKAction and the open-in-file action both read whatever text
 * the current sqlEditor holds, so hand edits in the preview are what gets run.
 */
package com.lorveno.codegenerator.action;

import com.lorveno.codegenerator.action2.BackgroundAction;
import com.lorveno.codegenerator.completion.OgnlExpressionChecker;
import com.lorveno.codegenerator.completion2.CacheHolder;
import com.lorveno.codegenerator.mapper.MapperSqlParser;
import com.lorveno.codegenerator.mapper.MessageBundle;
import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.lorveno.codegenerator.dialect.MybatisSupportChecker;
import com.lorveno.codegenerator.property.PropertyTagParser;
import com.lorveno.codegenerator.sqlformat.SqlFormatter;
import com.lorveno.codegenerator.util.LineUtils;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.database.intentions.RunQueryInConsoleIntentionAction;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.script.PersistenceConsoleProvider;
import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.lang.Language;
import com.intellij.lang.param.ReferenceExpression;
import com.intellij.lang.parsing.ColorSettingNames;
import com.intellij.lang.parsing.LanguageFile;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog for previewing and testing MyBatis XML tags with placeholder substitution.
 * Provides:
 * - Parameter input fields for @Param and property placeholders
 * - Live preview of expanded SQL
 * - Test conditions with <if> tags
 * - Execute SQL against real database
 * - Copy SQL to clipboard
 */
public class TagPreviewDialog extends DialogWrapper {

    /**
     * Left-side button that appends the current preview text to a temp SQL file and runs it from
     * there. It reads sqlEditor when clicked, so it sees the editor swapped in by the latest
     * refresh.
     */
    private final AbstractAction openSqlAction;
    /**
     * Left-side button that evaluates each condition in ifTestValues against values derived from
     * paramValues and, after the user confirms, copies the results into the map and the
     * checkboxes.
     */
    private final AbstractAction setTestValueAction;
    private JPanel conditionsPanel;
    private EditorTextField sqlEditor;
    private JPanel rootPanel;
    private JPanel resultPanel;
    private JPanel toolbarPanel;
    public JSplitPane splitPane;
    private XmlTag xmlTag;
    private Project project;
    private Set<String> paramNames;
    private Set<String> propertyNames;
    private Document document;
    private PsiFile psiFile;
    private Boolean okResult = false;
    private String sqlText;
    private boolean testMode = false;
    /**
     * Maps a condition to whether it counts as true when rendering. Insertion order is kept, so
     * the evaluation summary lists conditions in the order they were first added.
     */
    private Map<String,Boolean> ifTestValues = Maps.newLinkedHashMap();
    /**
     * Maps a property to the text typed for it. Blank input is stored as "" rather than removed,
     * so every collected property keeps a key.
     */
    private Map<String,String> paramValues = Maps.newHashMap();
    /**
     * Rebuilt by buildConditionPanel and used by the all-true and all-false buttons.
     */
    private List<JCheckBox> checkBoxes = Lists.newArrayList();

    /**
     * Holds the same checkboxes keyed by condition, so setTestValueAction can tick the box for a
     * named condition.
     */
    private Map<String,JCheckBox> checkBoxByParam = Maps.newHashMap();


    /**
     * Read once, here, to choose the OK button label. doOKAction asks MybatisSupportChecker again when
     * the button is pressed.
     */
    private boolean executeSql = MybatisSupportChecker.isSupported();

    public TagPreviewDialog(Project project,XmlTag xmlTag,boolean testMode) {
        // MODELESS lets the user keep editing the mapper XML while the dialog is open; the refresh
        // action then re-reads the tag.
        super(project, true, IdeModalityType.MODELESS);
        this.xmlTag = xmlTag;
        this.project = project;
        this.testMode = testMode;
        this.paramNames = MapperSqlParser.INSTANCE.collectParameterNames(this.xmlTag);
        // Each collected condition starts as true, which matches the initial checkbox state.
        for (String paramName : paramNames) {
            ifTestValues.put(paramName,true);
        }
        // Collect property placeholders
        this.propertyNames = MapperSqlParser.INSTANCE.collectConditionNames(this.xmlTag);
        // A default found in the tag is used where present; otherwise "" is stored, so the text
        // field starts empty.
        Map<String, String> placeholders = XmlMapperUtil.INSTANCE.findParamDefaultValues(xmlTag);
        for (String property : propertyNames) {
            String exp = placeholders.get(property);
            if (exp != null) {
                paramValues.put(property, exp);
            } else {
                paramValues.put(property, "");
            }
        }
        this.openSqlAction = new AbstractAction("Open sql in file") {
            @Override
            public void actionPerformed(ActionEvent e) {
                String text = sqlEditor.getText();
                runSqlInEditor(text);
            }
        };
        this.setTestValueAction = new AbstractAction(MessageBundle.message("setIfTestvalueByParamVaule")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // vals maps flat variable names to converted values and is handed to
                // OgnlExpressionChecker for each condition.
                Map<String,Object> vals = Maps.newHashMap();
                paramValues.forEach(new BiConsumer<String, String>() {
                    @Override
                    public void accept(String key,String text) {
                        // Only keys of the form #{...} contribute. The inner text goes to
                        // PropertyTagParser, and its "property" entry becomes the variable name;
                        // any other key is ignored.
                        if(key.startsWith("#{") && key.endsWith("}")){
                            String property = key.substring(2, key.length() - 1);
                            PropertyTagParser parser = new PropertyTagParser(property);
                            String actualProperty =  parser.get("property");
                            if(StringUtils.isNotBlank(actualProperty)){
                                // Converts the typed text: "null" gives null, "'abc'" gives "abc",
                                // "100" gives 100, other non-blank text gives "unknown" and blank
                                // text gives null. "1.5" passes isCreatable but fails
                                // Integer.valueOf, so it also ends as null.
                                Object val = null;
                                if(text.equals("null")){
                                    val = null;
                                }else if(text.startsWith("'") && text.endsWith("'")){
                                    val = text.substring(1,text.length()-1);
                                }else if(NumberUtils.isCreatable(text)){
                                    try{
                                        val = Integer.valueOf(text);
                                    } catch (Exception ignored) {
                                    }

                                }else if(StringUtils.isNotBlank(text)){
                                    val = "unknown";
                                }
                                // Dots are replaced by a marker so a dotted path such as a.b
                                // becomes one flat key; the condition rewriting below applies the
                                // same replacement so the names line up.
                                if(actualProperty.contains(".")){
                                    actualProperty = actualProperty.replace(".", "uu__uu");
                                }
                                vals.put(actualProperty,val);
                            }
                        }

                    }
                });
                // result collects the lines for the confirmation message; param2Newvalues collects
                // the evaluated flags to apply.
                List<String> result = Lists.newArrayList();
                Map<String,Boolean> param2Newvalues  = Maps.newHashMap();

                ifTestValues.forEach(new BiConsumer<String, Boolean>() {
                    @Override
                    public void accept(String param, Boolean aBoolean) {
                        try {
                            String ofparam = param;
                            // Each condition is parsed as an expression wrapped in %{...}, so its
                            // references can be found and rewritten in the tree.
                            PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("my", ColorSettingNames.LANGUAGE, "%{" + param + "}");
                            if (file instanceof LanguageFile) {
                                LanguageFile file2 = (LanguageFile) file;
                                Collection<ReferenceExpression> propertyExps = PsiTreeUtil.findChildrenOfType(file2, ReferenceExpression.class);
                                for (ReferenceExpression propertyExp : propertyExps) {
                                    String text = propertyExp.getText();
                                    // A dotted reference is touched only when its marker form is
                                    // already a key in vals; other references stay as written.
                                    if (text.contains(".")) {
                                        text = text.replace(".", "uu__uu");
                                        if(vals.containsKey(text)) {
                                            String newexp = text + "!=" + "null";
                                            ReferenceExpression newPropery = PsiTreeUtil.findChildOfType(
                                                    PsiFileFactory.getInstance(project).createFileFromText(
                                                            "my", ColorSettingNames.LANGUAGE, "%{" + newexp + "}"), ReferenceExpression.class);
                                            // Swaps the dotted reference for the first reference
                                            // node parsed from "name!=null", with name already in
                                            // marker form.
                                            propertyExp.replace(newPropery);
                                        }
                                    }
                                }
                                String testText = file.getText();
                                // The rewritten text between %{ and the first } becomes what is
                                // evaluated; without both markers, param keeps the original
                                // condition.
                                if (testText.contains("%{") && testText.contains("}")) {
                                    int start = testText.indexOf("%{") + "%{".length();
                                    int end = testText.indexOf("}");
                                    param = testText.substring(start, end);
                                }

                            }
                            // ofparam keeps the untouched condition, so results are keyed the same
                            // way as ifTestValues and checkBoxByParam. A failure for one condition
                            // is printed, and that condition is left out of both collections.
                            Boolean result2 = OgnlExpressionChecker.evaluateBoolean(vals, param);
                            result.add(ofparam + "-->" + result2);
                            param2Newvalues.put(ofparam,result2);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                });

                // Results show as lines such as "cond-->true" and are applied only on OK.
                // refreshSql runs once per applied condition.
                if(Messages.showOkCancelDialog(Joiner.on("\n").join(result), "Set if test value by param value",null)== Messages.OK){
                    param2Newvalues.forEach(new BiConsumer<String, Boolean>() {
                        @Override
                        public void accept(String s, Boolean aBoolean) {
                            ifTestValues.put(s,aBoolean);
                            JCheckBox jCheckBox = checkBoxByParam.get(s);
                            if(jCheckBox!=null){
                                jCheckBox.setSelected(aBoolean);
                            }
                            refreshSql();
                        }
                    });
                }
            }
        };
        // initComponents creates toolbarPanel, rootPanel and sqlEditor. It must run before the
        // toolbar code below and before init, which asks createCenterPanel for rootPanel.
        initComponents();

        // Toolbar with refresh action
        toolbarPanel.setLayout(new BorderLayout());
        DefaultActionGroup actionGroup = new DefaultActionGroup("MybatisCodeHelper.MybatisRunner", false);
        actionGroup.add(new RefreshParamsAction(this));
        ActionToolbar actionToolbar = ActionManager.getInstance().createActionToolbar("MybatisRunnerActions", actionGroup, true);
        actionToolbar.setLayoutPolicy(ActionToolbar.AUTO_LAYOUT_POLICY);
        JComponent actionToolbarComponent = actionToolbar.getComponent();
        actionToolbarComponent.setBorder(null);
        actionToolbarComponent.setOpaque(false);
        toolbarPanel.add(actionToolbarComponent, BorderLayout.CENTER);
        JPanel toolbarJpanel = new JPanel(new FlowLayout());
        JButton alltrue = new JButton("All if test true");
        toolbarJpanel.add(alltrue);
        JButton allfalse = new JButton("All if test false");
        toolbarJpanel.add(allfalse);
        LinkLabel<?> linkLabel = LinkLabel.create(MessageBundle.message("useGenerateTestcase"), new Runnable() {
            @Override
            public void run() {
                BrowserUtil.browse("https://plugin-docs.example/doc/#/quicktestsql");
            }
        });
        toolbarJpanel.add(linkLabel);
        toolbarPanel.add(toolbarJpanel, BorderLayout.EAST);
        // setSelected does not fire the checkboxes' ActionListeners, so ifTestValues is updated
        // explicitly before re-rendering; the all-false handler below does the same with false.
        alltrue.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (JCheckBox checkBox : checkBoxes) {
                    checkBox.setSelected(true);
                }
                for (String param : paramNames) {
                    ifTestValues.put(param, true);
                }
                refreshSql();
            }
        });
        allfalse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (JCheckBox checkBox : checkBoxes) {
                    checkBox.setSelected(false);
                }
                for (String param : paramNames) {
                    ifTestValues.put(param, false);
                }
                refreshSql();
            }
        });

        setTitle("test for mybatis xml");
        // executeSql was fixed at construction and only sets the label here; doOKAction decides
        // again on press.
        if(executeSql){
            setOKButtonText("Execute sql");
        } else {
            setOKButtonText("Copy sql");
        }
        // DialogWrapper.init builds the dialog UI, so the title and button text are set before it.
        init();
    }

    /**
     * Appends the SQL to a file in the temp directory, opens it and runs it in a console.
     *
     * @param text The SQL text to execute
     */
    private void runSqlInEditor(String text) {
        Pair<Language, FileType> second = MybatisSupportChecker.getSqlLanguage();
        PsiFile containingFile = this.xmlTag.getContainingFile();
        String prefix = "";
        if (containingFile != null) {
            prefix = containingFile.getName();
        } else {
            prefix = "Default.xml";
        }
        // Strips the extension. For example, "UserMapper.xml" in project "shop" with extension
        // "sql" gives mybatisCodeHelper_shop_UserMapper.sql in the temp directory.
        int i = prefix.lastIndexOf(".");
        if (i != -1) {
            prefix = prefix.substring(0, i);
        }
        File toDir = new File(System.getProperty("java.io.tmpdir"), "mybatisCodeHelper_" + project.getName() + "_" + prefix + "." + second.getSecond().getDefaultExtension());
        try {
            // The same temp file is reused for each project and mapper file, so each call appends
            // after what earlier calls wrote.
            if (!toDir.exists()) {
                toDir.createNewFile();
            }
            // refreshAndFindFileByIoFile makes a newly created file visible to the VFS; if it
            // still cannot be found, nothing further happens.
            VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(toDir);
            if(virtualFile!=null){
                PsiFile file = PsiManager.getInstance(project).findFile(virtualFile);
                if(file != null){
                    PsiDocumentManager manager = PsiDocumentManager.getInstance(project);
                    Document localDoc = manager.getDocument(file);
                    // Appends the text at the end after a blank line, then saves and commits, so
                    // the PSI tree matches the document before runners are looked up.
                    WriteCommandAction.runWriteCommandAction(project, new Runnable() {
                        @Override
                        public void run() {
                            if(localDoc != null){
                                localDoc.replaceString(localDoc.getTextLength(), localDoc.getTextLength(), "\n\n"+text);
                                FileDocumentManager.getInstance().saveDocument(localDoc);
                                manager.commitDocument(localDoc);
                            }
                        }
                    });
                    // Opens the file, places the caret two characters before the end inside the
                    // new SQL, and collects runners from every console provider so the user can
                    // pick one.
                    WriteCommandAction.runWriteCommandAction(project, new Runnable() {
                        @Override
                        public void run() {
                            OpenFileDescriptor fileDescriptor = new OpenFileDescriptor(project,virtualFile,localDoc.getTextLength());
                            Editor consoleEditor = FileEditorManager.getInstance(project).openTextEditor(fileDescriptor, true);
                            if (consoleEditor != null) {
                                CaretModel caretModel = consoleEditor.getCaretModel();
                                if(caretModel!=null){
                                    caretModel.moveToOffset(localDoc.getTextLength()-2);
                                }
                                PsiFile consoleFile = PsiDocumentManager.getInstance(project).getPsiFile(localDoc);
                                List allConfigurationSettings = Lists.newArrayList();
                                for (PersistenceConsoleProvider epConsoleProvider : PersistenceConsoleProvider.EP_NAME.getExtensions()) {
                                    allConfigurationSettings.addAll(epConsoleProvider.getRunners(consoleFile, consoleEditor));
                                }
                                RunQueryInConsoleIntentionAction.chooseAndRunRunners(allConfigurationSettings, consoleEditor, (AnActionEvent) null);
                            }
                        }
                    });
                }
            }

        } catch (IOException e) {
            // An IOException from creating the file is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @NotNull
    @Override
    protected Action[] createLeftSideActions() {
        // Both actions appear as buttons on the left of the OK/Cancel row.
        return new Action[]{openSqlAction, setTestValueAction};
    }

    public Boolean getOkResult() {
        return okResult;
    }

    public void setOkResult(Boolean okResult) {
        this.okResult = okResult;
    }

    public String getSqlText() {
        return sqlText;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // rootPanel is built in initComponents before init runs, so it is set by the time this is
        // called.
        return rootPanel;
    }

    /**
     * Creates the first editor, backed by an in-memory "mybatis.sql" file in the dialect's SQL
     * language, plus the conditions panel; initComponents lays both out afterward.
     */
    private void initEditor() {
        String s = buildSqlText();
        Pair<Language, FileType> second = MybatisSupportChecker.getSqlLanguage();

        PsiFile psiFile = PsiFileFactory.getInstance(project).createFileFromText("mybatis.sql", second.getFirst(), s);
        this.psiFile = psiFile;
        Document document2 = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        this.document = document2;
        sqlEditor = new EditorTextField(document2, project, second.second) {
            @Override
            protected EditorEx createEditor() {
                EditorEx editor = super.createEditor();
                editor.setVerticalScrollbarVisible(true);
                editor.getSettings().setTabSize(4);
                editor.getSettings().setLineNumbersShown(true);
                EditorColorsScheme colorsScheme = EditorColorsManager.getInstance().getGlobalScheme();
                editor.setFontSize(colorsScheme.getEditorFontSize());
                return editor;
            }
        };
        sqlEditor.setOneLineMode(false);
        sqlEditor.setAutoscrolls(true);
        conditionsPanel =  new JPanel();
        buildConditionPanel();

    }

    /**
     * Called at construction and again by RefreshParamsAction. Clearing the lists first keeps them
     * in step with the new checkboxes.
     */
    private void buildConditionPanel() {
        conditionsPanel.setLayout(new VerticalFlowLayout());
        checkBoxes.clear();

        checkBoxByParam.clear();

        for (String paramName : paramNames) {
            JPanel panel = new JPanel();
            final JCheckBox checkBox = new JCheckBox("[test:" + paramName + "] ==true", true);
            // Restores a previously chosen value, so a refresh keeps the user's choices; new names
            // stay ticked.
            if (ifTestValues.containsKey(paramName)) {
                if (ifTestValues.get(paramName) != null) {
                    checkBox.setSelected(ifTestValues.get(paramName));
                }
            }
            checkBoxes.add(checkBox);
            checkBoxByParam.put(paramName,checkBox);
            panel.add(checkBox);
            checkBox.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    if (checkBox.isSelected()) {
                        ifTestValues.put(paramName, true);
                    } else {
                        ifTestValues.put(paramName, false);
                    }
                    refreshSql();
                }
            });
            conditionsPanel.add(panel);
        }
        // Build property editors
        List<String> lookupStrings = Lists.newArrayList();
        lookupStrings.add("''");
        lookupStrings.add("null");
        lookupStrings.add("100");
        Date now = new Date();
        lookupStrings.add("'"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now)+"'");
        String yymmdd = new SimpleDateFormat("yyyy-MM-dd").format(now);
        lookupStrings.add("'"+yymmdd+"'");
        lookupStrings.add("'"+yymmdd+" 00:00:00'");
        lookupStrings.add("'"+yymmdd+" 23:59:59'");
        lookupStrings.add("now()");

        for (String property : propertyNames) {
            JPanel panel = new JPanel();
            panel.add(new JLabel((property)));
            TextFieldWithAutoCompletion<String> editor = TextFieldWithAutoCompletion.create(project, lookupStrings, true, "");
            editor.setPreferredWidth(200);
            panel.add(editor);
            String defaultValue = paramValues.get(property);
            if(StringUtils.isNotBlank(defaultValue)){
                editor.setText(defaultValue);
            }
            // Every edit stores the text, with blank stored as "", and re-renders, so the preview
            // follows typing.
            editor.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void documentChanged(@NotNull DocumentEvent e) {
                   updateParamValue();
                }
                public void updateParamValue(){
                    String value = editor.getText();
                    if (StringUtils.isNotBlank(value)) {
                        paramValues.put(property, value);
                    } else {
                        paramValues.put(property, "");
                    }
                    refreshSql();
                }
            });
            conditionsPanel.add(panel);
        }
    }

    /**
     * Renders at once on the calling thread but defers the editor swap with invokeLater, so the
     * Swing change runs on the event thread after the current event.
     */
    private void refreshSql() {
        String sqlText = buildSqlText();
        ApplicationManager.getApplication().invokeLater(() -> updateEditorText(sqlText));
    }

    /**
     * Replaces all of the right-hand content with a new editor over a new in-memory file; the
     * first call also removes the scroll pane added in initComponents. psiFile, document and
     * sqlEditor are reassigned, so later reads see this editor.
     */
    private void updateEditorText(String sqlText) {
        this.resultPanel.removeAll();
        Pair<Language, FileType> second = MybatisSupportChecker.getSqlLanguage();
        PsiFile psiFile = PsiFileFactory.getInstance(project).createFileFromText("mybatis.sql", second.getFirst(), sqlText);
        this.psiFile = psiFile;

        Document document2 = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        this.document = document2;
        sqlEditor = new EditorTextField(document2, project, second.getSecond()) {
            @Override
            protected EditorEx createEditor() {
                EditorEx editor = super.createEditor();
                editor.setVerticalScrollbarVisible(true);
                editor.getSettings().setTabSize(4);
                editor.getSettings().setLineNumbersShown(true);
                EditorColorsScheme colorsScheme = EditorColorsManager.getInstance().getGlobalScheme();
                editor.setFontSize(colorsScheme.getEditorFontSize());
                return editor;
            }
        };
        sqlEditor.setOneLineMode(false);
        sqlEditor.setAutoscrolls(true);
        // BorderLayout without a constraint places the editor in the center.
        this.resultPanel.add(sqlEditor);

        this.resultPanel.revalidate();
    }

    /**
     * Overridden without calling super, so the dialog stays open after running or copying.
     */
    @Override
    protected void doOKAction() {
        // Uses the editor's current text, hand edits included, and rebuilds the editor from it so
        // psiFile matches the text passed to the runners.
        String text = this.sqlEditor.getText();
        updateEditorText(text);
        // Blank text does nothing.
        if (StringUtils.isNotBlank(text)) {
            if (MybatisSupportChecker.isSupported()) {
                // Check if a data source is configured
                if (DbPsiFacade.getInstance(project).getDataSources().size() == 0) {
                    Messages.showErrorDialog(project, "No database found, please set up at least one database", "No Database Found");
                    ToolWindow dbToolWindow = ToolWindowManager.getInstance(project).getToolWindow("Database");
                    if (dbToolWindow != null) {
                        dbToolWindow.show(null);
                    }
                    return;
                }
                List allConfigurationSettings = Lists.newArrayList();
                Editor editor = sqlEditor.getEditor();
                for (PersistenceConsoleProvider epConsoleProvider : PersistenceConsoleProvider.EP_NAME.getExtensions()) {
                    allConfigurationSettings.addAll(epConsoleProvider.getRunners(psiFile, editor));
                }
                // Run SQL
                if (allConfigurationSettings.isEmpty()) {
                    runSqlInEditor(text);
                } else {
                    RunQueryInConsoleIntentionAction.chooseAndRunRunners(allConfigurationSettings, editor, (AnActionEvent) null);
                }
            } else {
                CopyPasteManager.getInstance().setContents(new StringSelection(text));
                Messages.showInfoMessage("Sql copied to clipboard", "Success");
            }
        }
    }

    @NotNull
    private String buildSqlText() {
        // CacheHolder carries the typed values and the condition flags into renderSql.
        CacheHolder cacheHolder = new CacheHolder();
        cacheHolder.setValues(this.paramValues);
        cacheHolder.setFlags(this.ifTestValues);
        String sqlText = MapperSqlParser.INSTANCE.renderSql(this.xmlTag, cacheHolder);
        String s;
        // If the formatter throws, the unformatted render is used.
        try {
            s = new SqlFormatter().format(sqlText);
        } catch (Exception e) {
            s = sqlText;
        }
        // Blank lines are removed and "\r\n" endings become "\n".
        return LineUtils.stripBlankLines(s).replace("\r\n", "\n");
    }

    /**
     * Needs initEditor first, because sqlEditor and conditionsPanel are placed here. The left side
     * holds the toolbar above the scrollable conditions, the right side the SQL editor; the
     * divider starts at 400 px and the preferred size is 700x700.
     */
    private void initComponents() {
        initEditor();
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        splitPane = new JSplitPane();
        splitPane.setDividerLocation(400);
        splitPane.setDividerSize(10);
        rootPanel.add(splitPane, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, new Dimension(700, 700), null, 0, false));
        resultPanel = new JPanel();
        resultPanel.setLayout(new BorderLayout(0, 0));
        splitPane.setRightComponent(resultPanel);
        final JScrollPane scrollPane1 = new JScrollPane();
        resultPanel.add(scrollPane1, BorderLayout.CENTER);
        scrollPane1.setViewportView(sqlEditor);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new BorderLayout(0, 0));
        splitPane.setLeftComponent(panel1);
        toolbarPanel = new JPanel();
        toolbarPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(toolbarPanel, BorderLayout.NORTH);
        final JScrollPane scrollPane2 = new JScrollPane();
        panel1.add(scrollPane2, BorderLayout.CENTER);
        scrollPane2.setViewportView(conditionsPanel);
    }

    public JComponent getRootPanel() {
        return rootPanel;
    }


    /**
     * Toolbar action that re-reads names from the tag after it has been edited, while the dialog
     * stays open.
     */
    private class RefreshParamsAction extends BackgroundAction {

        public RefreshParamsAction(TagPreviewDialog tagPreviewDialog) {
            super(AllIcons.Actions.Refresh);
        }

        @Override
        public void actionPerformed(AnActionEvent e) {
            // A tag whose PSI has been invalidated since the dialog opened is not read.
            if(!TagPreviewDialog.this.xmlTag.isValid()){
                Messages.showErrorDialog(TagPreviewDialog.this.project, "xml tag is not valid", "Tag not valid");
                return;
            }
            // Existing flags and typed values are kept; only newly found names get defaults (true,
            // or the tag default or ""). Entries for names no longer in the tag stay in both maps.
            TagPreviewDialog.this.paramNames = MapperSqlParser.INSTANCE.collectParameterNames(TagPreviewDialog.this.xmlTag);
            for (String paramName : TagPreviewDialog.this.paramNames) {
                if(!TagPreviewDialog.this.ifTestValues.containsKey(paramName)){
                    TagPreviewDialog.this.ifTestValues.put(paramName,true);
                }
            }
            LinkedHashSet<String> propertyNames = MapperSqlParser.INSTANCE.collectConditionNames(TagPreviewDialog.this.xmlTag);
            TagPreviewDialog.this.propertyNames=propertyNames;
            Map<String, String> placeholders = XmlMapperUtil.INSTANCE.findParamDefaultValues(TagPreviewDialog.this.xmlTag);
            for (String property : TagPreviewDialog.this.propertyNames) {
                if(!TagPreviewDialog.this.paramValues.containsKey(property)){
                    TagPreviewDialog.this.paramValues.put(property, placeholders.getOrDefault(property,""));
                }
            }
            // The panel is emptied and rebuilt, then rootPanel is revalidated and repainted so the
            // new rows show.
            TagPreviewDialog.this.conditionsPanel.removeAll();
            TagPreviewDialog.this.buildConditionPanel();
            TagPreviewDialog.this.rootPanel.revalidate();
            TagPreviewDialog.this.rootPanel.repaint();
            refreshSql();
        }
    }
}
