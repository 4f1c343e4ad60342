/*
 * Converts between an XmlFile and a string path for DOM values and attaches an
 * XmlAttributeReference to the value's element. fromString looks the string up in the project's
 * path-to-file map from MapperUtil. toString gives the file's URL with the first containing source
 * root of its module cut off.
 */
package com.lorveno.codegenerator.dom.mapper;

import com.lorveno.codegenerator.completion2.MapperUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.CustomReferenceConverter;
import com.intellij.util.xml.GenericDomValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XmlFileConverter extends Converter<XmlFile> implements CustomReferenceConverter<XmlFile>{
    @NotNull
    @Override
    public PsiReference[] createReferences(GenericDomValue<XmlFile> value, PsiElement element, ConvertContext context) {
        return new PsiReference[]{new XmlAttributeReference(this,element,value.getRawText(),context)};
    }

    @Nullable
    @Override
    public XmlFile fromString(@Nullable String s, ConvertContext context) {
        // A null string yields null without building the path map.
        if(s ==null){
            return null;
        }
        // A path absent from the map gives whatever the map returns for a missing key.
        return MapperUtil.getXmlFilesByPath(context.getProject()).get(s);
    }

    @Nullable
    @Override
    public String toString(@Nullable XmlFile xmlFile, ConvertContext context) {
        if(xmlFile == null){
            return null;
        }
        VirtualFile file = xmlFile.getVirtualFile();
        Module module = ModuleUtilCore.findModuleForFile(file, context.getProject());
        // A file outside every module has no source roots to cut against, so no string is
        // produced.
        if(module == null){
            return null;
        }
        String fileUrl = file.toString();
        // path of the file relative to the source root that contains it
        for(String url : ModuleRootManager.getInstance(module).getSourceRootUrls(false)){
            if(fileUrl.indexOf(url) != -1){
                return fileUrl.substring(url.length()+1);
            }
        }
        // Null when no non-test source root URL occurs in the file's URL.
        return null;
    }
}
