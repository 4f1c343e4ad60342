/*
 * Extends the standard XML folding so that some statement tags in mapper XML files start collapsed
 * when the profile's fold-generated-method setting is on. A tag qualifies only if its name is in
 * MapperTags.tagNames and its id is one of the listed generated method ids.
 */
package com.lorveno.codegenerator.folding;

import com.lorveno.codegenerator.constants.MapperTags;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.google.common.collect.Sets;
import com.intellij.lang.ASTNode;
import com.intellij.lang.xml.XmlFoldingBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class MapperFoldingBuilder extends XmlFoldingBuilder {


    /**
     * Ids treated as generated statements. Matching is exact and case-sensitive, so an id of
     * selectbyprimarykey is not folded.
     */
    private static Set<String> generatedMethodIds = Sets.newHashSet("selectByPrimaryKey", "insert",
            "insertSelective", "updateByPrimaryKeySelective", "updateByPrimaryKey", "deleteByPrimaryKey" , "insertList","batchInsert");

    @Override
    public boolean isRegionCollapsedByDefault(@NotNull final ASTNode node) {
        // The base decision is checked first, so the setting can only add collapsed regions, never
        // undo ones the XML builder collapses.
        if(super.isRegionCollapsedByDefault(node)){
            return true;
        }
        if(!SettingsProvider.getProfile().getFoldGeneratedMethod()){
            return false;
        }
        PsiElement psi = node.getPsi();
        PsiFile containingFile = psi.getContainingFile();
        if(containingFile == null){
            return false;
        }
        if(!XmlMapperUtil.isMapperFile(containingFile)){
            return false;
        }
        // Only tag nodes qualify, and text, attribute and other nodes return false here.
        XmlTag xmlTag = psi instanceof XmlTag ? (XmlTag) psi : null;
        if(xmlTag == null){
            return false;
        }
        String name = xmlTag.getName();
        if(!MapperTags.tagNames.contains(name)){
            return false;
        }
        String id = xmlTag.getAttributeValue("id");
        if(StringUtils.isBlank(id)){
            return false;
        }
        if(!generatedMethodIds.contains(id)){
            return false;
        }
        return true;
    }
}
