/*
 * Injects the OGNL language into chosen XML attribute values of mapper files: test on if or when,
 * value on bind, and collection on foreach. Nothing is injected unless the profile is valid,
 * injection is not disabled through CompletionFlags, and the file passes
 * XmlMapperUtil.isMapperFile. elementsToInjectIn limits hosts to XmlAttributeValueImpl, and the
 * cast in getLanguagesToInject depends on that.
 */
package com.lorveno.codegenerator.completion

import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.completion2.CompletionFlags
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.app.injection.HostInjector
import com.intellij.lang.injection.MultiHostInjector
import com.intellij.lang.injection.MultiHostRegistrar
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.xml.XmlAttributeValueImpl
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlTag

/**
 * Registers the ognl language injection inside the if test/ when test/ bind value/foreach collection attribute.
 */
class MybatisOgnlInjector : MultiHostInjector {

    override fun getLanguagesToInject(registrar: MultiHostRegistrar, context: PsiElement) {
        if (!SettingsProvider.getProfile().valid) {
            return
        }
        if (CompletionFlags.isInjectionDisabled()) {
            return
        }
        // The cast throws for any other element type, so it holds only while elementsToInjectIn
        // lists nothing but XmlAttributeValueImpl.
        context as XmlAttributeValueImpl
        if (!XmlMapperUtil.isMapperFile(context.containingFile)) {
            return
        }
        val parent: PsiElement = context.parent ?: return
        // The value's parent is the XmlAttribute and its grandparent is the owning tag.
        val tag: PsiElement? = parent.parent

        if ((parent is XmlAttribute) && tag is XmlTag) {
            val attributeName = parent.name
            val tagName = tag.name
            // For example, <if test="name != null"> gives tag "if" and attribute "test", so its
            // value is injected. The tag names differ across the checks, so at most one injection
            // happens per value.
            if ((tagName == "if" || tagName == "when") && attributeName == "test") {
                HostInjector.injectWithDelimiters(registrar, context)
            }
            if (tagName == "bind" && attributeName == "value") {
                HostInjector.injectWithDelimiters(registrar, context)
            }
            if (tagName == "foreach" && attributeName == "collection") {
                HostInjector.injectWithDelimiters(registrar, context)
            }
        }
    }


    override fun elementsToInjectIn(): List<Class<out PsiElement>> {
        return listOf(XmlAttributeValueImpl::class.java)
    }
}
