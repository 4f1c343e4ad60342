/*
 * Live-template context that applies only within SQL files whose top-level host file is a MyBatis
 * mapper. The decision is made on the host file rather than on the SQL fragment itself.
 */
package com.lorveno.codegenerator.template;

import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.psi.PsiFile;
import com.intellij.sql.psi.SqlFile;

import org.jetbrains.annotations.NotNull;

public class MybatisSqlContextType extends TemplateContextType {
    protected MybatisSqlContextType() {
        super("MybatisSql", "MybatisSqlContext");
    }

    @Override
    public boolean isInContext(@NotNull PsiFile file, int offset) {
        if(!(file instanceof SqlFile)){
            return false;
        }else{
            // 为了在injection里能运行，所以这样写了。
            PsiFile topLevelFile = InjectedLanguageManager.getInstance(file.getProject()).getTopLevelFile(file);
            if(topLevelFile == null){
                return false;
            }else{
                if(XmlMapperUtil.isMapperFile(topLevelFile)){
                    return true;
                }else{
                    return false;
                }
            }
        }
    }



}
