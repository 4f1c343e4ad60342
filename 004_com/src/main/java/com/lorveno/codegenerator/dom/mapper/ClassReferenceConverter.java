/*
 * Resolves a class attribute in one of two ways. A name containing a dot is treated as fully
 * qualified and looked up across the project. Any other name is a short name, resolved against the
 * XML element's context through ElementContextProvider. Reference creation uses the same dot test
 * to choose between standard Java class references and a single ClassNameReference.
 */
package com.lorveno.codegenerator.dom.mapper;

import com.lorveno.codegenerator.aliasing.ClassNameReference;
import com.lorveno.codegenerator.aliasing.ElementContextProvider;
import com.lorveno.codegenerator.util.Constants;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.CustomReferenceConverter;
import com.intellij.util.xml.DomJavaUtil;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.PsiClassConverter;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converter for attributes that hold either a fully qualified class name or a short name
 * that is resolved through the context of the XML element.
 */
public class ClassReferenceConverter extends AbstractPropertyConverter<PsiClass> implements CustomReferenceConverter<PsiClass> {

	/**
	 * Used for conversion back to text, and for references whenever the value contains a dot.
	 */
	private PsiClassConverter classConverter = new PsiClassConverter();

	@Override
	@Nullable
	public PsiClass fromString(@Nullable @NonNls String s, ConvertContext context) {
		// Null, empty and whitespace-only values all resolve to no class.
		if (StringUtil.isEmptyOrSpaces(s)) {
			return null;
		}
		if (s.contains(Constants.DOT)) {
			// Only the qualified path trims the value; a short name is passed on exactly as
			// written. For example, "java.util.List" takes this path, while "User" goes to the
			// context lookup below.
			return DomJavaUtil.findClass(s.trim(), context.getFile(), context.getModule(), GlobalSearchScope.allScope(context.getProject()));
		}
		// When the short name cannot be resolved in the element's context, orNull turns the empty
		// result into null.
		return ElementContextProvider.forProject(context.getProject()).resolveElement(context.getXmlElement(), s).orNull();
	}

	@Override
	@Nullable
	public String toString(@Nullable PsiClass pc, ConvertContext context) {
		return classConverter.toString(pc,context);
	}

	@NotNull
	@Override
	public PsiReference[] createReferences(GenericDomValue<PsiClass> domValue, PsiElement myElement, ConvertContext context) {
		// The dot test runs on the raw attribute value, which is why myElement must be an
		// XmlAttributeValue.
		if (((XmlAttributeValue) myElement).getValue().contains(Constants.DOT)) {
			return classConverter.createReferences(domValue, myElement, context);
		}
		return new PsiReference[] { new ClassNameReference((XmlAttributeValue) myElement) };
	}

}
