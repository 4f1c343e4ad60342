/*
 * Builds the SQL log panel as three tabs. The first holds a toolbar row above an SQL-language
 * editor. The second turns pasted log text into SQL. The third passes separate SQL and parameter
 * text to ConvertTextToSqlAction.executeSql. initComponents runs first and creates the editor
 * before anything else, because the toolbar and the context-menu actions are bound to sqlEditor;
 * the constructor then wires the buttons. getPanel hands the editor and the toolbar host panel to
 * the project's SqlLogFile, while getComponent returns the same root without doing so.
 */
package com.lorveno.codegenerator.sqllog;

import cn.com.evtevan.batslog.settings.MybatisCodeHelperLogSettingState;

import cn.com.evtevan.batslog.action.ClearLogsAction;
import cn.com.evtevan.batslog.action.ConvertLogToSqlAction;
import cn.com.evtevan.batslog.util.LogCounters;
import com.lorveno.codegenerator.mapper.MessageBundle;
import com.lorveno.codegenerator.dialect.MybatisSupportChecker;
import com.lorveno.codegenerator.sqllog.data.SqlLogFile;
import com.lorveno.codegenerator.sqllog.toolwindow.action.ConvertTextToSqlAction;
import com.lorveno.codegenerator.view.assign.AssignResultDialog;
import com.google.common.collect.Lists;
import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.actions.ScrollToTheEndToolbarAction;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.ContextMenuPopupHandler;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.openapi.util.Pair;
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogToolWindowPanel {

    /**
     * Used for the editor's PSI file, the settings lookup, the SqlLogFile registration and every
     * button handler.
     */
    private final Project project;
    private JPanel rootPanel;
    /**
     * An empty vertical-flow panel created in initSqlEditor. It is given to PanelToggleAction on
     * the toolbar and to SqlLogFile as its file handle, and this class does not place it in
     * rootPanel.
     */
    private JPanel toolbarHostPanel;
    /**
     * Toolbar row built by createActionPanel; initComponents places it above the editor in the Sql
     * tab.
     */
    private JPanel actionPanel;
    /**
     * A single editor shared by SqlLogFile, the toolbar actions and every context-menu action, all
     * of which read or change it.
     */
    public EditorTextField sqlEditor;
    public JTabbedPane tabbedPane;
    /**
     * Input of the Text to convert tab. Both convert buttons read it and clearButton empties it.
     */
    public JTextArea textToConvertArea;
    public JButton convertToSqlButton;
    public JButton clearButton;
    /**
     * sqlTextArea and parameterTextArea are read together by convertButton on the sql and
     * parameter tab.
     */
    public JTextArea sqlTextArea;
    public JTextArea parameterTextArea;
    public JButton convertButton;
    public JButton exampleButton;
    public JButton convertAndCopyButton;
    /**
     * The in-memory PSI file and its document that back sqlEditor, kept from initSqlEditor.
     */
    private PsiFile psiFile;

    private Document document;

    /**
     * The listeners below dereference the buttons and text areas, so initComponents must run
     * before they are attached.
     */
    public LogToolWindowPanel(final Project project) {
        this.project = project;
        initComponents();
        // Add event listeners
        convertToSqlButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // false here and true in the Convert And Copy listener is the only difference
                // between the two convert buttons.
                ConvertTextToSqlAction.convertText(textToConvertArea, project, false);
            }
        });
        convertAndCopyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ConvertTextToSqlAction.convertText(textToConvertArea, project, true);
            }
        });
        convertButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Both areas are read at click time, so the current text is what gets sent.
                ConvertTextToSqlAction.executeSql(sqlTextArea.getText(), parameterTextArea.getText(), project);
            }
        });

        this.exampleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens AssignResultDialog preloaded with a sample log: an INSERT with
                // placeholders, then a parameter list that spans two lines, matching the tab's
                // 'support multi line parameter' label.
                AssignResultDialog assignResultDialog = new AssignResultDialog(project, "sql:\n" +
                        "INSERT INTO `admin` (admin_id,admin_name, admin_pwd, `status`, real_name, telephone, create_time, update_time, center_id, admin_type, myDate) VALUES (?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?)\n" +
                        "parameter:\n" +
                        "1(Integer), hello(String), passs(String), 0(Integer), good\n" +
                        "100(String), 11111111(String), 2022-11-23 12:44:22.158(Timestamp), 2022-11-23 12:44:22.158(Timestamp), 100(Integer), 2000(Integer), 2022-11-23 12:44:22.158(Timestamp)");
                assignResultDialog.show();
            }
        });

        this.clearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Empties only the Text to convert input; the editor and the third tab are left as
                // they are.
                LogToolWindowPanel.this.textToConvertArea.setText("");
            }
        });
    }

    /**
     * Unlike getComponent, this also registers toolbarHostPanel and sqlEditor with the project's
     * SqlLogFile before returning the root panel.
     */
    public JPanel getPanel() {
        // Each call passes this panel's host panel and editor to the per-project SqlLogFile. The
        // tool window factory and SqlPreviewDialog each call this with a panel of their own.
        SqlLogFile logToolWindowService = SqlLogFile.forProject(project);
        logToolWindowService.setFileHandle(toolbarHostPanel);
        logToolWindowService.setEditorField(sqlEditor);

        return rootPanel;
    }

    /**
     * Creates an in-memory PSI file named mybatis.sql in the SQL language that
     * MybatisSupportChecker picks, so the editor works in that language, then builds the editor on
     * its document and the toolbar row.
     */
    private void initSqlEditor() {
        this.toolbarHostPanel = new JPanel();
        toolbarHostPanel.setLayout(new VerticalFlowLayout());
        // first is the language used for the PSI file; second is the file type the editor field
        // opens with.
        Pair<Language, FileType> language = MybatisSupportChecker.getSqlLanguage();
        PsiFile psiFile = PsiFileFactory.getInstance(project).createFileFromText("mybatis.sql", language.first, "");
        this.psiFile = psiFile;
        Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        this.document = document;

        // createEditor runs each time EditorTextField creates its underlying editor, so these
        // settings and the popup handler are applied to every editor it builds.
        sqlEditor = new EditorTextField(document, project, language.second) {
            @Override
            protected EditorEx createEditor() {
                EditorEx editor = super.createEditor();
                editor.setVerticalScrollbarVisible(true);
                editor.setHorizontalScrollbarVisible(true);
                editor.setCaretEnabled(true);
                editor.setCaretVisible(true);
                editor.getSettings().setLineNumbersShown(true);
                // Installs the context menu built by the group below.
                editor.installPopupHandler(
                        new ContextMenuPopupHandler() {
                            @Override
                            public @Nullable ActionGroup getActionGroup(@NotNull EditorMouseEvent event) {
                                return new ActionGroup() {
                                    @Override
                                    public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) {
                                        CopySqlAction copySqlAction = new CopySqlAction(sqlEditor);
                                        RunSqlAction runSqlAction = new RunSqlAction(sqlEditor);
                                        ReformatAction reformatAction = new ReformatAction(sqlEditor);
                                        JumpToXmlAction jumpToXmlAction = new JumpToXmlAction(sqlEditor);
                                        ClearAllAction clearAllAction = new ClearAllAction(sqlEditor);

                                        ScrollToTheEndToolbarAction showEditorToTheEndComp = new ScrollToTheEndToolbarAction(editor);
                                        return Lists.newArrayList(copySqlAction, runSqlAction, jumpToXmlAction, reformatAction, clearAllAction, showEditorToTheEndComp).toArray(new AnAction[0]);
                                    }
                                };
                            }
                        }
                );
                return editor;
            }
        };
        // Multi-line mode lets whole logged statements show across lines; autoscroll lets the
        // field scroll when a drag passes its edge.
        sqlEditor.setOneLineMode(false);
        sqlEditor.setAutoscrolls(true);
        // sqlEditor already exists at this point, which the toolbar actions built here need.
        this.actionPanel = createActionPanel(toolbarHostPanel);
    }

    @NotNull
    public JPanel createActionPanel(JPanel contentPanel) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // The true flag makes this a popup group.
        DefaultActionGroup defaultActionGroup = new DefaultActionGroup("MybatisCodeHelper.MybatisLogGroup", true);
        // The add order is the button order on the toolbar: clear logs, convert log to SQL, clear
        // all, panel toggle, scroll to end.
        defaultActionGroup.add(new ClearLogsAction());
        defaultActionGroup.add(new ConvertLogToSqlAction(MessageBundle.message("startConvertLogToSql")));
        defaultActionGroup.add(new ClearAllAction(sqlEditor));
        defaultActionGroup.add(new PanelToggleAction(contentPanel));
        defaultActionGroup.add(new ScrollToEndAction(sqlEditor));


        ActionManager actionManager = ActionManager.getInstance();
        // ListGroup is the toolbar's place name, and true lays the toolbar out horizontally.
        ActionToolbar toolbar = actionManager.createActionToolbar("ListGroup", defaultActionGroup, true);
        // Toolbar actions take their data context from sqlEditor.
        toolbar.setTargetComponent(sqlEditor);
        // Auto layout lets the toolbar wrap its buttons into further rows when the width runs out.
        toolbar.setLayoutPolicy(ActionToolbar.AUTO_LAYOUT_POLICY);
        JComponent component = toolbar.getComponent();
        // With no border and no opaque background, the toolbar takes on the host panel's look.
        component.setBorder(null);
        component.setOpaque(false);
        panel.add(component, BorderLayout.CENTER);


        JCheckBox removeDuplicateButton = new JCheckBox(MessageBundle.message("removeDuplicate"));

        // The checkbox starts from this state object and writes back into it. Every toggle also
        // resets LogCounters.parsedLines to 0.
        MybatisCodeHelperLogSettingState state = MybatisCodeHelperLogSettingState.getInstance(project).getState();
        removeDuplicateButton.setSelected(state.getRemoveDuplicateSql());
        removeDuplicateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                state.setRemoveDuplicateSql(removeDuplicateButton.isSelected());
                LogCounters.parsedLines = 0;
            }
        });
        panel.add(removeDuplicateButton, BorderLayout.WEST);
        return panel;

    }


    /**
     * initSqlEditor must come first, because actionPanel and sqlEditor are placed into the first
     * tab below. The tabs are added in the order Sql, Text to convert, then sql and parameter.
     */
    private void initComponents() {
        initSqlEditor();

        //======== this ========
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));

        //======== tabbedPane ========
        {
            tabbedPane = new JTabbedPane();

            //======== panel1 ========
            {
                JPanel panel1 = new JPanel();
                panel1.setLayout(new BorderLayout(0, 0));
                tabbedPane.addTab("Sql", panel1);
                // The toolbar row sits above the editor, which fills the rest of the Sql tab.
                panel1.add(this.actionPanel, BorderLayout.NORTH);
                panel1.add(sqlEditor, BorderLayout.CENTER);
            }
            rootPanel.add(tabbedPane, BorderLayout.CENTER);

            //======== panel2 ========
            {
                JPanel panel2 = new JPanel();
                // Three rows: the label in row 0, the scrolling text area in row 1 and the button
                // row in row 2.
                panel2.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
                tabbedPane.addTab("Text to convert", panel2);

                //======== panel3 ========
                {
                    JPanel panel3 = new JPanel();
                    // One row, four columns: a growing spacer in column 0 pushes Convert And Copy
                    // (1), Convert To Sql (2) and Clear (3) to the right.
                    panel3.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1));
                    panel2.add(panel3, new GridConstraints(2, 0, 1, 1,
                            GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                            null, null, null, 0, false));

                    //---- convertToSqlButton ----
                    convertToSqlButton = new JButton();
                    convertToSqlButton.setText("Convert To Sql");
                    panel3.add(convertToSqlButton, new GridConstraints(0, 2, 1, 1,
                            GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                            null, null, null, 0, false));
                    panel3.add(new Spacer(), new GridConstraints(0, 0, 1, 1,
                            GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                            GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                            null, null, null, 0, false));

                    //---- clearButton ----
                    clearButton = new JButton();
                    clearButton.setText("Clear");
                    panel3.add(clearButton, new GridConstraints(0, 3, 1, 1,
                            GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                            null, null, null, 0, false));

                    //---- convertAndCopyButton ----
                    convertAndCopyButton = new JButton();
                    convertAndCopyButton.setText("Convert And Copy");
                    panel3.add(convertAndCopyButton, new GridConstraints(0, 1, 1, 1,
                            GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                            null, null, null, 0, false));
                }

                //======== scrollPane1 ========
                {
                    JScrollPane scrollPane1 = new JScrollPane();
                    // Only this row uses WANT_GROW, so the text area takes the tab's extra height,
                    // while the label and button rows keep their sizes.
                    panel2.add(scrollPane1, new GridConstraints(1, 0, 1, 1,
                            GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW,
                            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW,
                            null, null, null, 0, false));

                    //---- textToConvertArea ----
                    textToConvertArea = new JTextArea();
                    scrollPane1.setViewportView(textToConvertArea);
                }

                //---- label1 ----
                JLabel label1 = new JLabel();
                label1.setText("mybatis log text containg Preparing and Parameters:");
                panel2.add(label1, new GridConstraints(0, 0, 1, 1,
                        GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                        null, null, null, 0, false));
            }

            //======== panel2 ========
            {
                // A second local panel2, scoped to this block and separate from the Text to
                // convert panel.
                JPanel panel2 = new JPanel();
                // Two rows: the label, example and input group in row 0 and the Convert button in
                // row 1.
                panel2.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));

                //======== panel5 ========
                JPanel panel5 = new JPanel();
                {
                    panel5.setLayout(new BorderLayout(0, 0));

                    //======== panel7 ========
                    JPanel panel7 = new JPanel();
                    {
                        // The hint label goes in column 0 and the example button in column 1.
                        panel7.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));

                        //---- exampleButton ----
                        exampleButton = new JButton();
                        exampleButton.setText("example");
                        panel7.add(exampleButton, new GridConstraints(0, 1, 1, 1,
                                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                                null, null, null, 0, false));

                        //---- label4 ----
                        JLabel label4 = new JLabel();
                        label4.setText("support multi line parameter");
                        panel7.add(label4, new GridConstraints(0, 0, 1, 1,
                                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                                null, null, null, 0, false));
                    }
                    panel5.add(panel7, BorderLayout.NORTH);

                    //======== panel8 ========
                    JPanel panel8 = new JPanel();
                    {
                        // A 2x2 grid with labels in column 0 and the sql and parameter text areas
                        // in column 1. Each area has a preferred size of 150 by 50 and grows both
                        // ways.
                        panel8.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));

                        //---- label2 ----
                        JLabel label2 = new JLabel();
                        label2.setText("sql");
                        panel8.add(label2, new GridConstraints(0, 0, 1, 1,
                                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                                null, null, null, 0, false));

                        //---- sqlTextArea ----
                        sqlTextArea = new JTextArea();
                        panel8.add(sqlTextArea, new GridConstraints(0, 1, 1, 1,
                                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW,
                                null, new Dimension(150, 50), null, 0, false));

                        //---- label3 ----
                        JLabel label3 = new JLabel();
                        label3.setText("parameter");
                        panel8.add(label3, new GridConstraints(1, 0, 1, 1,
                                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                                null, null, null, 0, false));

                        //---- parameterTextArea ----
                        parameterTextArea = new JTextArea();
                        panel8.add(parameterTextArea, new GridConstraints(1, 1, 1, 1,
                                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW,
                                null, new Dimension(150, 50), null, 0, false));
                    }
                    panel5.add(panel8, BorderLayout.CENTER);
                }
                panel2.add(panel5, new GridConstraints(0, 0, 1, 1,
                        GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        null, null, null, 0, false));

                //---- convertButton ----
                convertButton = new JButton();
                convertButton.setText("Convert");
                // Anchored west and not filled, so the button keeps its own width.
                panel2.add(convertButton, new GridConstraints(1, 0, 1, 1,
                        GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                        null, null, null, 0, false));
                // This tab is added only after its contents are built, and it comes last in the
                // tab order.
                tabbedPane.addTab("sql and parameter", panel2);
            }
        }
    }


    /**
     * Returns the same root panel as getPanel but registers nothing with SqlLogFile.
     */
    public JComponent getComponent() {
        return rootPanel;
    }

}
