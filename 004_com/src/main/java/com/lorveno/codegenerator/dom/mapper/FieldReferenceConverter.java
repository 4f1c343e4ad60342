/*
 * Resolves an attribute value to a field of a single class, whose name is held in the STRINGS
 * table that is built once when the class loads. fromString picks that field by exact name, and
 * toString returns the field's name. createReferences makes one FieldNameReference that covers the
 * attribute text between its quotes.
 */
package com.lorveno.codegenerator.dom.mapper;

import com.lorveno.codegenerator.reference3.FieldNameReference;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.CustomReferenceConverter;
import com.intellij.util.xml.GenericDomValue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FieldReferenceConverter extends AbstractPropertyConverter<PsiField> implements CustomReferenceConverter<PsiField> {

	private static final String[] STRINGS;

	// the string table is decoded once when the class is loaded
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = '\u001f';
		int index = -1;
		int seed = 71;
		boolean secondPart = false;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				chars[pos] = (char) (chars[pos] ^ (seed ^ keyAt(pos)));
			}
			// Each entry is interned and stored in the order it is produced, so STRINGS[0] comes
			// from the first chunk of the first packed part.
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < packedLength) {
				// The character right after a chunk gives the length of the next chunk.
				chunkLength = packed.charAt(index);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '8';
			index = -1;
			seed = 39;
			secondPart = true;
		}
		STRINGS = decoded;
	}

	/**
	 * Returns a key that repeats every seven positions. The loop above XORs this key with the
	 * current seed for each character.
	 */
	private static int keyAt(int pos) {
		switch (pos % 7) {
			case 0:
				return 79;
			case 1:
				return 15;
			case 2:
				return 23;
			case 3:
				return 61;
			case 4:
				return 104;
			case 5:
				return 88;
			default:
				return 110;
		}
	}

	@NotNull
	@Override
	public PsiReference[] createReferences(GenericDomValue<PsiField> domValue, PsiElement myElement, ConvertContext context) {
		// Text shorter than two characters cannot hold both quotes, so no reference is created.
		if (myElement.getTextLength() < 2) {
			return new PsiReference[0];
		}
		// skip the surrounding quotes of the attribute value
		return new PsiReference[]{new FieldNameReference(myElement, new TextRange(1, myElement.getTextLength() - 1), true)};
	}

	@Override
	@Nullable
	public String toString(@Nullable PsiField  psiField, ConvertContext context) {
		return psiField != null ? psiField.getName() : null;
	}

	@Override
	@Nullable
	public PsiField fromString(@Nullable String s, ConvertContext context) {
		// If the class is not found in the project's full scope, the result is null.
		PsiClass clazz = JavaPsiFacade.getInstance(context.getProject()).findClass(STRINGS[0], GlobalSearchScope.allScope(context.getProject()));
		if (clazz != null) {
			// Fields are checked in getFields order, and the first exact match is returned. A null
			// s matches nothing.
			List<PsiField> fields = Arrays.stream(clazz.getFields()).filter(candidate->nameMatches(s,candidate)).collect(Collectors.toList());
			if (!fields.isEmpty()) {
				return fields.get(0);
			}
		}
		return null;
	}


	private static boolean nameMatches(String search, PsiField field) {
		// The comparison is exact and case sensitive, so "Id" does not match a field named "id".
		return field.getName().equals(search);
	}
}
