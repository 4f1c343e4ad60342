/*
 * Inspection that reports unresolved references and builds quick fixes that add a field or a
 * method parameter. All display texts come from a static message table that is built once when the
 * class loads, and the accessors read it by fixed index. The visitor chosen depends on whether the
 * settings profile is valid. The static createQuickFixes method builds fixes for one segment of a
 * dotted reference chain: the first segment gets fixes on the parameter class and method, and
 * later segments get a fix on the class resolved from the preceding segment.
 */
package com.lorveno.codegenerator.inspection;

import com.lorveno.codegenerator.psi.elements.CodeVisitor;
import com.lorveno.codegenerator.htmlinspection.AddParameterFix;
import com.lorveno.codegenerator.htmlinspection.CreateFieldQuickFix;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.completion.MybatisReference;
import com.lorveno.codegenerator.mapper.ClassResolver;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.google.common.collect.Lists;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.util.PsiTypesUtil;

import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Offers quick fixes that create a missing field or add a missing method parameter.
 */
public class GenerateAccessorInspection extends LocalInspectionTool {
	/**
	 * Each display text is a fixed index into the decoded message table, so reordering the table
	 * changes these results.
	 */
	@Nls
	@NotNull
	public String getGroupDisplayName() {
		return messages[3];
	}

	@Nls
	@NotNull
	public String getDisplayName() {
		return messages[6];
	}

	@Nullable
	public String getStaticDescription() {
		return messages[10];
	}

	@NotNull
	public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean onTheFly) {
		// With a valid profile the reference-checking visitor is used; otherwise a plain
		// CodeVisitor is returned, and the shared string array is replaced only when ConfigHolder
		// has holders.
		if (SettingsProvider.getProfile().getValid()){
			return new ReferenceProblemVisitor(this, holder);
		} else {
			CodeVisitor visitor = new CodeVisitor();
			if (ConfigHolder.getHolders() != null) {
				setStrings(new String[4]);
			}
			return visitor;
		}
	}

	@NotNull
	public String getShortName() {
		return messages[0];
	}

	/**
	 * The result array is empty when no condition below adds a fix, for example at a later index
	 * whose previous reference is not a MybatisReference.
	 */
	@NotNull
	public static LocalQuickFix[] createQuickFixes(PsiReference[] referenceses, Pair<PsiClass, PsiMethod> classPair,
			int index, PsiReference reference) {
		String[] strings = getStrings();
		List<LocalQuickFix> fixList = Lists.newArrayList();
		Project project = reference.getElement().getProject();
		boolean checkPrevious = index != 0;
		if (index == 0) {
			// Only for the first segment: a field fix is offered only when the resolved
			// single-parameter class exists and can be edited.
			PsiClass psiClass = ClassResolver.INSTANCE.getSingleParamClass(classPair);
			if (psiClass != null && psiClass.isWritable()) {
				PsiClassType javaLangObject = PsiElementFactory.SERVICE.getInstance(project)
						.createTypeByFQClassName(messages[1]);
				fixList.add(new CreateFieldQuickFix(psiClass, javaLangObject, PropertyMemberType.FIELD));
			}
			// The parameter fix is added at index 0 whatever the class check found, and it is
			// named by the reference's canonical text.
			PsiMethod psiMethod = classPair.getSecond();
			fixList.add(new AddParameterFix(psiMethod, reference.getCanonicalText()));
			if (strings == null) {
				ConfigHolder.setHolders(new ConfigHolder[3]);
				checkPrevious = true;
			}
		}
		// For a later segment the fix targets the preceding segment's type; at index 2, for
		// instance, referenceses[1] is resolved.
		if (checkPrevious) {
			PsiReference beforeReference = referenceses[index - 1];
			if (beforeReference instanceof MybatisReference) {
				MybatisReference paramReference = (MybatisReference)beforeReference;
				PsiType psiType = paramReference.resolvedType();
				if (psiType != null) {
					PsiClass psiClass = PsiTypesUtil.getPsiClass(psiType);
					// The new field gets the type named by messages[1], the same type used for the
					// first-segment fix.
					if (psiClass != null && psiClass.isWritable()) {
						PsiClassType javaLangObject = PsiElementFactory.SERVICE.getInstance(project)
								.createTypeByFQClassName(messages[1]);
						fixList.add(new CreateFieldQuickFix(psiClass, javaLangObject, PropertyMemberType.FIELD));
					}
				}
			}
		}
		return fixList.toArray(new LocalQuickFix[fixList.size()]);
	}

    private static String[] decodedStrings;
    public static void setStrings(String[] strings){
        decodedStrings = strings;
    }
    public static String[] getStrings(){
        return decodedStrings;
    }

    // decodes the message table: chunks of the first encoded text use key 84, those of the second use key 39
    static {
        String[] strings = new String[14];
        int count = 0;
        String[] initialStrings = new String[1];
        String encoded = "";
        int encodedLength = "".length();
        // The shared array holds a one-element placeholder until some later call replaces it.
        setStrings(initialStrings);
        int chunkLength = 15;
        // position starts at -1 because each pass adds one first: the first chunk covers 0..15,
        // position then moves to 15, the character there gives the next length, and the next pass
        // starts at 16, past that length character.
        int position = -1;
        int key = 84;
        boolean secondPart = false;
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else if (secondPart) {
                break;
            } else {
                encoded = "";
                encodedLength = "".length();
                chunkLength = 62;
                position = -1;
                key = 39;
                secondPart = true;
            }
        }
        // The final messages field is assigned once, after both texts are fully read.
        messages = strings;
    }

    private static final String[] messages;
}
