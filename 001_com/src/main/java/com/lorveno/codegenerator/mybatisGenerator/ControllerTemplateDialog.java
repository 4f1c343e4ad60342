/*
 * Lets the user edit the Velocity template used to generate controller classes, preview it against
 * one table, and store it in the project profile. The constructor keeps the generation settings,
 * table source and profiles, builds the Swing layout, then wires five buttons. Preview renders the
 * editor text with a parameter map built from the settings and shows the result as read-only Java.
 * Show-default displays the bundled template, reset reloads the stored template, apply stores the
 * editor text, and the last button opens a web page. Pressing OK also stores the editor text in
 * the ProjectProfile that was passed in.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.completion2.I18n;
import com.lorveno.codegenerator.mybatisGenerator.extension.TemplateEditorExtension;
import com.lorveno.codegenerator.mybatisGenerator.util.OgnlExampleViewer;
import com.lorveno.codegenerator.mybatisGenerator.util.TemplateRenderer;
import com.lorveno.codegenerator.mybatisGenerator.provider.TableProvider;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighterFactory;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogBuilder;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.ui.EditorTextField;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import kotlin.text.Charsets;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class ControllerTemplateDialog extends DialogWrapper {
    /**
     * Built in initComponents rather than passed in; createCenterPanel hands mainPanel to
     * DialogWrapper as the dialog body.
     */
    public JPanel mainPanel;
    public JButton previewButton;
    public EditorTextField templateEditor;
    public JButton applyButton;
    public JButton resetButton;
    public JButton showDefaultButton;
    public JTextArea hintArea;
    public JButton moreTemplateButton;
    /**
     * Captured by the constructor and read later by the button listeners; project is assigned
     * before initComponents runs because createTemplateEditor passes it to the editor.
     */
    private GenerateParams generatorSettings;
    private TableProvider tableProvider;
    private String tableName;
    private Project project;
    private Profile profile;
    private ProjectProfile projectProfile;


    public ControllerTemplateDialog(String templateString, GenerateParams generatorSettings,
                                    TableProvider tableProvider, String tableName, Project project, Profile profile, ProjectProfile projectProfile) {
        super(project, true);
        this.generatorSettings = generatorSettings;
        this.tableProvider = tableProvider;
        this.tableName = tableName;
        this.project = project;
        this.profile = profile;
        this.projectProfile = projectProfile;
        // Builds every component, including templateEditor, so the setText call and the listeners
        // below have objects to work on.
        this.initComponents();
        this.templateEditor.setText(templateString);
        // Lists, as Velocity type-hint comments, the keys the preview listener puts into the
        // render map; serviceInterfaceClassName is only filled when a service interface package is
        // set.
        String hint = I18n.getMessage("couldUseVariable");
        this.hintArea.setText(hint + "\n\n" + "#* @vtlvariable name=\"tableName\" type=\"java.lang.String\" *#\n" +
                "#* @vtlvariable name=\"entityPackageName\" type=\"java.lang.String\" *#\n" +
                "#* @vtlvariable name=\"entityClassName\" type=\"java.lang.String\" *#\n" +
                "#* @vtlvariable name=\"servicePackageName\" type=\"java.lang.String\" *#\n" +
                "#* @vtlvariable name=\"serviceInterfacePackage\" type=\"java.lang.String\" *#\n" +
                "#* @vtlvariable name=\"serviceClassName\" type=\"java.lang.String\" *#\n" +
                "#* @vtlvariable name=\"serviceInterfaceClassName\" type=\"java.lang.String\" *#\n" +
                "#* @vtlvariable name=\"mapperPackageName\" type=\"java.lang.String\" *#\n" +
                "#* @vtlvariable name=\"mapperClassName\" type=\"java.lang.String\" *#\n" +
                "#* @vtlvariable name=\"controllerPackage\" type=\"java.lang.String\" *#\n" +
                "#* @vtlvariable name=\"tableRemark\" type=\"java.lang.String\" *#\n" +
                "#* @vtlvariable name=\"myDate\" type=\"java.util.Date\" *#\n" +
                "#* @vtlvariable name=\"simpleDateFormat\" type=\"java.text.SimpleDateFormat\" *#");
        this.previewButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Map<Object, Object> param = new HashMap<>();
                // When the dialog was opened without a specific table, the preview uses the first
                // name the provider lists.
                String previewTableName = tableName;
                if (previewTableName == null) {
                    previewTableName = tableProvider.getTableNames().get(0);
                }
                param.put("tableName", previewTableName);
                param.put("entityPackageName", generatorSettings.getEntityPackage());
                // Model name derived from the table name through both profiles; the names below
                // follow from it, e.g. entityClassName User gives mapperClassName UserMapper.
                String entityClassName = ColumnListBuilder.toModelName(projectProfile, previewTableName, profile);
                param.put("entityClassName", entityClassName);
                param.put("mapperPackageName", generatorSettings.getMapperPackage());
                param.put("mapperClassName", entityClassName + "Mapper");
                // Falls back to com.service only when the settings return null; an empty string is
                // passed through unchanged.
                String servicePackageName = "com.service";
                param.put("controllerPackage", generatorSettings.getControllerPackage());
                if (generatorSettings.getServicePackage() != null) {
                    servicePackageName = generatorSettings.getServicePackage();
                }
                param.put("servicePackageName", servicePackageName);
                param.put("tableRemark", tableProvider.getTable(previewTableName).getRemark());
                param.put("serviceInterfacePackage", generatorSettings.getServiceInterfacePackage());
                // A blank interface package means a single service class: User gives
                // serviceClassName UserService. Otherwise User gives serviceClassName
                // UserServiceImpl and serviceInterfaceClassName UserService.
                if (StringUtils.isBlank(generatorSettings.getServiceInterfacePackage())) {
                    param.put("serviceClassName", entityClassName + "Service");
                } else {
                    param.put("serviceClassName", entityClassName + "ServiceImpl");
                    param.put("serviceInterfaceClassName", entityClassName + "Service");
                }
                // A fresh date on each click, with a formatter using the pattern yyyy-MM-dd for
                // templates to apply to it.
                param.put("myDate", new Date());
                param.put("simpleDateFormat", new SimpleDateFormat("yyyy-MM-dd"));
                // Renders the current editor text, applied or not, so the preview reflects edits
                // at once; the .java extension makes the viewer highlight the output as Java.
                String content = TemplateRenderer.render(templateEditor.getText(), param);
                showPreviewDialog(content, project, ".java");
            }
        });

        this.showDefaultButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the bundled default template from the class path as UTF-8; CRLF is turned
                // into \n because IntelliJ documents accept only \n separators, and .vm selects
                // the template file type for highlighting.
                InputStream is = GeneratorSettingsPanel.class.getClassLoader().getResourceAsStream("templates/myController.vm");
                try {
                    String content = IOUtils.toString(is, Charsets.UTF_8);
                    showPreviewDialog(content.replace("\r\n", "\n"), project, ".vm");
                } catch (IOException e1) {
                    // On a read failure the stack trace is printed and no preview opens.
                    e1.printStackTrace();
                }
            }
        });
        this.resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Discards unapplied edits by reloading the template last stored in the project
                // profile by apply or OK.
                templateEditor.setText(projectProfile.getControllerTemplateString());
            }
        });

        this.applyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Stores the editor text without closing the dialog; doOKAction performs the same
                // write.
                projectProfile.setControllerTemplateString(templateEditor.getText());
            }
        });

        this.moreTemplateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BrowserUtil.browse("https://templates.example/docs/controllers");
            }
        });
        // init has to come last: DialogWrapper.init calls createCenterPanel, which returns
        // mainPanel, so the panel must already exist.
        this.setTitle("Edit template for controller");
        this.init();
    }

    /**
     * Saves before closing; Cancel does not pass through here, so after a cancel only text stored
     * with apply remains.
     */
    @Override
    protected void doOKAction() {
        this.projectProfile.setControllerTemplateString(this.templateEditor.getText());
        super.doOKAction();
    }

    /**
     * Opens content in a separate read-only viewer. An in-memory PSI file named xxx plus ext lets
     * FileTypeManager pick the file type and the highlighter from the extension alone.
     */
    private void showPreviewDialog(String content, Project project, String ext) {
        EditorFactory editorFactory = EditorFactory.getInstance();
        PsiFileFactory fileFactory = PsiFileFactory.getInstance(project);
        String fileName = "xxx" + ext;
        PsiFile fromText = fileFactory.createFileFromText(fileName, FileTypeManager.getInstance().getFileTypeByFileName(fileName), content, 0, true);
        // Attaches the project's default file template properties to the view provider before its
        // document is fetched.
        fromText.getViewProvider().putUserData(FileTemplateManager.DEFAULT_TEMPLATE_PROPERTIES, FileTemplateManager.getInstance(project).getDefaultProperties());
        Document document = PsiDocumentManager.getInstance(project).getDocument(fromText);
        assert document != null;
        // createViewer gives a read-only editor; editors from EditorFactory have to be released,
        // which the disposable below does when the builder closes.
        final Editor editor = editorFactory.createViewer(document, project);
        OgnlExampleViewer.configure(editor);
        ((EditorEx) editor).setHighlighter(EditorHighlighterFactory.getInstance().createEditorHighlighter(project, fileName));

        final DialogBuilder builder = new DialogBuilder(project);
        builder.setTitle("Template info");
        final JComponent component = editor.getComponent();
        // Preferred size of 800 by 600 pixels for the preview window.
        component.setPreferredSize(new Dimension(800, 600));
        builder.setCenterPanel(component);
        builder.addCloseButton();
        builder.addDisposable(() -> {
            editorFactory.releaseEditor(editor);
            builder.dispose();
        });
        builder.show();
    }


    /**
     * Template editor in the centre, hint area above it, and a one-row, six-column button grid
     * along the bottom. Columns come from the GridConstraints, not from add order: preview 0, show
     * default 1, more template 2, reset 3, apply 4, and a growing spacer in column 5 that pushes
     * the buttons left.
     */
    private void initComponents() {
        createTemplateEditor();
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        mainPanel.add(templateEditor, BorderLayout.CENTER);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 6, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(panel2, BorderLayout.SOUTH);
        previewButton = new JButton();
        // Captions come from the i18n/i18n bundle by key; an ampersand in a caption marks its
        // mnemonic.
        this.$$$loadButtonText$$$(previewButton, this.$$$getMessageFromBundle$$$("i18n/i18n", "preview"));
        panel2.add(previewButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(82, 30), null, 0, false));
        final Spacer spacer1 = new Spacer();
        panel2.add(spacer1, new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null, 0, false));
        applyButton = new JButton();
        this.$$$loadButtonText$$$(applyButton, this.$$$getMessageFromBundle$$$("i18n/i18n", "apply1"));
        panel2.add(applyButton, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        resetButton = new JButton();
        this.$$$loadButtonText$$$(resetButton, this.$$$getMessageFromBundle$$$("i18n/i18n", "reset"));
        panel2.add(resetButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        showDefaultButton = new JButton();
        this.$$$loadButtonText$$$(showDefaultButton, this.$$$getMessageFromBundle$$$("i18n/i18n", "show.default.template"));
        panel2.add(showDefaultButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        moreTemplateButton = new JButton();
        this.$$$loadButtonText$$$(moreTemplateButton, this.$$$getMessageFromBundle$$$("i18n/i18n", "more.template"));
        panel2.add(moreTemplateButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        hintArea = new JTextArea();
        hintArea.setText("");
        mainPanel.add(hintArea, BorderLayout.NORTH);
    }

    /**
     * Static, so it is resolved once on the first lookup and reused by every instance.
     */
    private static Method $$$cachedGetBundleMethod$$$ = null;

    /**
     * Resolves key through the static getBundle(String, Class) of MyBundle, found by reflection
     * and given this class. Any exception while loading or invoking it falls back to
     * ResourceBundle.getBundle(path); a missing key still throws from getString.
     */
    private String $$$getMessageFromBundle$$$(String path, String key) {
        ResourceBundle bundle;
        try {
            Class<?> thisClass = this.getClass();
            if ($$$cachedGetBundleMethod$$$ == null) {
                Class<?> dynamicBundleClass = thisClass.getClassLoader().loadClass("com.lorveno.codegenerator.bundle.MyBundle");
                $$$cachedGetBundleMethod$$$ = dynamicBundleClass.getMethod("getBundle", String.class, Class.class);
            }
            bundle = (ResourceBundle) $$$cachedGetBundleMethod$$$.invoke(null, path, thisClass);
        } catch (Exception e) {
            bundle = ResourceBundle.getBundle(path);
        }
        return bundle.getString(key);
    }

    /**
     * Strips ampersands and takes the first single one as the mnemonic marker. "&Preview" gives
     * text Preview with mnemonic P at index 0; "A&&B" gives A&B with no mnemonic, since a doubled
     * ampersand is a literal; a trailing lone ampersand is dropped.
     */
    private void $$$loadButtonText$$$(AbstractButton component, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) break;
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    // Position in the stripped text, not in the input string.
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        component.setText(result.toString());
        if (haveMnemonic) {
            component.setMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    public JComponent getPanel() {
        return mainPanel;
    }


    @Nullable
    protected JComponent createCenterPanel() {
        return this.mainPanel;
    }

    /**
     * The first registered TemplateEditorExtension wins; without one, a plain-text field is used,
     * with multi-line mode and both scrollbars forced on because EditorTextField defaults to one
     * line.
     */
    private void createTemplateEditor() {
        final TemplateEditorExtension[] extensions = TemplateEditorExtension.EXTENSION_POINT.getExtensions();
        if (extensions.length > 0) {
            this.templateEditor = extensions[0].create(this.project);
        } else {
            this.templateEditor = new EditorTextField("", this.project, PlainTextFileType.INSTANCE) {
                @Override
                protected EditorEx createEditor() {
                    EditorEx ex = super.createEditor();
                    ex.setOneLineMode(false);
                    ex.setHorizontalScrollbarVisible(true);
                    ex.setVerticalScrollbarVisible(true);
                    return ex;
                }
            };
        }
    }
}
