/*
 * Gives each intention that extends it the same icon from IconProvider and the family name under
 * which these intentions are grouped.
 */
package com.lorveno.codegenerator.view.intention

import com.lorveno.codegenerator.mapper.IconProvider
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction
import com.intellij.openapi.util.Iconable

import javax.swing.Icon

abstract class MybatisIntentionBase : PsiElementBaseIntentionAction(), Iconable {
    override fun getIcon(flags: Int): Icon {
        return IconProvider.intentionIcon()
    }

    override fun getFamilyName(): String {
        return "MybatisCodeHelperPro"
    }

}
