/*
 * Registers an inspection that is enabled by default and reports through
 * OgnlReferenceInspectionVisitor, which receives the ProblemsHolder. The other overrides only
 * supply the display, group and description texts.
 */
package com.lorveno.codegenerator.completion

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiElementVisitor
import org.jetbrains.annotations.Nls

/**
 * Local inspection that checks OGNL references in mapper.xml files.
 * Highlights unresolved references as errors and registers quick-fix actions.
 */
class MybatisOgnlInspection: LocalInspectionTool() {
    /**
     * A new visitor is built on every call, and isOnTheFly and session are not used, so editor and
     * batch runs check in the same way.
     */
    override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean, session: LocalInspectionToolSession): PsiElementVisitor {
        return OgnlReferenceInspectionVisitor(holder)
    }

    override fun isEnabledByDefault() = true

    @Nls
    override fun getDisplayName(): String {
        return "check mybatis ognl reference is right"
    }


    @Nls
    override fun getGroupDisplayName(): String {
        return "MybatisCodeHelperCheck"
    }

    override fun getStaticDescription(): String? {
        return "check mybatis ognl reference is right"
    }
}
