/*
 * Offers an editor intention inside MyBatis mapper XML that walks the statement tag at the caret.
 * For every `<if>` whose injected test expression is a single `x == null` on a String-typed
 * operand, it replaces that test with a null-or-empty check. isAvailable and invoke both locate
 * the statement through XmlMapperUtil.findTag, and invoke runs the whole rewrite inside one write
 * command. The nested visitor does the work: it reads the injected PSI of each test attribute,
 * checks the type the operand resolves to, and swaps the binary expression for one parsed from
 * freshly built text.
 */
package com.lorveno.codegenerator.intentions

import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.view.intention.MybatisIntentionBase
import com.intellij.lang.parsing.FileTypeConstants
import com.intellij.lang.param.BinaryExpression
import com.intellij.lang.param.LiteralExpression
import com.intellij.lang.param.ReferenceExpression
import com.intellij.lang.parsing.BraceTokenTypes
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameter
import com.intellij.psi.XmlRecursiveElementVisitor
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlTag

/**
 * Rewrites each `x == null` test on a String in the current SQL statement into `x == null or x ==
 * ''`.
 */
class NullCompareIntention : MybatisIntentionBase() {
    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        // getContextOfType walks the context chain, which for an injected fragment leads back to
        // its host, so an element inside an injected test still finds its XML tag; with no tag,
        // nothing is offered.
        val xmlTag = PsiTreeUtil.getContextOfType(element, XmlTag::class.java) ?: return false
        if (!XmlMapperUtil.isMapperFile(xmlTag.containingFile)) {
            return false
        }
        val tag = XmlMapperUtil.findTag(element, false)
        return tag != null
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        // Returns without editing when the application does not currently allow write access.
        if (!ApplicationManager.getApplication().isWriteAccessAllowed) {
            return
        }
        val xmlTag = XmlMapperUtil.findTag(element, false)
        WriteCommandAction.runWriteCommandAction(project) { applyToTags(xmlTag, project) }

    }

    override fun getText(): String {
        return "Make All String Compare To Null Change to Null And Empty In Current Sql"
    }

    private fun applyToTags(xmlTag: XmlTag?, project: Project) {
        // Visiting the tag itself lets the visitor handle it first and then recurse into every
        // nested tag.
        xmlTag!!.accept(NullCheckRewriteVisitor(xmlTag, project))
    }

    /**
     * Keeps the root tag only to reach InjectedLanguageManager and the project only for
     * PsiFileFactory; it holds no other state, so one instance covers the whole subtree.
     */
    class NullCheckRewriteVisitor(private val rootTag: XmlTag,
            private val project: Project): XmlRecursiveElementVisitor() {
        override fun visitXmlTag(tag: XmlTag) {
            if (tag.name == "if") {
                // Every visited `<if>` must carry a test attribute with a value element, since
                // both are asserted non-null here and below.
                val attribute = tag.getAttribute("test")!!
                val valueElement = attribute.valueElement

                val injectedLanguageManager = InjectedLanguageManager.getInstance(rootTag.project)
                val injectedPsiFiles = injectedLanguageManager.getInjectedPsiFiles(valueElement!!)
                // A tag without injected files is skipped.
                injectedPsiFiles?.forEach { p ->
                    val children = p.first!!.children
                    // Only an injected file with exactly three top-level children is rewritten,
                    // and its middle child is taken as the expression; the replacement text built
                    // below is read the same way, through children[1].
                    if (children.size == 3) {
                        val element = children[1]
                        // is expression.
                        if (element is BinaryExpression) {
                            val leftOperand = element.leftOperand
                            val rightOperand = element.rightOperand
                            val operatorType = element.operationSign
                            // Matches only `==` whose right side is a literal with a null constant
                            // value, that is the `null` literal; `null == x` or `!=` are left as
                            // they are.
                            if (operatorType == BraceTokenTypes.EQ_EQ && rightOperand is LiteralExpression && rightOperand.constantValue == null) {
                                if (leftOperand is ReferenceExpression) {
                                    val references = leftOperand.references
                                    // Only the last reference of the left operand is resolved, so
                                    // for a dotted operand such as `user.name` its resolved target
                                    // decides the type check.
                                    val resolved = references.last().resolve()
                                    // String is detected by the canonical text `java.lang.String`
                                    // of a method's return type, a field's type or a parameter's
                                    // type; any other resolved kind, or an unresolved reference,
                                    // leaves this false.
                                    var isString = false
                                    if (resolved is PsiMethod) {
                                        val returnType = resolved.returnType

                                        if (returnType != null && returnType.canonicalText == "java.lang.String") {
                                            isString = true
                                        }
                                    } else if (resolved is PsiField) {
                                        val type = resolved.type
                                        if (type != null && type.canonicalText == "java.lang.String") {
                                            isString = true
                                        }
                                    } else if (resolved is PsiParameter) {
                                        val type = resolved.type
                                        if (type != null && type.canonicalText == "java.lang.String") {
                                            isString = true
                                        }
                                    }
                                    if (isString) {
                                        // Example: operand text `user.name` yields `%{user.name ==
                                        // null or user.name == ''}`, parsed into a throwaway file
                                        // named hello of that file type.
                                        val newExpression =
                                            PsiFileFactory.getInstance(project).createFileFromText("hello", FileTypeConstants.INSTANCE,
                                                "%{" + leftOperand.text + " == null or " + leftOperand.text + " == ''}")
                                        val replaceElement = newExpression.children[1]
                                        // The new text keeps the matched operator and also treats an
                                        // empty string as null.
                                        element.replace(replaceElement)
                                    }
                                }
                            }
                        }
                    }
                }

                println("the tag text is:" + tag.text)
                // Recursing after the rewrite also reaches `<if>` tags nested inside this one.
                super.visitXmlTag(tag)
            } else {
                super.visitXmlTag(tag)
            }
        }
    }

}
