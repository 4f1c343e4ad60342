package com.lorveno.codegenerator.ai

import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlFile

/**
 * Mapper XML helpers.
 */
object MapperSupport {

    /**
     * True for an XML file whose root tag is {@code <mapper>}.
     */
    @JvmStatic
    fun isMapperFile(file: PsiFile?): Boolean {
        return file is XmlFile && file.rootTag?.name == "mapper"
    }
}
