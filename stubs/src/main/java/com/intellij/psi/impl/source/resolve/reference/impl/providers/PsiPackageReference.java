// Stand-in for the IDE's com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiPackageReference (not in the
// kotlin-compiler jar): the reference of one segment of a package name in a string.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiPolyVariantReference;

/**
 * No members, unlike the IDE's concrete class.
 */
public abstract class PsiPackageReference implements PsiPolyVariantReference {
}
