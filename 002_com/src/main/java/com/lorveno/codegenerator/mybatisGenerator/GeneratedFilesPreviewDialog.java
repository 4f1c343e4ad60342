/*
 * Shows the files under a generated output folder in a modal dialog, with a sorted path list on
 * the left and a read-only highlighted viewer on the right. The file list is collected once in the
 * constructor. Selecting an entry reads that file as UTF-8 and passes it to showContent, which
 * releases the previous viewer first, so at most one viewer is alive at a time. Left-side actions
 * open the folder as a project in the IDE or in the system file browser. dispose releases the last
 * viewer.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.mapper.MessageBundle;
import com.lorveno.codegenerator.completion2.CodeGenUtils;
import com.lorveno.codegenerator.mybatisGenerator.merge.EditorConfigurer;
import com.intellij.ide.impl.ProjectUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighterFactory;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import kotlin.text.Charsets;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GeneratedFilesPreviewDialog extends DialogWrapper {

    private final Project project;

    private final Path generatedFolder;

    /**
     * This is a snapshot taken at construction; files added or removed on disk later are not
     * shown.
     */
    private final List<GeneratedFileItem> files;

    private JPanel rootPanel;

    private JBList<GeneratedFileItem> fileList;

    private JPanel previewPanel;

    /**
     * Holds the current viewer, which this dialog owns; it is null before the first display and
     * after a release.
     */
    private Editor editor;

    private JLabel folderLabel;

    /**
     * Throws IOException if walking the folder fails. The first entry is selected only after init,
     * so the selection listener fills the preview; an empty folder gets a placeholder text
     * instead.
     */
    public GeneratedFilesPreviewDialog(@NotNull Project project, @NotNull Path generatedFolder) throws IOException {
        super(project, true);
        this.project = project;
        this.generatedFolder = generatedFolder;
        this.files = listFiles(generatedFolder);
        initLayout();

        setTitle("Generated Files Preview");
        setOKButtonText("Close");
        init();

        if (!files.isEmpty()) {
            // Selecting an entry fires the list listener, which renders that file.
            fileList.setSelectedIndex(0);
        } else {
            showContent("preview.txt", "No generated files.", PlainTextFileType.INSTANCE);
        }
    }

    /**
     * Walks the folder recursively, keeps only regular files and sorts them by their relative path
     * as a string, so a/B.java comes before b/A.java. Files.walk keeps directory handles open,
     * which is why the stream is closed by try-with-resources.
     */
    private static List<GeneratedFileItem> listFiles(Path generatedFolder) throws IOException {
        try (Stream<Path> stream = Files.walk(generatedFolder)) {
            return stream
                    .filter(Files::isRegularFile)
                    .sorted(Comparator.comparing(path -> generatedFolder.relativize(path).toString()))
                    .map(path -> new GeneratedFileItem(generatedFolder, path))
                    .collect(Collectors.toList());
        }
    }

    private void initFileList() {
        folderLabel = new JLabel("Generated folder: " + generatedFolder.toAbsolutePath());
        fileList = new JBList<>(files);
        fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Each row shows the path relative to the folder, with the absolute path as its tooltip.
        fileList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof GeneratedFileItem item) {
                    setText(item.getRelativePath());
                    setToolTipText(item.getAbsolutePath());
                }
                return component;
            }
        });
        fileList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Events fired while a selection is still changing are skipped, so each file is
                // read once per final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                GeneratedFileItem item = fileList.getSelectedValue();
                // The selection is null when it is cleared; the current viewer is then kept.
                if (item != null) {
                    showSelectedFile(item);
                }
            }
        });

        previewPanel = new JPanel(new BorderLayout());
    }

    private void showSelectedFile(GeneratedFileItem item) {
        // Any exception while reading the file is shown as a stack trace in the viewer instead of
        // the file, so the dialog stays usable.
        try (FileInputStream inputStream = new FileInputStream(item.getFile().toFile())) {
            // Line endings are converted to LF because editor documents accept only \n separators.
            String source = IOUtils.toString(inputStream, Charsets.UTF_8).replace("\r\n", "\n");
            FileType fileType = FileTypeManager.getInstance().getFileTypeByFileName(item.getFile().getFileName().toString());
            showContent(item.getFile().getFileName().toString(), source, fileType);
        } catch (Exception e) {
            showContent(item.getFile().getFileName().toString(), CodeGenUtils.INSTANCE.getStackTraceString(e), PlainTextFileType.INSTANCE);
        }
    }

    /**
     * Releases the previous viewer, creates a new read-only one and picks its highlighter from
     * fileName's extension, so preview.txt gets plain-text colouring.
     */
    private void showContent(String fileName, String render, FileType fileType) {
        releaseEditor2();
        EditorFactory factory = EditorFactory.getInstance();
        Document doc = factory.createDocument(render);
        editor = factory.createViewer(doc, project);
        EditorConfigurer.configure(editor);
        ((EditorEx) editor).setHighlighter(EditorHighlighterFactory.getInstance().createEditorHighlighter(project, fileName));
        ((EditorEx) editor).setVerticalScrollbarVisible(true);
        ((EditorEx) editor).setHorizontalScrollbarVisible(true);
        // After its children change, a container that is already showing must be revalidated and
        // repainted before the new viewer appears.
        previewPanel.removeAll();
        previewPanel.add(editor.getComponent(), BorderLayout.CENTER);
        previewPanel.revalidate();
        previewPanel.repaint();
    }

    /**
     * Setting the field to null makes a repeated call a no-op, so dispose can safely follow
     * showContent.
     */
    private void releaseEditor2() {
        if (editor != null) {
            EditorFactory.getInstance().releaseEditor(editor);
            editor = null;
        }
    }

    /**
     * These actions appear on the left side of the dialog's button bar.
     */
    @Override
    @NotNull
    protected Action[] createLeftSideActions() {
        return new Action[]{
                new AbstractAction(MessageBundle.message("openByIntellij")) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Opens the folder as a project in a new frame without closing any
                        // project.
                        ProjectUtil.openOrImport(generatedFolder.toAbsolutePath().toString(), null, true);
                    }
                },
                new AbstractAction(MessageBundle.message("openByExplorer")) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            Desktop desktop = Desktop.getDesktop();
                            desktop.open(generatedFolder.toFile());
                        } catch (IOException ex) {
                            // A failure to open the folder is reported in an error dialog
                            // containing the stack trace.
                            Messages.showErrorDialog(project, CodeGenUtils.INSTANCE.getStackTraceString(ex), "error");
                        }
                    }
                }
        };
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return rootPanel;
    }

    /**
     * initFileList must run first because it creates folderLabel, fileList and previewPanel. A
     * resize weight of 0.32 gives the list about a third of any extra width.
     */
    private void initLayout() {
        initFileList();
        rootPanel = new JPanel(new BorderLayout(0, 6));
        rootPanel.setPreferredSize(new Dimension(1100, 720));
        rootPanel.add(folderLabel, BorderLayout.NORTH);

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setResizeWeight(0.32);
        splitPane.setLeftComponent(new JBScrollPane(fileList));
        splitPane.setRightComponent(previewPanel);
        rootPanel.add(splitPane, BorderLayout.CENTER);
    }

    public JComponent getRootPanel() {
        return rootPanel;
    }

    /**
     * The viewer is released before DialogWrapper disposal, since editors from EditorFactory are
     * not freed automatically.
     */
    @Override
    public void dispose() {
        releaseEditor2();
        super.dispose();
    }

    /**
     * Pairs a file with the walk root so the list can show a short relative path; toString also
     * returns that path.
     */
    private static class GeneratedFileItem {
        private final Path root;

        private final Path file;

        private GeneratedFileItem(Path root, Path file) {
            this.root = root;
            this.file = file;
        }

        private Path getFile() {
            return file;
        }

        private String getRelativePath() {
            // Backslashes become slashes, so a Windows path shows as a/b/C.java.
            return root.relativize(file).toString().replace('\\', '/');
        }

        private String getAbsolutePath() {
            return file.toAbsolutePath().toString();
        }

        @Override
        public String toString() {
            return getRelativePath();
        }
    }
}
