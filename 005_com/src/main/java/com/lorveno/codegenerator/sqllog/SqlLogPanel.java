/*
 * Builds the Swing component that shows one logged sql statement: an in-memory sql file holding a
 * title comment and the sql, an editor bound to that file's document, and a toolbar of copy, run
 * and scroll actions below it. The constructor does all the building through initLayout, so the
 * getters return built parts once it finishes.
 */
package com.lorveno.codegenerator.sqllog;

import com.lorveno.codegenerator.dialect.MybatisSupportChecker;
import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.ui.EditorTextField;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Shows one logged sql statement in a sql editor with a toolbar below it.
 */
public class SqlLogPanel {

    private JPanel panel;

    private EditorTextField editorField;

    private JPanel   toolbarPanel;

    private PsiFile psiFile;

    private Project  project;


    private String  title;

    private String  sql;

    private Document document;


    public SqlLogPanel(Project project, String title, String sql) {
        this.project = project;
        this.title = title;
        this.sql = sql;
        initLayout();
    }

    /**
     * Returns the sql as given, without the title comment that the editor text adds.
     */
    public String getSql() {
        return sql;
    }

    public EditorTextField getEditorField() {
        return editorField;
    }

    public JPanel getPanel() {
        return panel;
    }

    public PsiFile getPsiFile() {
        return psiFile;
    }

    private void initEditor() {
        String text = "/* " + title + " */\n" + sql;
        // The pair's language parses the file and its file type drives the editor's highlighting.
        Pair<Language, FileType> dialectPair = MybatisSupportChecker.getSqlLanguage();
        final PsiFile psiFile = PsiFileFactory.getInstance(project).createFileFromText("mybatis.sql", dialectPair.first, text);
        this.psiFile = psiFile;
        // The editor gets the file's own document, so its edits reach the PSI that ReformatAction
        // reformats.
        document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        editorField = new EditorTextField(document, project, dialectPair.second) {
            @Override
            protected EditorEx createEditor() {
                EditorEx editor = super.createEditor();
                // The vertical scrollbar is forced on each time the field creates its editor.
                editor.setVerticalScrollbarVisible(true);
                return editor;
            }
        };
        editorField.setOneLineMode(false);
        editorField.setAutoscrolls(true);
        toolbarPanel = new JPanel();
        toolbarPanel.setLayout(new BorderLayout());
        DefaultActionGroup group = new DefaultActionGroup("MybatisCodeHelper.MybatisLogOneGroup", true);
        group.add(new CopySqlAction(editorField));
        group.add(new RunSqlAction(editorField));
        // This action asks editorField for its editor when it runs, as the field makes its editor
        // only once it is shown.
        group.add(new ScrollToEndAction(editorField));
        ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("MybatisRunnerActions", group, true);
        // Targeting the editor field gives the toolbar's actions a data context taken from the
        // editor.
        toolbar.setTargetComponent(editorField);
        toolbar.setLayoutPolicy(ActionToolbar.AUTO_LAYOUT_POLICY);
        JComponent component = toolbar.getComponent();
        component.setBorder(null);
        component.setOpaque(false);
        toolbarPanel.add(component, BorderLayout.CENTER);
    }


    private void initLayout() {
        // initEditor must run first, because editorField and toolbarPanel are added to the panel
        // just below.
        initEditor();
        panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 0));
        // The string constraints "Center" and "South" are the values of BorderLayout.CENTER and
        // BorderLayout.SOUTH.
        panel.add(editorField, "Center");
        panel.add(toolbarPanel, "South");
    }

    /**
     * Returns the same panel as getPanel.
     */
    public JComponent getComponent(){
        return this.panel;
    }

}
