/*
 * Suppresses every inspection, whatever its toolId, on a <sql> tag or on elements whose nearest
 * enclosing tag is <sql>, but only in mapper XML files and only while the project profile's
 * getSupressSqlTagReferenceError setting is on. It offers no suppress quick fixes, since
 * getSuppressActions returns an empty array.
 */
package com.lorveno.codegenerator.view.inspection;

import com.lorveno.codegenerator.util.MapperXmlLocator;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.intellij.codeInspection.InspectionSuppressor;
import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlTagSuppressor implements InspectionSuppressor {
    @Override
    public boolean isSuppressedFor(@NotNull PsiElement element, @NotNull String toolId) {
        // The profile setting is checked first, so with it off nothing is suppressed.
        if (!ProjectDatasourceService.getProfile(element.getProject()).getSupressSqlTagReferenceError()) {
            return false;
        }
        // A <sql> tag itself is matched here, since the context lookup below would only find its
        // parent.
        if(element instanceof XmlTag){
            XmlTag xmlTag = (XmlTag) element;
            if(xmlTag.getName().equals("sql")){
                PsiFile containingFile = element.getContainingFile();
                boolean isMapperXml = MapperXmlLocator.INSTANCE.isMapperXml(containingFile);
                if(isMapperXml){
                    return true;
                }
            }
        }
        // Only the nearest enclosing tag counts: an element inside an <if> within <sql> finds the
        // <if> here and is not suppressed.
        XmlTag contextOfType = PsiTreeUtil.getContextOfType(element, XmlTag.class);
        if(contextOfType == null){
            return false;
        }
        if(!contextOfType.getName().equals("sql")){
            return false;
        }
        final PsiFile containingFile = element.getContainingFile();
        final boolean isMyBatisXml = MapperXmlLocator.INSTANCE.isMapperXml(containingFile);
        if(isMyBatisXml){
            return true;
        }
        return false;
    }

    @NotNull
    @Override
    public SuppressQuickFix[] getSuppressActions(@Nullable PsiElement element, @NotNull String toolId) {
        return new SuppressQuickFix[0];
    }
}
