/*
 * Builds one line of Java method text from a statement tag's id, parameterType and return type,
 * and adds it to the mapper class found for the XML file. The cursor then moves to the new method.
 * returnType picks the declared type: int for tags other than select, otherwise the resultType,
 * then the type of a matching resultMap, else void.
 */
package com.lorveno.codegenerator.inspection.htmlinspection;

import com.lorveno.codegenerator.htmlinspection.AbstractQuickFix;
import com.lorveno.codegenerator.util.CodegenXmlUtil;
import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix of {@link UnusedMapperStatementInspection}: adds to the mapper interface of the file's namespace
 * the method a statement tag names: its id, returning the select's result type (that of its resultMap when it
 * has none) or int, taking the statement's parameterType.
 */
public class CreateMapperMethodFix extends AbstractQuickFix {
    private final XmlTag tag;

    public CreateMapperMethodFix(XmlTag tag) {
        this.tag = tag;
    }

    @NotNull
    @Override
    public String getName() {
        return "Create method '" + tag.getAttributeValue("id") + "' in the mapper interface";
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        PsiFile file = tag.getContainingFile();
        // Only tags inside an XML file have a namespace to resolve a mapper from.
        if (!(file instanceof XmlFile)) {
            return;
        }
        PsiClass mapper = CodegenXmlUtil.findPsiClass((XmlFile) file);
        // Nothing is added when no mapper class is found or it cannot be edited, for example when
        // it comes from a library.
        if (mapper == null || !mapper.isWritable()) {
            return;
        }
        String parameterType = tag.getAttributeValue("parameterType");
        // Example: an insert tag with id "save" and parameterType "User" gives "int save(User
        // param);". A select with id "find" and resultType "User" and no parameterType gives "User
        // find();".
        String text = returnType((XmlFile) file) + " " + tag.getAttributeValue("id")
                + "(" + (parameterType == null ? "" : parameterType + " param") + ");";
        // The mapper is passed as the context for parsing the text, so type names resolve as seen
        // from inside it.
        PsiElement added = mapper.add(JavaPsiFacade.getElementFactory(project).createMethodFromText(text, mapper));
        CodeInsightUtil.positionCursor(project, mapper.getContainingFile(), added);
    }

    private String returnType(XmlFile file) {
        // Any tag name other than select, such as insert, update or delete, returns int.
        if (!"select".equals(tag.getName())) {
            return "int";
        }
        String resultType = tag.getAttributeValue("resultType");
        if (resultType != null) {
            return resultType;
        }
        String resultMap = tag.getAttributeValue("resultMap");
        if (resultMap != null && file.getRootTag() != null) {
            // Only resultMap tags that are direct children of the root tag are searched; the first
            // one whose id matches and that has a type wins.
            for (XmlTag map : file.getRootTag().findSubTags("resultMap")) {
                if (resultMap.equals(map.getAttributeValue("id")) && map.getAttributeValue("type") != null) {
                    return map.getAttributeValue("type");
                }
            }
        }
        // A select with neither a resultType nor a matching typed resultMap gets void.
        return "void";
    }
}
