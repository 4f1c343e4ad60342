/*
 * Adds completion entries for the property names that an include tag passes into an sql fragment,
 * when the caret sits in a reference inside injected text of that fragment. fillCompletionVariants
 * walks from the caret to its injection host, then to the enclosing sql tag and its id value. It
 * searches for one reference to that id whose grandparent is an include tag and offers each named
 * property child of that tag. Every path, including the early exits, ends with exactly one call to
 * the superclass method.
 */
package com.lorveno.codegenerator.completion

import com.lorveno.codegenerator.completion2.IconProvider
import com.lorveno.codegenerator.completion2.MapperParam
import com.lorveno.codegenerator.completion2.ParamStyle
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.lang.param.ReferenceExpression
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiType
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.xml.XmlTag

class IncludePropertyCompletionContributor : CompletionContributor() {
    override fun fillCompletionVariants(parameters: CompletionParameters,  result: CompletionResultSet) {
        // When the profile setting is off, the lookup is skipped and control goes straight to the
        // final superclass call.
        if (SettingsProvider.getProfile().supportIncludeWithProperty) {
            val originalPosition = parameters.originalPosition
            if (originalPosition == null) {
                super.fillCompletionVariants(parameters, result)
                return
            }
            val position = parameters.position
            val project = position.project
            // Text containing a dot or an @ gets no include properties, only the base completion.
            if (originalPosition.text.contains(".")) {
                super.fillCompletionVariants(parameters, result)
                return
            }
            if (originalPosition.text.contains("@")) {
                super.fillCompletionVariants(parameters, result)
                return
            }
            val parent = originalPosition.parent
            val positionParent = position.parent
            // During completion the caret element is in a copy with the dummy identifier inserted,
            // so a reference whose text is only that identifier also counts as a match.
            val positionText = positionParent is ReferenceExpression
                    //the dummy identifier.
                    && positionParent.text == "IntellijIdeaRulezzz"

            if (parent is ReferenceExpression ||  positionText) {
                // The host comes from the original file's element, so the tag and the references
                // found below belong to the real file rather than the completion copy.
                var host = InjectedLanguageManager.getInstance(project).getInjectionHost(parent)
                if (host == null) {
                    super.fillCompletionVariants(parameters, result)
                    return
                }
                val tag = XmlMapperUtil.findTag(host, true)
                if (tag == null) {
                    super.fillCompletionVariants(parameters, result)
                    return
                }
                // Only an sql tag qualifies; any other tag falls through to the final superclass
                // call with nothing added.
                if (tag.name == "sql") {
                    var namedRef = tag.getAttribute("id")
                    if (namedRef != null) {
                        val named = namedRef.valueElement
                        if (named != null) {
                            val virtualFile = named.containingFile.project
                            // Only the first reference found is used, so if the fragment is
                            // referenced from several includes, only one of them supplies
                            // properties.
                            val search = ReferencesSearch.search(named, GlobalSearchScope.allScope(virtualFile), true).findFirst()
                            if (search != null) {
                                val element = search.element
                                // The element two steps up from the reference must be an include
                                // tag; anything else ends with base completion only.
                                val sqlRef = element.parent
                                if (sqlRef != null) {
                                    val xmlTag = sqlRef.parent
                                    if (xmlTag  == null || xmlTag !is XmlTag || xmlTag.name != "include") {
                                        super.fillCompletionVariants(parameters, result)
                                        return
                                    }
                                    xmlTag.subTags.forEach {
                                        // Only property children with both a name attribute and a
                                        // value element produce an entry, and the others are
                                        // skipped without notice.
                                        if (it.name == "property") {
                                            val attribute = it.getAttribute("name")
                                            if (attribute != null) {
                                                val valueElement = attribute.valueElement
                                                val value = attribute.value
                                                if (valueElement != null && value != null) {
                                                    // The MapperParam supplies the type text, which is
                                                    // always java.lang.String here.
                                                    val includeParam = MapperParam(value,
                                                        PsiType.getJavaLangString(
                                                            PsiManager.getInstance(tag.project),
                                                            GlobalSearchScope.allScope(tag.project)),
                                                        valueElement, ParamStyle.PROPRETY
                                                    )
                                                    val withTypeText =
                                                        LookupElementBuilder.create(value).withIcon(IconProvider.propertyIcon())
                                                            .withTailText(" " + "(include property)", true).withTypeText(includeParam.type.canonicalText)
                                                    result.addElement(withTypeText);
                                                }
                                            }

                                        }
                                    }


                                }
                            }

                        }
                    }

                }
            }
        }
        super.fillCompletionVariants(parameters, result)
    }

}
