/*
 * Reacts to typed characters in SQL contexts. '.', '=' or ',' typed in an InjectedSqlFile open the
 * completion popup. A '{' right after '#' or '$' adds the closing '}' and opens completion, but
 * only in a MyBatis mapper file or in a string literal under one of the
 * MybatisAnnotations.SQL_ANNOTATIONS. Returning STOP ends handling of that keystroke, and any
 * other case falls through to the default behavior.
 */
package com.lorveno.codegenerator.view.editor;

import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.lorveno.codegenerator.lexer.InjectedSqlFile;
import com.lorveno.codegenerator.mybatis.MybatisAnnotations;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class InjectionBraceTypedHandler extends TypedHandlerDelegate {

    private void showAutoPopup(Project project, Editor editor) {
        AutoPopupController.getInstance(project).scheduleAutoPopup(editor);
    }

    @NotNull
    @Override
    public Result charTyped(char c, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        switch (c) {
            // show completion after these characters
            case '.' :
            case '=' :
            case ',' :
                // Outside injected SQL these characters get no popup and fall to the super call.
                if(file instanceof InjectedSqlFile){
                    showAutoPopup(project, editor);
                    return Result.STOP;
                }
                break;
            case '{' :
                //auto insert the brace part.
                PsiFile topLevelFile = InjectedLanguageManager.getInstance(project).getTopLevelFile(file);
                // The caret is already past the '{', so offset minus one is the brace itself.
                PsiElement elementAt = file.findElementAt(editor.getCaretModel().getOffset() - 1);
                // Finds the string literal holding the brace, if any, so the enclosing annotation
                // can be checked.
                final PsiLiteralExpressionImpl contextOfType = (PsiLiteralExpressionImpl) PsiTreeUtil.getContextOfType(elementAt,
                        new Class[]{PsiLiteralExpressionImpl.class});
                boolean inJavaAnnotation = false;
                if(contextOfType != null){
                    final PsiAnnotation parentOfType = PsiTreeUtil.getParentOfType(contextOfType, PsiAnnotation.class);
                    if(parentOfType != null){
                        final String qualifiedName = parentOfType.getQualifiedName();
                        if(MybatisAnnotations.SQL_ANNOTATIONS.contains(qualifiedName)){
                            inJavaAnnotation = true;
                        }
                    }
                }
                // only in a mapper file or in a supported java annotation.
                if(XmlMapperUtil.isMapperFile(topLevelFile) || inJavaAnnotation){
                    // detect if would inject #{}
                    final int offset = editor.getCaretModel().getOffset()-2;
                    if(offset>=0){
                        final String text = editor.getDocument().getText();
                        if(text.length() > offset){
                            final char c1 = text.charAt(offset);
                            if((c1 == '#' ) || (c1 == '$')){
                                // check if already have brace
                                if(text.length() > offset+2 && text.charAt(offset+2) == '}'){
                                    // do nothing
                                }else{
                                    // Inserted at the caret without moving it, so typing continues
                                    // between the braces.
                                    editor.getDocument().replaceString(editor.getCaretModel().getOffset(), editor.getCaretModel().getOffset(), "}");
                                }
                                showAutoPopup(project, editor);
                                return Result.STOP;
                            }
                        }
                    }
                }
            // A '{' that does not open a placeholder falls through here to the default handling.
            default:
                break;
        }
        return super.charTyped(c, project, editor, file);
    }
}
