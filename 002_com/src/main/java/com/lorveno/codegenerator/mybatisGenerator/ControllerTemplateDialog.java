/*
 * Provides a dialog for editing the Velocity controller template stored in the project profile.
 * The constructor builds the Swing layout and fills the editor with the given template text. It
 * lists the variables a template may use, then wires the buttons. Preview renders the current
 * editor text with values taken from the generator config and the chosen table. Show-default reads
 * the bundled template from the classpath, reset reloads the stored template, and apply or OK
 * write the editor text back to the profile. Preview and show-default each open a separate
 * read-only viewer through showContentDialog.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.ai.I18nMessages;
import com.lorveno.codegenerator.mybatisGenerator.context.GeneratorContext;
import com.lorveno.codegenerator.mybatisGenerator.extension.TemplateEditorProvider;
import com.lorveno.codegenerator.mybatisGenerator.util.EditorUtils;
import com.lorveno.codegenerator.mybatisGenerator.util.TemplateEngine;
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
     * These UI fields are created in buildUi rather than by a form binder, so they stay null until
     * the constructor has called it.
     */
    public JPanel mainPanel;
    public JButton previewButton;
    public EditorTextField templateEditor;
    public JButton applyButton;
    public JButton resetButton;
    public JButton showDefaultButton;
    public JTextArea variablesArea;
    public JButton moreTemplateButton;

    /**
     * Used only by the preview action to fill template variables: package names come from
     * generatorConfig, and table names and remarks come from tableInfo.
     */
    private GeneratorConfig generatorConfig;
    private GeneratorContext tableInfo;

    /**
     * May be null; the preview then falls back to the first table name that tableInfo reports.
     */
    private String tableName;

    private Project project;

    private Profile profile;

    /**
     * Holds the persisted template text; reset reads it, and apply and OK overwrite it.
     */
    private ProjectProfile projectProfile;

    /**
     * serviceTemplate only seeds the editor and is not kept, so a later reset loads the profile's
     * stored text, which may differ from it.
     */
    public ControllerTemplateDialog(String serviceTemplate, GeneratorConfig generatorConfig, GeneratorContext tableInfo, String tableName, Project project, Profile profile, ProjectProfile projectProfile) {
        super(project, true);
        this.generatorConfig = generatorConfig;
        this.tableInfo = tableInfo;
        this.tableName = tableName;
        this.project = project;
        this.profile = profile;
        this.projectProfile = projectProfile;
        // Fields are assigned before buildUi because initTemplateEditor reads project, and buildUi
        // must run before the setText calls below because it creates templateEditor and
        // variablesArea.
        buildUi();
        templateEditor.setText(serviceTemplate);
        String couldUseVariable = I18nMessages.getMessage("couldUseVariable");
        // Each line is a Velocity comment directive naming a key that the preview map fills; keep
        // this list in step with the param.put calls when adding variables.
        variablesArea.setText(couldUseVariable + "\n" +
                "\n" +
                "#* @vtlvariable name=\"tableName\" type=\"java.lang.String\" *#\n" +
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
        previewButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Map<String, Object> param = new HashMap<>();
                // A local copy leaves the field null, so every click resolves the fallback table
                // again.
                String tn = tableName;
                if (tn == null) {
                    // For example, with tableName null and tables [user, order], the preview
                    // renders for user.
                    tn = tableInfo.getTableNames().get(0);
                }
                param.put("tableName", tn);
                param.put("entityPackageName", generatorConfig.getEntityPackage());
                // The mapper class name and the service class names are all built from this entity
                // name by appending suffixes.
                String entityClassName = MybatisGeneratorUtils.buildModelClassName(projectProfile, tn, profile);
                param.put("entityClassName", entityClassName);

                param.put("mapperPackageName", generatorConfig.getMapperPackage());
                param.put("mapperClassName", entityClassName + "Mapper");

                // This default applies only when the config returns null; an empty string from the
                // config is passed through unchanged.
                String servicePackage = "com.service";
                param.put("controllerPackage", generatorConfig.getControllerPackage());
                if (generatorConfig.getServicePackage() != null) {
                    servicePackage = generatorConfig.getServicePackage();
                }
                param.put("servicePackageName", servicePackage);
                param.put("tableRemark", tableInfo.getTableInfo(tn).getRemark());
                param.put("serviceInterfacePackage", generatorConfig.getServiceInterfacePackage());

                // A blank interface package means one service class; otherwise the map gets an
                // implementation name and an interface name. For entity User with interface
                // package com.api this gives UserServiceImpl and UserService; with a blank package
                // serviceClassName is UserService and serviceInterfaceClassName is absent from the
                // map.
                if (StringUtils.isBlank(generatorConfig.getServiceInterfacePackage())) {
                    param.put("serviceClassName", entityClassName + "Service");
                } else {
                    param.put("serviceClassName", entityClassName + "ServiceImpl");
                    param.put("serviceInterfaceClassName", entityClassName + "Service");
                }
                // The date and a yyyy-MM-dd formatter are passed as objects so a template can
                // format the current date itself.
                param.put("myDate", new Date());
                param.put("simpleDateFormat", new SimpleDateFormat("yyyy-MM-dd"));

                // Renders the unsaved editor text, not the stored template; the .java suffix gives
                // the result Java highlighting.
                String render = TemplateEngine.render(templateEditor.getText(), param);
                showContentDialog(render, project, ".java");
            }
        });

        showDefaultButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The default template is loaded from the plugin classpath through
                // MybatisConfigPanel's class loader.
                ClassLoader classLoader = MybatisConfigPanel.class.getClassLoader();
                InputStream resourceAsStream = classLoader.getResourceAsStream("templates/myController.vm");
                try {

                    String result = IOUtils.toString(resourceAsStream, Charsets.UTF_8);
                    // Line endings are converted to LF because IntelliJ documents accept only \n
                    // separators.
                    showContentDialog(result.replace("\r\n", "\n"), project, ".vm");
                } catch (IOException ex) {
                    // A read failure is only printed, and no viewer opens.
                    ex.printStackTrace();
                }
            }
        });
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Discards the current edits and restores the last text written to the profile.
                templateEditor.setText(projectProfile.getControllerTemplateString());
            }
        });
        applyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Saves the template without closing the dialog.
                projectProfile.setControllerTemplateString(templateEditor.getText());
            }
        });

        moreTemplateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens the external template documentation in the default browser.
                BrowserUtil.browse("https://plugin-docs.example/docs/controllers");
            }
        });

        setTitle("Edit template for controller");

        // init() comes last because DialogWrapper then calls createCenterPanel, which returns the
        // mainPanel built above.
        init();
    }

    @Override
    protected void doOKAction() {
        // OK saves exactly as apply does before closing; cancelling leaves the profile as it was.
        projectProfile.setControllerTemplateString(templateEditor.getText());
        super.doOKAction();
    }

    /**
     * Wraps the text in an in-memory PSI file whose name ends in postfix, so its file type and
     * highlighter come from that extension. It then shows the file read-only in a modal dialog.
     */
    private void showContentDialog(String render, Project project, String postfix) {
        EditorFactory factory = EditorFactory.getInstance();
        PsiFileFactory fileFactory = PsiFileFactory.getInstance(project);
        String fileName = "xxx" + postfix;
        PsiFile dummyFile = fileFactory.createFileFromText(
                fileName,
                FileTypeManager.getInstance().getFileTypeByFileName(fileName),
                render,
                0,
                true
        );
        // The IDE's default file-template properties are attached to the view provider so that
        // template-aware features see the same defaults as the IDE's own file templates.
        dummyFile.getViewProvider().putUserData(FileTemplateManager.DEFAULT_TEMPLATE_PROPERTIES,
                FileTemplateManager.getInstance(project).getDefaultProperties());

        Document doc = PsiDocumentManager.getInstance(project).getDocument(dummyFile);
        assert doc != null;
        // Editors made by EditorFactory must be released explicitly; the disposable registered
        // below does this.
        Editor editor = factory.createViewer(doc, project);
        // The highlighter is then chosen by file name, so xxx.java gets Java colouring and xxx.vm
        // gets template colouring.
        EditorUtils.configureEditor(editor);

        ((EditorEx) editor).setHighlighter(
                EditorHighlighterFactory.getInstance().createEditorHighlighter(project, fileName));

        DialogBuilder builder = new DialogBuilder(project);
        builder.setTitle("Template info");
        JComponent component = editor.getComponent();
        component.setPreferredSize(new Dimension(800, 600));
        builder.setCenterPanel(component);
        builder.addCloseButton();
        // When the dialog is disposed, the viewer is released and the builder is disposed.
        builder.addDisposable(() -> {
            factory.releaseEditor(editor);
            builder.dispose();
        });
        builder.show();
    }


    /**
     * The template editor sits in the centre, the variable list above it, and a one-row button bar
     * below. Bar columns are preview 0, show default 1, more templates 2, reset 3, apply 4, and a
     * spacer in 5 that takes the spare width, keeping the buttons to the left.
     */
    private void buildUi() {
        initTemplateEditor();
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        mainPanel.add(templateEditor, BorderLayout.CENTER);
        final JPanel panel1 = new JPanel();
        // One row by six columns; the -1 gaps select the layout's default spacing.
        panel1.setLayout(new GridLayoutManager(1, 6, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(panel1, BorderLayout.SOUTH);
        previewButton = new JButton();
        // Labels come from the i18n/i18n bundle, and setButtonText removes & mnemonic markers from
        // them.
        setButtonText(previewButton, this.getBundleString("i18n/i18n", "preview"));
        panel1.add(previewButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(82, 30), null, 0, false));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null, 0, false));
        applyButton = new JButton();
        setButtonText(applyButton, this.getBundleString("i18n/i18n", "apply1"));
        panel1.add(applyButton, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        resetButton = new JButton();
        setButtonText(resetButton, this.getBundleString("i18n/i18n", "reset"));
        panel1.add(resetButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        showDefaultButton = new JButton();
        setButtonText(showDefaultButton, this.getBundleString("i18n/i18n", "show.default.template"));
        panel1.add(showDefaultButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        moreTemplateButton = new JButton();
        setButtonText(moreTemplateButton, this.getBundleString("i18n/i18n", "more.template"));
        panel1.add(moreTemplateButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        variablesArea = new JTextArea();
        // Left empty here; the constructor fills it with the variable list.
        variablesArea.setText("");
        mainPanel.add(variablesArea, BorderLayout.NORTH);
    }

    /**
     * A static cache shared by all dialog instances; it stays null until a lookup succeeds, so a
     * failed lookup is retried on the next call.
     */
    private static Method bundleGetterMethod = null;

    /**
     * Looks up getBundle on the plugin bundle class by reflection and passes this class for
     * resource resolution. Any failure, such as a missing class, an invocation error or a bad
     * cast, falls back to ResourceBundle.getBundle. A missing key still throws
     * MissingResourceException from getString.
     */
    private String getBundleString(String baseName, String key) {
        ResourceBundle bundle;
        try {
            // NOTE: bundleGetterMethod is cached static variable
            Class clazz = getClass();
            if (bundleGetterMethod == null) {
                bundleGetterMethod = clazz.getClassLoader().loadClass("com.lorveno.codegenerator.bundle.MyBundle")
                        .getMethod("getBundle", String.class, Class.class);
            }
            bundle = (ResourceBundle) bundleGetterMethod.invoke(null, baseName, clazz);
        } catch (Exception e) {
            bundle = ResourceBundle.getBundle(baseName);
        }
        return bundle.getString(key);
    }

    /**
     * & marks the next character as the mnemonic and && gives a literal &. For example, "Save &&
     * &Exit" becomes the text "Save & Exit" with mnemonic E at index 7, and "&Apply" gives "Apply"
     * with A at index 0.
     */
    private void setButtonText(AbstractButton button, String text) {
        StringBuffer newText = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                // A trailing lone & is dropped.
                if (i == text.length()) break;
                // Only the first marker counts: "&A&B" shows "AB" with mnemonic A, and the later &
                // is removed without effect.
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = newText.length();
                }
            }
            newText.append(text.charAt(i));
        }
        button.setText(newText.toString());
        // Without a marker, the button's existing mnemonic settings are left untouched.
        if (haveMnemonic) {
            button.setMnemonic(mnemonic);
            button.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }


    /**
     * Returns the same panel that createCenterPanel hands to DialogWrapper.
     */
    public JComponent getMainPanel() {
        return mainPanel;
    }


    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return mainPanel;
    }

    /**
     * The first registered TemplateEditorProvider wins and any others are ignored. With none
     * registered, a plain-text field is used. project must already be set before this runs.
     */
    private void initTemplateEditor() {
        TemplateEditorProvider[] providers = TemplateEditorProvider.EXTENSION_POINT.getExtensions();
        if (providers.length > 0) {
            templateEditor = providers[0].createEditor(project);
        } else {
            templateEditor = new EditorTextField("", project, PlainTextFileType.INSTANCE) {
                @Override
                protected EditorEx createEditor() {
                    EditorEx editor = super.createEditor();
                    // This EditorTextField constructor creates a one-line field, so multi-line
                    // mode and scrollbars are switched on here for whole templates.
                    editor.setOneLineMode(false);
                    editor.setHorizontalScrollbarVisible(true);
                    editor.setVerticalScrollbarVisible(true);
                    return editor;
                }
            };
        }
    }


}
