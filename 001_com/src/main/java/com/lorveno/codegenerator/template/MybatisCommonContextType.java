/*
 * Live-template context that is on only inside a SQL tag of a MyBatis mapper XML file, judged at
 * the element under the caret. It is off inside injected SQL files and language files.
 */
package com.lorveno.codegenerator.template;

import com.lorveno.codegenerator.lexer.InjectedSqlFile;
import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.parsing.LanguageFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class MybatisCommonContextType extends TemplateContextType {

    protected MybatisCommonContextType() {
        super("MybatisCommon", "MybatisCommonContext");
    }

    /**
     * 在mybtaisSql 和placeHolder中间生效
     * 不能展性到sql statement
     */

    @Override
    public boolean isInContext(@NotNull PsiFile file, int offset) {
        if((file instanceof InjectedSqlFile) || (file instanceof LanguageFile)){
            // 只展示到placeHolder的情况下再展示
            return false;
        }
        // 如果不是statement那么也不行.
        PsiElement placeholderElement = file.findElementAt(offset);
        // No leaf at the offset, for example a caret at the very end of the file, means no
        // context.
        if(placeholderElement == null){
            return false;
        }else{
            // The mapper check comes first, so findSqlTag is only called for mapper files.
            if(XmlMapperUtil.isMapperFile(file) && XmlMapperUtil.findSqlTag(placeholderElement, true) != null){
                return true;
            }else{
                return false;
            }

        }
    }



}
