/*
 * Finishes a completion insert inside a brace placeholder, reached through handleInsert. It either
 * closes the placeholder or appends a dot and reopens completion so a property path can go on.
 * With no type, or when isChainable accepts the type, insertClosingBrace adds "} " or steps past
 * an existing '}'. For any other type, it writes "." at the tail and schedules the completion
 * popup again.
 */
package com.lorveno.codegenerator.view.editor;

import com.lorveno.codegenerator.completion2.ParamCompletion;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupItem;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTypesUtil;

public class ChainCompletionInsertHandler<T extends LookupElement> implements InsertHandler{

    /**
     * Shared handler with no type, so every insert through it takes the closing-brace path.
     */
    public static ChainCompletionInsertHandler<LookupItem> INSTANCE = new ChainCompletionInsertHandler<>();
    /**
     * Type of the completed value; null means the choice is never followed by a dot.
     */
    private PsiType type = null;
    public ChainCompletionInsertHandler(){

    }

    public ChainCompletionInsertHandler(PsiType type){
        this.type = type;
    }
    @Override
    public void handleInsert(final InsertionContext context, final LookupElement item) {
        Editor editor = context.getEditor();
        Document document = editor.getDocument();
        // Commits the document first so the tail offset and text read below match the inserted
        // lookup string.
        context.commitDocument();
        if(type == null){
            insertClosingBrace(context, editor, document);
            return;
        }
        if(isChainable()){
            insertClosingBrace(context, editor, document);
        }else{
            // insert the point!!
            document.replaceString(context.getTailOffset(), context.getTailOffset(), ".");
            // move cursor there.
            editor.getCaretModel().moveToOffset(context.getTailOffset());
            // show completion again
            AutoPopupController.getInstance(context.getProject()).scheduleAutoPopup(editor);
        }
    }

    /**
     * True for arrays, primitives and anything ParamCompletion treats as simple. These values have
     * no members worth completing, so the placeholder is closed instead of extended.
     */
    private boolean isChainable() {
        if(type instanceof PsiArrayType  || type instanceof PsiPrimitiveType){
            return true;
        }
        PsiClass psiClass = PsiTypesUtil.getPsiClass(type);
        if(ParamCompletion.INSTANCE.isSimpleType(type,psiClass)){
            return true;
        }
        return false;
    }

    /**
     * Either way the caret ends two characters past the tail. With tail 12: plain text gets "} "
     * at 12..13 and the caret at 14. If a '}' already sits at 12, a space goes at 13 and the caret
     * moves to 14.
     */
    private void insertClosingBrace(InsertionContext context, Editor editor, Document document) {
        int tailOffset = context.getTailOffset();
        // The length check guards charAt when the tail is at the very end of the document.
        if(document.getText().length() > context.getTailOffset() && document.getText().charAt(context.getTailOffset()) == '}'){
            // insert a space
            document.replaceString(tailOffset+1, tailOffset+1, " ");
            editor.getCaretModel().moveToOffset(tailOffset+2);
            return;
        }
        document.replaceString(tailOffset, tailOffset, "} ");
        editor.getCaretModel().moveToOffset(tailOffset+2);
    }
}
