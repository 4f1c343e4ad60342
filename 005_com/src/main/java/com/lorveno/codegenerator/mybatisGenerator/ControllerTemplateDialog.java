/*
 * Modal dialog for editing the controller template that is stored in the project profile. The
 * editor starts with the passed template, and the hint area lists the variables a template may
 * use. Preview builds a variable map from the generator config and table info, renders the current
 * editor text with TemplateEngine, and shows the result in a read-only Java viewer. The
 * default-template button only displays the bundled template, Reset reloads the stored string, and
 * both Apply and OK write the editor text back to projectProfile. The constructor sets the fields,
 * builds the components, fills and wires them, and calls init() last so DialogWrapper builds its
 * center panel from the finished mainPanel.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.mapper.MessageBundle;
import com.lorveno.codegenerator.mybatisGenerator.extension.TemplateEditorProvider;
import com.lorveno.codegenerator.mybatisGenerator.tablesource.TableInfoSource;
import com.lorveno.codegenerator.mybatisGenerator.merge.EditorConfigurer;
import com.lorveno.codegenerator.freemarker.TemplateEngine;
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
    public JPanel mainPanel;
    public JButton previewButton;
    public EditorTextField templateEditor;
    public JButton applyButton;
    public JButton resetButton;
    public JButton defaultTemplateButton;
    public JTextArea hintArea;
    public JButton moreTemplateButton;
    /**
     * config, tableInfo, tableName and profile supply the values the preview renders;
     * projectProfile is where the template text is read on Reset and written on Apply and OK.
     */
    private GeneratorConfig config;
    private TableInfoSource tableInfo;
    private String tableName;
    private Project project;
    private Profile profile;
    private ProjectProfile projectProfile;

    public ControllerTemplateDialog(String template, GeneratorConfig config, TableInfoSource tableInfo, String tableName, Project project, Profile profile, ProjectProfile projectProfile) {
        super(project, true);
        this.config = config;
        this.tableInfo = tableInfo;
        this.tableName = tableName;
        this.project = project;
        this.profile = profile;
        this.projectProfile = projectProfile;
        // Must come after the field assignments, because initTemplateEditor passes project to the
        // editor. It must also come before the lines below, since it creates templateEditor,
        // hintArea and every button they use.
        initComponents();
        templateEditor.setText(template);
        // Lists the variables in Velocity's @vtlvariable comment form; the names match the keys
        // the preview listener puts into its map.
        hintArea.setText(MessageBundle.message("couldUseVariable") + "\n"  + "\n" + "#* @vtlvariable name=\"tableName\" type=\"java.lang.String\" *#" +
                "\n" + "#* @vtlvariable name=\"entityPackageName\" type=\"java.lang.String\" *#" +
                "\n" + "#* @vtlvariable name=\"entityClassName\" type=\"java.lang.String\" *#" +
                "\n" + "#* @vtlvariable name=\"servicePackageName\" type=\"java.lang.String\" *#" +
                "\n" + "#* @vtlvariable name=\"serviceInterfacePackage\" type=\"java.lang.String\" *#" +
                "\n" + "#* @vtlvariable name=\"serviceClassName\" type=\"java.lang.String\" *#" +
                "\n" + "#* @vtlvariable name=\"serviceInterfaceClassName\" type=\"java.lang.String\" *#" +
                "\n" + "#* @vtlvariable name=\"mapperPackageName\" type=\"java.lang.String\" *#" +
                "\n" + "#* @vtlvariable name=\"mapperClassName\" type=\"java.lang.String\" *#" +
                "\n" + "#* @vtlvariable name=\"controllerPackage\" type=\"java.lang.String\" *#" +
                "\n" + "#* @vtlvariable name=\"tableRemark\" type=\"java.lang.String\" *#"
                + "\n" + "#* @vtlvariable name=\"myDate\" type=\"java.util.Date\" *#"
                + "\n" + "#* @vtlvariable name=\"simpleDateFormat\" type=\"java.text.SimpleDateFormat\" *#" );
        previewButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Map<String, Object> where = new HashMap<>();
                String tableNameFortpl = tableName;
                // With no table name given, the preview uses the first table from tableInfo; for
                // tables ["t_user", "t_order"] it renders for "t_user".
                if (tableName == null) {
                    tableNameFortpl = tableInfo.getTableNames().get(0);
                }
                where.put("tableName", tableNameFortpl);
                where.put("entityPackageName", config.getJavaModelPackage());
                // The entity name comes from the profile rules, and the mapper name appends
                // "Mapper", so "User" gives "UserMapper".
                String className = MybatisGeneratorUtils.buildModelClassName(projectProfile, tableNameFortpl, profile);
                where.put("entityClassName", className);
                where.put("mapperPackageName", config.getJavaMapperPackage());
                where.put("mapperClassName", className + "Mapper");
                // Used only when the config has no service package.
                String servicePackage = "com.service";
                where.put("controllerPackage", config.getControllerPackage());
                if (config.getServicePackageName() != null) {
                    servicePackage = config.getServicePackageName();
                }
                where.put("servicePackageName", servicePackage);
                where.put("tableRemark", tableInfo.getTableInfo(tableNameFortpl).getTableRemark());
                where.put("serviceInterfacePackage", config.getServiceInterfacePackage());
                // With a blank interface package there is a single "UserService" class, and
                // serviceInterfaceClassName is left out of the map; otherwise the class is
                // "UserServiceImpl" and the interface is "UserService".
                if (StringUtils.isBlank(config.getServiceInterfacePackage())) {
                    where.put("serviceClassName", className + "Service");
                } else {
                    where.put("serviceClassName", className + "ServiceImpl");
                    where.put("serviceInterfaceClassName", className + "Service");
                }
                where.put("myDate", new Date());
                where.put("simpleDateFormat", new SimpleDateFormat("yyyy-MM-dd"));

                // Renders the current editor text, not the stored one, so edits can be previewed
                // before Apply; ".java" gives the result Java highlighting.
                String mapperContent = TemplateEngine.render(templateEditor.getText(),
                        where);
                showPreviewWindow(mapperContent, project, ".java");
            }
        });
        defaultTemplateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Loads the bundled template through the class loader. Windows line endings become
                // "\n" because IntelliJ documents hold only "\n" separators. The editor text is
                // left as it is, and a read failure is only printed.
                InputStream resourceAsStream = MybatisGeneratorConfigPanel.class.getClassLoader().getResourceAsStream("templates/myController.vm");
                try {
                    String templateText = IOUtils.toString(resourceAsStream, Charsets.UTF_8);
                    String replace = templateText.replace("\r\n", "\n");
                    showPreviewWindow(replace, project, ".vm");
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        });
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Drops unsaved edits by reloading the last stored string, not the bundled
                // default.
                templateEditor.setText(projectProfile.getControllerTemplateString());
            }
        });
        applyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Stores the text but keeps the dialog open; doOKAction stores it the same way and
                // then closes.
                projectProfile.setControllerTemplateString(templateEditor.getText());
            }
        });
        moreTemplateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BrowserUtil.browse("https://templates.example/docs/controllers");
            }
        });
        setTitle("Edit template for controller");
        init();
    }

    @Override
    protected void doOKAction() {
        // Saves before super closes the dialog; Cancel never reaches this, so text that was not
        // applied is dropped.
        projectProfile.setControllerTemplateString(templateEditor.getText());
        super.doOKAction();
    }

    /**
     * Builds an in-memory PSI file named "xxx" plus the extension so that the file type and
     * highlighter follow the extension, ".java" for rendered output and ".vm" for the default
     * template.
     */
    private void showPreviewWindow(String content, Project project, String extension) {
        final EditorFactory editorFactory = EditorFactory.getInstance();
        PsiFileFactory psiFileFactory = PsiFileFactory.getInstance(project);
        String fileName = "xxx" + extension;
        PsiFile psiFile = psiFileFactory
                .createFileFromText(fileName,
                        FileTypeManager.getInstance().getFileTypeByFileName(fileName),
                        content, 0, true);

        psiFile.getViewProvider().putUserData(FileTemplateManager.DEFAULT_TEMPLATE_PROPERTIES, FileTemplateManager.getInstance(project).getDefaultProperties());
        Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        assert document != null;
        // createViewer gives a read-only editor. It has to be released through the factory, and
        // the disposable registered below does that when the preview dialog closes.
        final Editor editor = editorFactory.createViewer(document, project);

        EditorConfigurer.configure(editor);

        ((EditorEx) editor).setHighlighter(EditorHighlighterFactory.getInstance()
                .createEditorHighlighter(project, fileName));
        final DialogBuilder builder = new DialogBuilder(project);
        builder.setTitle("Template info");
        JComponent component = editor.getComponent();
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
     * Places the template editor in the center, the button row at the bottom and the hints at the
     * top. The row has six grid cells: preview, default template, more templates, reset and apply
     * take columns 0 to 4. The growing spacer in column 5 keeps the buttons packed to the left.
     */
    private void initComponents() {
        // Must run first, because mainPanel.add needs a non-null templateEditor.
        initTemplateEditor();
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        mainPanel.add(templateEditor, BorderLayout.CENTER);

        //======== panel2 ========
        JPanel panel2 = new JPanel();
        {
            panel2.setLayout(new GridLayoutManager(1, 6, new Insets(0, 0, 0, 0), -1, -1));

            //---- previewButton ----
            previewButton = new JButton();
            setButtonText(previewButton, getBundleText("i18n/i18n", "preview"));
            panel2.add(previewButton, new GridConstraints(0, 0, 1, 1,
                    GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, new Dimension(82, 30), null, 0, false));

            //---- hSpacer1 ----
            Spacer hSpacer1 = new Spacer();
            panel2.add(hSpacer1, new GridConstraints(0, 5, 1, 1,
                    GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_WANT_GROW, 1,
                    null, null, null, 0, false));

            //---- applyButton ----
            applyButton = new JButton();
            setButtonText(applyButton, getBundleText("i18n/i18n", "apply1"));
            panel2.add(applyButton, new GridConstraints(0, 4, 1, 1,
                    GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null, 0, false));

            //---- resetButton ----
            resetButton = new JButton();
            setButtonText(resetButton, getBundleText("i18n/i18n", "reset"));
            panel2.add(resetButton, new GridConstraints(0, 3, 1, 1,
                    GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null, 0, false));

            //---- defaultTemplateButton ----
            defaultTemplateButton = new JButton();
            setButtonText(defaultTemplateButton, getBundleText("i18n/i18n", "show.default.template"));
            panel2.add(defaultTemplateButton, new GridConstraints(0, 1, 1, 1,
                    GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null, 0, false));

            //---- moreTemplate ----
            moreTemplateButton = new JButton();
            setButtonText(moreTemplateButton, getBundleText("i18n/i18n", "more.template"));
            panel2.add(moreTemplateButton, new GridConstraints(0, 2, 1, 1,
                    GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null, 0, false));
        }
        mainPanel.add(panel2, BorderLayout.SOUTH);

        //---- hintArea ----
        hintArea = new JTextArea();
        hintArea.setText("");
        mainPanel.add(hintArea, BorderLayout.NORTH);
    }


    /**
     * Cached after the first lookup and shared by every instance, so reflection runs once per
     * class load.
     */
    private static Method bundleGetBundleMethod = null;

    /**
     * Tries MyBundle.getBundle(name, class) by reflection. Any failure, such as a missing class or
     * an error during the call, falls back to ResourceBundle.getBundle(name). getString throws
     * MissingResourceException when the key is absent.
     */
    private String getBundleText(String name, String key) {
        ResourceBundle mybundle;
        try {
            Class<?> clazz = getClass();
            if (bundleGetBundleMethod == null) {
                String signature = "com.lorveno.codegenerator.bundle.MyBundle";
                bundleGetBundleMethod = clazz.getClassLoader().loadClass(signature).getMethod("getBundle", String.class, Class.class);
            }
            mybundle = (ResourceBundle) bundleGetBundleMethod.invoke(null, name, clazz);
        } catch (Exception e) {
            mybundle = ResourceBundle.getBundle(name);
        }
        return mybundle.getString(key);
    }

    /**
     * Strips '&' mnemonic markers. The first '&' before a character other than '&' makes that
     * character the mnemonic, and "&&" becomes a single '&'. "&Apply" becomes "Apply" with
     * mnemonic 'A' at index 0, and "Save && E&xit" becomes "Save & Exit" with 'x' at index 8.
     */
    private void setButtonText(AbstractButton button, String text) {
        StringBuffer sb = new StringBuffer();
        boolean mnemonicFound = false;
        char mnemonic = 0;
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                // A trailing '&' ends the loop without adding anything.
                if (i == text.length()) break;
                if (!mnemonicFound) {
                    if (text.charAt(i) != '&') {
                        mnemonicFound = true;
                        mnemonic = text.charAt(i);
                        mnemonicIndex = sb.length();
                    }
                }
            }
            sb.append(text.charAt(i));
        }
        button.setText(sb.toString());
        if (mnemonicFound) {
            button.setMnemonic(mnemonic);
            button.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    public JComponent getRootPanel() {
        return mainPanel;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return mainPanel;
    }

    private void initTemplateEditor() {
        // The first registered TemplateEditorProvider supplies the editor. Without one, a
        // plain-text EditorTextField is built, switched out of its default one-line mode and given
        // both scrollbars.
        TemplateEditorProvider[] extensions = TemplateEditorProvider.EXTENSION_POINT_NAME.getExtensions();
        if (extensions.length > 0) {
            templateEditor = extensions[0].createEditorField(project);
        } else {
            templateEditor= new EditorTextField("", project, PlainTextFileType.INSTANCE) {
                protected EditorEx createEditor() {
                    EditorEx editor = super.createEditor();
                    editor.setOneLineMode(false);
                    editor.setHorizontalScrollbarVisible(true);
                    editor.setVerticalScrollbarVisible(true);
                    return editor;
                }
            };
        }
     }




}
