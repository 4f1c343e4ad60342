/*
 * Quick fix that builds a select tag for a mapper method, naming a result mapping when it can. It
 * scans every resultMap in the mapper files sharing this file's namespace and uses the first whose
 * type equals the method's resolved return type name. Failing that, it writes a resultType from
 * that name with any generic arguments cut off.
 */
package com.lorveno.codegenerator.view.quickfix

import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.intellij.psi.PsiMethod
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import org.apache.commons.lang.StringUtils
import org.jetbrains.annotations.Nls

class CreateSelectStatementFix : CreateMapperXmlFix() {
    override fun createStatementTag(tag: XmlTag, method: PsiMethod): XmlTag {
        var resultType: String? = null
        val returnType = ClassResolver.getTypeName(method.getReturnType())
        val namespace = XmlMapperUtil.getNamespace(tag.containingFile as XmlFile)
        val project = tag.project
        // All mapper files with this namespace are searched, so a resultMap in another file of the
        // same namespace also counts; a file without a namespace makes the assertion throw.
        val xmlFiles = XmlMapperUtil.findMappers(tag, project, namespace!!)
        val tags = ArrayList<XmlTag>()
        for (xmlFile in xmlFiles) {
            val rootTag = xmlFile.getRootTag()
            if (rootTag != null) {
                for (tag1 in rootTag.getSubTags()) {
                    tags.add(tag1)
                }
            }
        }
        for (tag1 in tags) {
            // Type strings are compared exactly: a resultMap with id BaseResultMap and type User
            // matches only a return type name of User, giving resultMap=BaseResultMap.
            if ("resultMap" == tag1.name
                && StringUtils.isNotBlank(tag1.getAttributeValue("id"))
                && StringUtils.isNotBlank(tag1.getAttributeValue("type"))
                && tag1.getAttributeValue("type") == returnType
            ) {
                resultType = tag1.getAttributeValue("id")
                break
            }
        }
        // <select id="methodName" resultMap="..."> or <select id="methodName" resultType="...">
        val selectTag = tag.createChildTag("select", "", "", false)
        selectTag.setAttribute("id", method.name)
        // resultMap wins over resultType; when the return type name is null, the tag carries only
        // its id.
        if (resultType != null) {
            selectTag.setAttribute("resultMap", resultType)
        } else if (returnType != null) {
            // strip generic arguments from the type
            if (returnType.contains("<")) {
                // getTypeName already gives a one-argument collection's element type, so this is the type of a
                // nested one: for List<Map<String, Object>>, "java.util.Map<...>" becomes "java.util.Map".
                val index = returnType.indexOf("<")
                val substring = returnType.substring(0, index)
                selectTag.setAttribute("resultType", substring)
            } else {
                selectTag.setAttribute("resultType", returnType)
            }
        }
        return selectTag
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    override fun getName(): String {
        return "Create select statement"
    }
}
