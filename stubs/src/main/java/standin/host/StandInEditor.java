// Part of the stand-in host: an editor over a document, as the IDE's EditorImpl is, plainly. Its component is a plain
// Swing text area showing the document's text; the caret and the selection are offsets into the document that follow
// its changes as the IDE's do. The editors of files (FileEditorManager), the viewers and editors that
// EditorFactory creates and the editor of an EditorTextField are these.
package standin.host;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorPopupHandler;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.tree.IElementType;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.awt.Font;

/**
 * Keeps one caret and one selection as plain offsets and moves them through follow on each
 * document change. After every change, and after every caret or selection call, it copies the
 * whole document text into the text area and reapplies the caret and selection, clamped to the
 * text's length. The caret, caret model and selection model objects are views over those three
 * fields. A selection exists only while its ends differ; otherwise its start and end read as the
 * caret. A file's editor gets a lexer highlighter when it is created.
 */
public class StandInEditor extends EditorImpl implements EditorEx {
    private final Document document;
    private final Project project;
    private final VirtualFile file;
    private final JTextArea textArea;
    private final JScrollPane component;
    private EditorHighlighter highlighter;
    private volatile boolean released;
    private int caret;
    private int selectionStart;
    private int selectionEnd;

    public StandInEditor(Document document, Project project, VirtualFile file, boolean viewer) {
        this.document = document;
        this.project = project;
        this.file = file;
        textArea = new JTextArea(document.getText(), 20, 80);
        textArea.setEditable(!viewer);
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
        component = new JScrollPane(textArea);
        document.addDocumentListener(new DocumentListener() {
            @Override
            public void documentChanged(DocumentEvent event) {
                if (released) {
                    return;
                }
                caret = follow(caret, event);
                selectionStart = follow(selectionStart, event);
                selectionEnd = follow(selectionEnd, event);
                show();
            }
        });
        if (file != null) {
            setHighlighter(highlighter(project, file.getName()));
        }
    }

    /** An offset after the changed range moves with the text; one inside it goes to the changed text's end. */
    private static int follow(int offset, DocumentEvent event) {
        int start = event.getOffset();
        if (offset < start || offset == start && event.getOldLength() > 0) {
            return offset;
        }
        return offset >= start + event.getOldLength() ? offset + event.getNewLength() - event.getOldLength() : start + event.getNewLength();
    }

    /** The text area shows the document's text, its caret and selection. */
    private void show() {
        textArea.setText(document.getText());
        int length = textArea.getDocument().getLength();
        if (selectionStart != selectionEnd) {
            textArea.select(Math.min(selectionStart, length), Math.min(selectionEnd, length));
        } else {
            textArea.setCaretPosition(Math.min(caret, length));
        }
    }

    /** The file's place in the project and its line (1-based) at an offset, as a user reads it in the IDE. */
    public static String where(Project project, VirtualFile file, Document document, int offset) {
        String path = file.getPath();
        String base = project == null ? null : project.getBasePath();
        if (base != null && path.startsWith(base + "/")) {
            path = path.substring(base.length() + 1);
        }
        return document == null ? path : path + ":" + (document.getLineNumber(Math.min(offset, document.getTextLength())) + 1);
    }

    /** Places the caret at "LINE:COL" or selects "LINE:COL-LINE:COL" (the caret at its end), 1-based as the IDE's status bar shows them. */
    public void place(String caretOrSelection) {
        String[] ends = caretOrSelection.split("-");
        int[] offsets = new int[ends.length];
        for (int i = 0; i < ends.length; i++) {
            String[] lineColumn = ends[i].split(":");
            offsets[i] = offsetOf(Integer.parseInt(lineColumn[0].trim()), lineColumn.length > 1 ? Integer.parseInt(lineColumn[1].trim()) : 1);
        }
        if (offsets.length > 1) {
            select(offsets[0], offsets[1]);
        } else {
            setCaret(offsets[0]);
        }
    }

    private int offsetOf(int line, int column) {
        if (line < 1 || line > Math.max(document.getLineCount(), 1)) {
            throw new IllegalArgumentException("no line " + line + " in " + (file == null ? "the document" : file.getName()));
        }
        int offset = document.getLineCount() == 0 ? 0 : document.getLineStartOffset(line - 1) + column - 1;
        return Math.max(0, Math.min(offset, document.getLineCount() == 0 ? 0 : document.getLineEndOffset(line - 1)));
    }

    public void setCaret(int offset) {
        caret = offset;
        selectionStart = selectionEnd = offset;
        show();
    }

    /** Selects from start to end, the caret at the end, as a selection made with the mouse from start. */
    public void select(int start, int end) {
        selectionStart = Math.min(start, end);
        selectionEnd = Math.max(start, end);
        caret = end;
        show();
    }

    /** The editor is closed: it no longer follows its document. */
    public void release() {
        released = true; // the document keeps its listeners
    }

    public VirtualFile getVirtualFile() {
        return file;
    }

    @Override
    public Document getDocument() {
        return document;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    private final Caret theCaret = new Caret() {
        @Override
        public CaretModel getCaretModel() {
            return caretModel;
        }

        @Override
        public int getOffset() {
            return caret;
        }

        @Override
        public int getSelectionStart() {
            return selectionModel.getSelectionStart();
        }

        @Override
        public int getSelectionEnd() {
            return selectionModel.getSelectionEnd();
        }

        @Override
        public String getSelectedText() {
            return selectionModel.getSelectedText();
        }
    };

    private final CaretModel caretModel = new CaretModel() {
        @Override
        public int getOffset() {
            return caret;
        }

        @Override
        public void moveToOffset(int offset) {
            caret = Math.max(0, Math.min(offset, document.getTextLength()));
            show();
        }

        @Override
        public Caret getCurrentCaret() {
            return theCaret;
        }
    };

    private final SelectionModel selectionModel = new SelectionModel() {
        @Override
        public boolean hasSelection() {
            return selectionStart != selectionEnd;
        }

        @Override
        public int getSelectionStart() {
            return hasSelection() ? selectionStart : caret;
        }

        @Override
        public int getSelectionEnd() {
            return hasSelection() ? selectionEnd : caret;
        }

        @Override
        public String getSelectedText() {
            return hasSelection() ? document.getText().substring(selectionStart, selectionEnd) : null;
        }

        @Override
        public void removeSelection() {
            selectionStart = selectionEnd = caret;
            show();
        }

        @Override
        public void setSelection(int startOffset, int endOffset) {
            selectionStart = Math.min(startOffset, endOffset);
            selectionEnd = Math.max(startOffset, endOffset);
            show();
        }
    };

    @Override
    public CaretModel getCaretModel() {
        return caretModel;
    }

    @Override
    public SelectionModel getSelectionModel() {
        return selectionModel;
    }

    @Override
    public ScrollingModel getScrollingModel() {
        // The scroll type is ignored and the text area's caret is set to the editor's caret. The
        // IDE's editor instead scrolls as the type asks, for example centred or just made visible.
        return (ScrollType scrollType) -> textArea.setCaretPosition(Math.min(caret, textArea.getDocument().getLength()));
    }

    @Override
    public EditorSettings getSettings() {
        // A new settings object is made on each call, and only the tab size reaches the text area.
        // Line numbers are never shown here, whereas the IDE's editor shows them in its gutter.
        return new EditorSettings() {
            @Override
            public void setLineNumbersShown(boolean shown) {
            }

            @Override
            public void setTabSize(int tabSize) {
                textArea.setTabSize(tabSize);
            }
        };
    }

    @Override
    public EditorHighlighter getHighlighter() {
        return highlighter;
    }

    @Override
    public void setHighlighter(EditorHighlighter highlighter) {
        this.highlighter = highlighter;
        if (highlighter instanceof LexerHighlighter) {
            ((LexerHighlighter) highlighter).document = document;
        }
    }

    @Override
    public void setOneLineMode(boolean oneLineMode) {
        textArea.setRows(oneLineMode ? 1 : 20);
        textArea.setLineWrap(false);
    }

    @Override
    public void setVerticalScrollbarVisible(boolean visible) {
        component.setVerticalScrollBarPolicy(visible ? JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED : JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    }

    @Override
    public void setHorizontalScrollbarVisible(boolean visible) {
        component.setHorizontalScrollBarPolicy(visible ? JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED : JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }

    @Override
    public void setFontSize(int fontSize) {
        textArea.setFont(textArea.getFont().deriveFont((float) fontSize));
    }

    /**
     * Ignored here; the IDE's editor turns its caret off with it.
     */
    @Override
    public void setCaretEnabled(boolean enabled) {
    }

    @Override
    public void setCaretVisible(boolean visible) {
        textArea.getCaret().setVisible(visible);
    }

    /** The popup menu of the editor: it opens on a right click, which no one gives here. */
    @Override
    public void installPopupHandler(EditorPopupHandler popupHandler) {
    }

    @Override
    public String toString() {
        return "editor on " + (file != null ? file.getPath() : "a document");
    }

    /**
     * The highlighter of a file name: the tokens of its language's lexer (the parser definition's, as the core has
     * them) over the text of the editor it is set on; none for a file type without a language or parser here.
     */
    public static EditorHighlighter highlighter(Project project, String fileName) {
        if (!(FileTypeRegistry.getInstance().getFileTypeByFileName(fileName) instanceof LanguageFileType)) {
            return null;
        }
        LanguageFileType type = (LanguageFileType) FileTypeRegistry.getInstance().getFileTypeByFileName(fileName);
        ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(type.getLanguage());
        return definition == null ? null : new LexerHighlighter(definition.createLexer(project));
    }

    /** Walks the tokens of a lexer over the text of the editor it is set on. */
    private static final class LexerHighlighter implements EditorHighlighter {
        private final Lexer lexer;
        private Document document;

        LexerHighlighter(Lexer lexer) {
            this.lexer = lexer;
        }

        /**
         * Lexes the whole document anew on each call, whereas the IDE's highlighter keeps its
         * tokens and relexes only what a change touched. The iterator starts at the first token
         * that ends after the offset, or at the end if no token does.
         */
        @Override
        public HighlighterIterator createIterator(int startOffset) {
            java.util.List<int[]> bounds = new java.util.ArrayList<>();
            java.util.List<IElementType> types = new java.util.ArrayList<>();
            lexer.start(document == null ? "" : document.getCharsSequence());
            int index = -1;
            for (; lexer.getTokenType() != null; lexer.advance()) {
                if (index < 0 && lexer.getTokenEnd() > startOffset) {
                    index = types.size();
                }
                bounds.add(new int[]{lexer.getTokenStart(), lexer.getTokenEnd()});
                types.add(lexer.getTokenType());
            }
            int first = index < 0 ? types.size() : index;
            return new HighlighterIterator() {
                private int at = first;

                @Override
                public int getStart() {
                    return bounds.get(at)[0];
                }

                @Override
                public int getEnd() {
                    return bounds.get(at)[1];
                }

                @Override
                public IElementType getTokenType() {
                    return types.get(at);
                }

                @Override
                public void advance() {
                    at++;
                }

                @Override
                public void retreat() {
                    at--;
                }

                @Override
                public boolean atEnd() {
                    return at < 0 || at >= types.size();
                }
            };
        }
    }
}
