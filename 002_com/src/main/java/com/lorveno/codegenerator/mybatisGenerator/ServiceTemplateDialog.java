/*
 * Shows a read-only browser of the built-in service templates. Each ServiceTemplateType's default
 * text is loaded once in the constructor and listed on the left; the selected template is
 * previewed on the right in a highlighted viewer editor. initUi must run before init(), because
 * createCenterPanel just returns the panel built there. Selecting index 0 after init fills the
 * preview immediately. Each new selection releases the previous viewer before creating another,
 * and dispose releases the last one; the left-side action syncs the template files into the
 * project.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.mybatisGenerator.plugins.ServiceTemplateManager;
import com.lorveno.codegenerator.mybatisGenerator.plugins.ServiceTemplateType;
import com.lorveno.codegenerator.mybatisGenerator.merge.EditorConfigurer;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ServiceTemplateDialog extends DialogWrapper {

    private final Project project;
    private final List<TemplateItem> templates;
    private JPanel centerPanel;
    private JBList<TemplateItem> templateList;
    private JPanel previewPanel;
    private Editor previewEditor;

    public ServiceTemplateDialog(@NotNull Project project) {
        super(project, true);
        this.project = project;
        // Template text is read once here, so the preview shows the contents as of when the dialog
        // opened.
        templates = Arrays.stream(ServiceTemplateType.copyValues())
                .map(type -> new TemplateItem(type, ServiceTemplateManager.readDefaultTemplate(type)))
                .collect(Collectors.toList());
        initUi();
        setTitle("Built-in Service Templates");
        // OK is relabelled Close, since the dialog has nothing to apply.
        setOKButtonText("Close");
        init();
        // Guards against an empty type list. Setting the index fires the selection listener, which
        // builds the first preview.
        if (!templates.isEmpty()) {
            templateList.setSelectedIndex(0);
        }
    }

    private void initList() {
        templateList = new JBList<>(templates);
        templateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Shows each item's display name as its text and its default template path as the tooltip.
        templateList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof TemplateItem) {
                    TemplateItem item = (TemplateItem) value;
                    setText(item.getName());
                    setToolTipText(item.getDescription());
                }
                return component;
            }
        });
        templateList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Ignores interim events while the selection is still adjusting, so a single click
                // or drag builds only one preview.
                if (!e.getValueIsAdjusting()) {
                    TemplateItem selectedValue = templateList.getSelectedValue();
                    if (selectedValue != null) {
                        showTemplate(selectedValue);
                    }
                }
            }
        });
        previewPanel = new JPanel(new BorderLayout());
    }

    private void showTemplate(TemplateItem item) {
        // The previous viewer is released first; an editor from createViewer must be released
        // through EditorFactory, or it stays allocated.
        disposePreviewEditor();
        EditorFactory editorFactory = EditorFactory.getInstance();
        previewEditor = editorFactory.createViewer(editorFactory.createDocument(item.getContent()), project);
        EditorConfigurer.configure(previewEditor);
        ((EditorEx) previewEditor).setHighlighter(
                EditorHighlighterFactory.getInstance().createEditorHighlighter(project, item.getFileType()));
        ((EditorEx) previewEditor).setVerticalScrollbarVisible(true);
        ((EditorEx) previewEditor).setHorizontalScrollbarVisible(true);
        // Replaces the old viewer's component and re-lays out the panel so that the new one
        // appears.
        previewPanel.removeAll();
        previewPanel.add(previewEditor.getComponent(), BorderLayout.CENTER);
        previewPanel.revalidate();
        previewPanel.repaint();
    }

    private void disposePreviewEditor() {
        if (previewEditor != null) {
            EditorFactory.getInstance().releaseEditor(previewEditor);
            previewEditor = null;
        }
    }

    @Override
    protected @NotNull Action[] createLeftSideActions() {
        return new Action[]{new AbstractAction("Create Project Templates") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Passes the paths returned by syncTemplateFiles for this project to
                // saveTemplatePaths.
                ServiceTemplateManager.saveTemplatePaths(project, ServiceTemplateManager.syncTemplateFiles(project, true));
            }
        }};
    }

    @Override
    protected @Nullable JComponent createCenterPanel() {
        return centerPanel;
    }

    private void initUi() {
        initList();
        centerPanel = new JPanel(new BorderLayout(0, 6));
        centerPanel.setPreferredSize(new Dimension(1100, 720));

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // The list takes 32 percent of any extra width when the split pane is resized, and the
        // preview takes the rest.
        splitPane.setResizeWeight(0.32);
        splitPane.setLeftComponent(new JBScrollPane(templateList));
        splitPane.setRightComponent(previewPanel);

        centerPanel.add(splitPane, BorderLayout.CENTER);
    }

    public JComponent getCenterPanel() {
        return centerPanel;
    }

    @Override
    public void dispose() {
        // Releases the last preview editor before the dialog's own disposal.
        disposePreviewEditor();
        super.dispose();
    }

    /**
     * Pairs a template type with its loaded text. toString returns the display name, so the list
     * stays readable even without the renderer.
     */
    private static class TemplateItem {
        private final ServiceTemplateType type;
        private final String content;

        private TemplateItem(ServiceTemplateType type, String content) {
            this.type = type;
            this.content = content;
        }

        private String getName() {
            return type.getDisplayName();
        }

        private String getDescription() {
            return type.getDefaultTemplatePath();
        }

        private String getFileType() {
            return type.getFileName();
        }

        private String getContent() {
            return content;
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
