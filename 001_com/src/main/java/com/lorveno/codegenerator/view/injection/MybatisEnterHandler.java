/*
 * Handles Enter in SQL, injected SQL and LanguageFile files whose top-level file is a MyBatis
 * mapper. Other files pass through with Continue. Edits go to the editor currently selected in
 * FileEditorManager, not the possibly injected editor passed in. When the profile's
 * getDisAbleEnterTypeHandler is set, a newline is always inserted by hand. Otherwise the platform
 * "EditorEnter" handler runs first, and the manual insert is a fallback for when the caret did not
 * move. isAfterXmlTagClose and isCaretAtTagEnd spot a caret sitting between an open tag and its
 * close tag, which gets an indent-adjusted newline instead.
 */
package com.lorveno.codegenerator.view.injection;

import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.lorveno.codegenerator.lexer.InjectedSqlFile;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegateAdapter;
import com.intellij.lang.parsing.LanguageFile;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.sql.psi.SqlFile;

import org.jetbrains.annotations.NotNull;

public class MybatisEnterHandler extends EnterHandlerDelegateAdapter {
    /**
     * Key named for MyBatis Enter processing; no code here reads or writes it.
     */
    public static final Key<Boolean> MYBATIS_ENTER_KEY = Key.create("MybatisEnterStatementProcessing");
    public static Logger LOG = Logger.getInstance(MybatisEnterHandler.class);
    @Override
    public Result preprocessEnter(@NotNull PsiFile file, @NotNull Editor editor, @NotNull Ref<Integer> caretOffsetRef, @NotNull Ref<Integer> caretAdvanceRef, @NotNull DataContext dataContext, EditorActionHandler originalHandler) {
        Profile profile = SettingsProvider.getProfile();
        // Only plain SQL, injected SQL and OGNL files are handled; any other file goes on to the
        // other delegates.
        if (!(file instanceof SqlFile || file instanceof InjectedSqlFile || file instanceof LanguageFile)) {
            return Result.Continue;
        }
        final Project p = file.getProject();
        // The injected fragment's host file is what XmlMapperUtil checks and what indentation is
        // computed against.
        final PsiFile topLevelFile = InjectedLanguageManager.getInstance(p).getTopLevelFile(file);
        if (XmlMapperUtil.isMapperFile(topLevelFile)) {
            Editor selectedTextEditor = FileEditorManager.getInstance(p).getSelectedTextEditor();
            CaretModel caretModel = selectedTextEditor.getCaretModel();
            // This branch never calls the platform Enter handler.
            if(profile.getDisAbleEnterTypeHandler()){
                int currentOffset = caretModel.getCurrentCaret().getOffset();
                // Between "<a>" and "</a>": insert a newline and re-indent the new line. Returning
                // DefaultForceIndent then lets the platform's default Enter processing go on, with
                // indentation forced.
                if (isAfterXmlTagClose(p, selectedTextEditor, topLevelFile, currentOffset)) {
                    selectedTextEditor.getDocument().replaceString(currentOffset, currentOffset, "\n");
                    if(p!=null){
                        CodeStyleManager.getInstance(p).adjustLineIndent(selectedTextEditor.getDocument(), currentOffset + 1);
                    }
                    return Result.DefaultForceIndent;
                }
                // The new line copies the current line's indent. At offset 40 with indent "    ",
                // '\n' goes at 40, the indent at 41..44, and the caret ends at 45. Stop keeps the
                // default Enter from adding another line.
                String indent = CodeStyleManager.getInstance(p).getLineIndent(topLevelFile, currentOffset);
                selectedTextEditor.getDocument().replaceString(currentOffset, currentOffset, "\n");
                Integer offset = currentOffset + 1;
                if (indent != null) {
                    selectedTextEditor.getDocument().replaceString(currentOffset + 1, currentOffset + 1, indent);
                    offset = offset + indent.length();
                }
                selectedTextEditor
                        .getCaretModel()
                        .moveToOffset(offset);
                return Result.Stop;
            }
            if (selectedTextEditor != null) {
                int currentOffset = caretModel.getCurrentCaret().getOffset();
                // The platform's own Enter action, run directly against the top-level editor so
                // that the mapper XML, not the injected fragment, gets the newline.
                EditorActionHandler actionHandler = getEnterActionHandler();
                if (profile.getDebugMode())
                    LOG.info("Current enter action handler is:" + actionHandler.getClass());
                actionHandler.execute(selectedTextEditor, caretModel.getCurrentCaret(), dataContext);
                // An unchanged caret offset is taken to mean the platform handler did nothing, so
                // the same manual insert as above is done.
                if (caretModel.getCurrentCaret().getOffset() == currentOffset) {
                    if (profile.getDebugMode())
                        LOG.info("Mybatis Enter typeHandler offset is Equals:" + actionHandler.getClass());
                    // Enter handler didn't work and did not handle -> do it manually
                    int currentOffset1 = caretModel.getCurrentCaret().getOffset();
                    if (isAfterXmlTagClose(p, selectedTextEditor, topLevelFile, currentOffset1)) {
                        selectedTextEditor.getDocument().replaceString(currentOffset1, currentOffset1, "\n");
                        if(p!=null){
                            CodeStyleManager.getInstance(p).adjustLineIndent(selectedTextEditor.getDocument(), currentOffset1 + 1);
                        }
                        return Result.DefaultForceIndent;
                    }

                    String indent = CodeStyleManager.getInstance(p).getLineIndent(topLevelFile, currentOffset1);
                    selectedTextEditor.getDocument().replaceString(currentOffset1, currentOffset1, "\n");
                    Integer offset = currentOffset1 + 1;
                    if (indent != null) {
                        selectedTextEditor.getDocument().replaceString(currentOffset1 + 1, currentOffset1 + 1, indent);

                        offset = offset + indent.length();
                    }
                    selectedTextEditor
                            .getCaretModel()
                            .moveToOffset(offset);
                    return Result.Stop;
                }
                // After the platform handler did the work, the profile decides whether other
                // delegates and the default processing still run.
                if(profile.getContinueEnterTypeHandler()){
                    return Result.Continue;
                }else{
                    return Result.Stop;
                }

            }
        }
        return Result.Continue;
    }

    private static EditorActionHandler getEnterActionHandler() {
        EditorActionManager actionManager = EditorActionManager.getInstance();
        return actionManager.getActionHandler("EditorEnter");
    }

    /**
     * Determines if the caret sits right after an open tag that is directly followed by its close tag,
     * like &lt;tag&gt;|&lt;/tag&gt;.
     *
     * @return true if the caret is between the open tag and the close tag
     */
    private static boolean isAfterXmlTagClose(Project project, Editor editor, PsiFile file, int currentOffset) {
        // Offset 0 has no preceding character, which also keeps charAt below in range.
        if (currentOffset == 0) {
            return false;
        }
        final char charAt = editor.getDocument().getCharsSequence().charAt(currentOffset - 1);
        if (charAt != '>') {
            return false;
        }
        HighlighterIterator iterator = editor.getHighlighter().createIterator(currentOffset - 1);
        if (iterator.getTokenType() != XmlTokenType.XML_TAG_END) {
            return false;
        }
        // A '>' that ends a whole XmlTag element cannot have the tag's content after it.
        if (isCaretAtTagEnd(project, editor, file, iterator)) {
            return false;
        }

        // verify whether this is the close of open tag or close tag
        iterator.retreat();
        int advance = 1;
        while (!iterator.atEnd()) {
            IElementType tokenType = iterator.getTokenType();
            if (tokenType == XmlTokenType.XML_END_TAG_START) {
                // this is close tag
                return false;
            } else if (tokenType == XmlTokenType.XML_START_TAG_START) {
                // this is open tag
                break;
            }
            advance++;
            iterator.retreat();
        }
        // restore the iterator position
        for (int i = 0; i < advance; i++) {
            iterator.advance();
        }
        // One more step reaches the token after '>'. The caret is between tags only when that
        // token starts a close tag.
        iterator.advance();
        return !iterator.atEnd() && iterator.getTokenType() == XmlTokenType.XML_END_TAG_START;
    }

    private static boolean isCaretAtTagEnd(Project project, Editor editor, PsiFile file, HighlighterIterator iterator) {
        if (iterator.getTokenType() != XmlTokenType.XML_TAG_END) {
            return false;
        }
        // Committing first makes the PSI tree match the text the highlighter tokens were read
        // from.
        PsiDocumentManager documentManagerManager = PsiDocumentManager.getInstance(project);
        documentManagerManager.commitDocument(editor.getDocument());
        PsiElement element = file.findElementAt(iterator.getStart());
        if (element == null) {
            return false;
        }
        final PsiElement parent = element.getParent();
        // True when this '>' is the last character of its tag, as for a close tag, rather than the
        // end of an open tag whose element goes on after it.
        return parent instanceof XmlTag && parent.getTextRange().getEndOffset() == iterator.getEnd();
    }
}
