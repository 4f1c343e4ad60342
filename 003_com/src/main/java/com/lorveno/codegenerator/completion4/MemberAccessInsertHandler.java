/*
 * Completion insert handler that runs after a lookup item is accepted. insertSuffix runs when
 * there is no PsiType, or when needsDotAccess reports true for the type: arrays, primitives, and
 * classes ParameterCompletion counts as simple. For any other type it appends a dot and reopens
 * the completion popup so a member can be picked next.
 */
package com.lorveno.codegenerator.completion4;

import com.lorveno.codegenerator.completion3.ParameterCompletion;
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

public class MemberAccessInsertHandler<T extends LookupElement> implements InsertHandler{

    private static final String closingText;

    /**
     * Stays null for the no-argument constructor, which routes every insert to insertSuffix.
     */
    private PsiType psiType = null;

    public MemberAccessInsertHandler() {
    }

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // decode the stored text in place
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 60;
                    break;
                case 4:
                    key = 40;
                    break;
                case 5:
                    key = 116;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (125 ^ key));
            i++;
        } while (i < chars.length);
        String ignoreText = new String(chars).intern();

        closingText = ignoreText;
    }

    /**
     * Built with no type, so this shared instance always takes the insertSuffix path.
     */
    public static MemberAccessInsertHandler<LookupItem>  defaultInstance = new MemberAccessInsertHandler<>();

    public MemberAccessInsertHandler(PsiType psiType) {
        this.psiType = psiType;
    }

    @Override
    public void handleInsert(InsertionContext context, LookupElement item) {

        final Editor editor = context.getEditor();
        final Document document = editor.getDocument();
        // Commits pending edits so the PSI matches the text before offsets are read.
        context.commitDocument();

        if(psiType == null){
            insertSuffix(context, editor, document);
            return;
        }
        if (needsDotAccess()) {
            insertSuffix(context, editor, document);
        }else {
            document.insertString(context.getTailOffset(), ".");
            // Moves the caret to the tail offset and schedules the auto popup so member
            // suggestions open there.
            editor.getCaretModel().moveToOffset(context.getTailOffset());
            AutoPopupController.getInstance(context.getProject()).scheduleAutoPopup(editor);
        }
    }

    /**
     * Returns true for arrays, primitives and simple class types, meaning no dot follows; false
     * only for other reference types.
     */
    private boolean needsDotAccess(){
        if(psiType instanceof PsiArrayType){
            return true;
        }
        if(!(psiType instanceof PsiPrimitiveType)){
            PsiClass psiClass = PsiTypesUtil.getPsiClass(psiType);
            if(ParameterCompletion.INSTANCE.isSimpleType(psiType,psiClass)){
                return true;
            }
        }else {
            return true;
        }
        return false;
    }

    private void insertSuffix(InsertionContext context, Editor editor, Document document) {
        int tailOffset = context.getTailOffset();
        // The length check keeps charAt in range when the item ends at the end of the document.
        if(document.getText().length() > context.getTailOffset() && document.getText().charAt(context.getTailOffset()) == '}'){
            // When a closing brace follows, a space goes after it and the caret lands past both;
            // with tail 10 and '}' at 10, the space goes to 11 and the caret to 12.
            document.insertString(tailOffset+1," ");
            editor.getCaretModel().moveToOffset(tailOffset + 2);
        }else {
            // Otherwise closingText goes in at the tail and the caret moves to two positions past
            // the tail.
            document.insertString(tailOffset,closingText);
            editor.getCaretModel().moveToOffset(tailOffset + 2);
        }
    }
}
