/*
 * Adds a MyBatis @Param annotation to the Java method parameter at the caret and rewrites the
 * matching mapper XML so that references to members of that parameter's class are prefixed with
 * the parameter name. actionPerformed climbs from the caret to the parameter, its method and the
 * class of the parameter's type, finds the method's XML statement through XmlMapperUtil, and lets
 * ParamReferenceVisitor gather references from `<if>` test expressions and injected text. Those
 * references are renamed in one write command and the annotation is added in a second, both after
 * collection has finished. update shows the action only when the caret lies inside a parameter;
 * the remaining checks report through error dialogs.
 */
package com.lorveno.codegenerator.intentions

import com.lorveno.codegenerator.psi.element.InjectedParamElement as ParamExpression
import com.lorveno.codegenerator.action2.BackgroundAction
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.intellij.lang.param.ReferenceExpression
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.ui.Messages
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiReference
import com.intellij.psi.XmlRecursiveElementVisitor
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText

class ParamAnnotationAction : BackgroundAction() {
    override fun actionPerformed(e: AnActionEvent) {
        // if current class/method is method param
        val data = e.getData(CommonDataKeys.PSI_ELEMENT)
        // Caret and PSI file are asserted non-null; update hides the action when either is absent.
        val editor = e.getData(CommonDataKeys.CARET)!!
        val psiFile = e.getData(CommonDataKeys.PSI_FILE)!!

        val element = psiFile.findElementAt(editor.offset)
        val psiParam = PsiTreeUtil.getParentOfType(element, PsiParameter::class.java)
        if (psiParam == null) {
            Messages.showErrorDialog(e.project, "Current is not parameter", "Not on Parameter")
            return
        }
        val psiMethod = PsiTreeUtil.getParentOfType(psiParam, PsiMethod::class.java)
        if (psiMethod == null) {
            Messages.showErrorDialog(e.project, "Current is not method", "Not on Method")
            return
        }
        // Only a parameter whose type resolves to a class is handled; primitive or unresolved
        // types stop here with a dialog.
        val psiClass = PsiTypesUtil.getPsiClass(psiParam.type)
        if (psiClass == null) {
            Messages.showErrorDialog(e.project, "Parameter is not class", "Parameter Class Not Found")
            return
        }
        val project = e.project!!
        val containingClass = psiMethod.containingClass!!
        // The mapper lookup is keyed by the method and the qualified name of its declaring class.
        val findSearchResult = XmlMapperUtil.findReferences(psiMethod, project, containingClass.qualifiedName!!)
        if (findSearchResult.results.isEmpty()) {
            Messages.showErrorDialog(e.project, "Cant find xml tag for current method", "Xml Tag Not Found")
            return
        }
        // Only the first search result is used, and its enclosing XML tag is the statement that
        // gets scanned.
        val xmlTag = PsiTreeUtil.getParentOfType(findSearchResult.results[0], XmlTag::class.java)!!
        val paramReferences = mutableListOf<PsiReference>()
        xmlTag.accept(ParamReferenceVisitor(xmlTag, this, psiClass, paramReferences))
        // then can rename expression.
        val paramName = (if (psiParam.name != null && psiParam.name!!.isNotBlank()) psiParam.name else "param")!!
        // All references were collected before this first edit, so renaming never changes the tree
        // while the visitor walks it; the annotation is added only afterwards.
        WriteCommandAction.runWriteCommandAction(project) {
            renameReferences(paramReferences, paramName)
        }
        // add the annotation
        val elementFactory = JavaPsiFacade.getInstance(project).elementFactory
        // For parameter `user` this builds `@org.apache.ibatis.annotations.Param("user")`, created
        // without a context element.
        val param = elementFactory.createAnnotationFromText("@org.apache.ibatis.annotations.Param(\"$paramName\")", null)
        WriteCommandAction.runWriteCommandAction(project) {
            addAnnotation(psiParam, param)
        }
    }

    /**
     * Visibility depends only on PSI_ELEMENT, caret and file being present and the caret lying
     * inside a parameter; method, class and mapper checks are left to the dialogs in
     * actionPerformed.
     */
    override fun update(e: AnActionEvent) {
        val psiElement = e.getData(CommonDataKeys.PSI_ELEMENT)
        if (psiElement == null) {
            e.presentation.isVisible = false
            return
        }
        val caret = e.getData<Caret?>(CommonDataKeys.CARET)
        val psiFile = e.getData<PsiFile?>(CommonDataKeys.PSI_FILE)
        if (caret == null || psiFile == null) {
            e.presentation.isVisible = false
            return
        }
        val findElementAt = psiFile.findElementAt(caret.offset)
        val parent = PsiTreeUtil.getParentOfType(findElementAt, PsiParameter::class.java)
        if (parent == null) {
            e.presentation.isVisible = false
            return
        }
        e.presentation.isVisible = true
        e.presentation.isEnabled = true
    }


    private fun renameReferences(paramReferences: MutableList<PsiReference>, paramName: String) {
        for (paramReference in paramReferences) {
            // Each reference is renamed to the parameter name, a dot and its current canonical
            // text: with parameter `user`, a reference `name` becomes `user.name`.
            paramReference.handleElementRename(paramName + "." + paramReference.canonicalText)
        }
    }

    private fun addAnnotation(psiParam: PsiParameter, param: PsiAnnotation?) {
        // Both the modifier list and the annotation are asserted non-null before the annotation is
        // appended to the parameter.
        psiParam.modifierList!!.add(param!!)
    }

    /**
     * Appends to the caller's list every reference whose target is a member of paramClass or of
     * one of its supertypes; owner supplies that check and rootTag only the project.
     */
    class ParamReferenceVisitor(private val rootTag: XmlTag,
            private val owner: ParamAnnotationAction,
            private val paramClass : PsiClass,
            private val found: MutableList<PsiReference>): XmlRecursiveElementVisitor() {
        override fun visitXmlTag(tag: XmlTag) {
            if (tag.name == "if") {
                val attribute = tag.getAttribute("test")!!
                val valueElement = attribute.valueElement!!
                val injectedLanguageManager = InjectedLanguageManager.getInstance(rootTag.project)
                val injectedPsiFiles = injectedLanguageManager.getInjectedPsiFiles(valueElement!!)
                // Every reference expression anywhere in the injected test is examined, not only
                // the top one, but only the first reference of each is checked.
                injectedPsiFiles?.forEach { p ->
                    PsiTreeUtil.findChildrenOfType(p.first, ReferenceExpression::class.java).forEach { expression ->
                        val references = expression.references
                        if (references.isNotEmpty()) {
                            val reference = references.get(0)
                            if (owner.resolvesToClassMember(reference, paramClass)) {
                                found.add(reference)
                            }
                        }
                    }
                }

                println("the tag text is:" + tag.text)
                // Recursion continues, so nested `<if>` tags and text content are visited too.
                super.visitXmlTag(tag)
            } else {
                super.visitXmlTag(tag)
            }
        }


        /**
         * Text content is scanned through its injected files for elements of the imported
         * parameter-element type, again checking only the first reference of each.
         */
        override fun visitXmlText(element: XmlText) {
            println("the xml text is:" + element.text)
            val instance = InjectedLanguageManager.getInstance(rootTag.project)
            val injectedPsiFiles = instance.getInjectedPsiFiles(element)
            injectedPsiFiles?.forEach { p ->
                PsiTreeUtil.findChildrenOfType(p.first, ParamExpression::class.java).forEach { expression ->
                    val references = expression.references
                    if (references.isNotEmpty()) {
                        val reference = references.get(0)
                        if (owner.resolvesToClassMember(reference, paramClass)) {
                            found.add(reference)
                        }
                    }
                }
            }
        }
    }

    private fun resolvesToClassMember(ref: PsiReference, pc: PsiClass): Boolean {
        val target = ref.resolve() ?: return false
        // Methods and fields match when their declaring class is pc itself or any class pc
        // inherits from at any depth: a field on BaseEntity matches pc User when User extends
        // BaseEntity. Other targets and unresolved references give false.
        return when (target) {
            is PsiMethod -> {
                target.containingClass?.isEquivalentTo(pc) == true ||
                        target.containingClass?.let { pc.isInheritor(it, true) } == true
            }
            is PsiField -> {
                target.containingClass?.isEquivalentTo(pc) == true ||
                        target.containingClass?.let { pc.isInheritor(it, true) } == true
            }
            else -> false
        }
    }
}
