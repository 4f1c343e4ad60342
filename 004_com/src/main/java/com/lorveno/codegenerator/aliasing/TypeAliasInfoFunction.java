/*
 * Maps a class to an alias entry taken from the string value of its type-alias annotation.
 */
package com.lorveno.codegenerator.aliasing;

import com.lorveno.codegenerator.constants.AnnotationInfo;
import com.lorveno.codegenerator.completion2.ClassMemberUtil;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.intellij.psi.PsiClass;

final class TypeAliasInfoFunction implements Function<PsiClass, TargetEntry> {
	public TargetEntry toAliasInfo(PsiClass psiClass) {
		Optional<String> aliasValue = ClassMemberUtil.PsiHelper.getStringValue(psiClass,
				AnnotationInfo.TYPE_ALIAS);
		// Classes without the annotation value map to null, so collections transformed with this
		// function may contain null entries.
		if (!aliasValue.isPresent()) {
			return null;
		}
		TargetEntry aliasInfo = new TargetEntry();
		// The alias is lower-cased with the default locale, so "UserDTO" becomes "userdto".
		aliasInfo.setAlias(aliasValue.get().toLowerCase());
		aliasInfo.setPsiClass(psiClass);
		return aliasInfo;
	}

	@Override
	public TargetEntry apply(PsiClass psiClass) {
		return toAliasInfo(psiClass);
	}
}
