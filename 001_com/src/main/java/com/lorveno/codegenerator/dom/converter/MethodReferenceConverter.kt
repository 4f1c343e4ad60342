/*
 * Turns an XML attribute string into the method of the same name, found in the class whose name is
 * the namespace of the enclosing mapper.
 */
package com.lorveno.codegenerator.dom.converter

import com.lorveno.codegenerator.completion2.ClassMemberUtil
import com.lorveno.codegenerator.completion2.MapperUtil
import com.intellij.psi.PsiElement
import com.intellij.util.xml.ConvertContext

class MethodReferenceConverter : MethodResolvingConverterBase() {

    /**
     * Returns null when the context has no module or the class has no method named s.
     */
    fun resolveMethod(s: String?, context: ConvertContext): PsiElement? {
        val mapper = MapperUtil.getMapperOf(context.invocationElement)
        val module = context.module
        if (module != null) {
            val findMethodInMapper = ClassMemberUtil.findMethodInClass(module, MapperUtil.getNamespaceString(mapper), s)
            val method = findMethodInMapper.orNull()
            if (method != null) {
                return method
            }
        }
        return null
    }

    override fun fromString(s: String?, context: ConvertContext): Any? {
        val resolveMethod = resolveMethod(s, context)
        return resolveMethod
    }
}
