/*
 * Base for options that have an id, a display text and a mutable set of names, plus a static
 * helper that works out which class a method's return type points to. resolveReturnType fills a
 * ResolveResult with an error message from STRINGS, a skip flag, or a target class in a Guava
 * Optional that may be absent. With useMethod set, the return type must be the class named by
 * STRINGS[6] or inherit from it, with exactly two type arguments, and the second argument becomes
 * the target. Otherwise primitives are boxed, arrays are unwrapped to their element type, and a
 * single type argument replaces its container.
 */
package com.lorveno.codegenerator.htmlinspection;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiWildcardType;
import com.intellij.psi.impl.source.PsiClassReferenceType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTypesUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.lorveno.codegenerator.completion2.ClassMemberUtil;

public abstract class NamedOption {

    /**
     * The constructor builds this as a HashSet from its varargs, so duplicate names collapse to
     * one; setNames stores the caller's set reference as it is.
     */
    private Set<String> names;
    /**
     * Filled by the static initializer below; resolveReturnType reads indices 5, 6 and 8.
     */
    private static final String[] STRINGS;

    public NamedOption(@NotNull String... names) {
        this.names = Sets.newHashSet(names);
    }

    @Override
    public String toString() {
        return getDisplayText();
    }

    @NotNull
    abstract public String getId();

    @NotNull
    abstract public String getDisplayText();

    public Set<String> getNames() {
        return names;
    }

    public void setNames(Set<String> names) {
        this.names = names;
    }

    /**
     * When useMethod is false, void and every other type that is not a class falls through to an
     * absent target rather than an error.
     */
    public static ResolveResult resolveReturnType(@NotNull PsiMethod method, boolean useMethod) {
        ResolveResult resolveResult = new ResolveResult();
        PsiType returnType = method.getReturnType();
        if (useMethod) {
            // A primitive or array return type is not a class reference, so it fails here with the
            // STRINGS[8] message.
            if (!(returnType instanceof PsiClassReferenceType)) {
                resolveResult.setErrorMsg(STRINGS[8]);
                return resolveResult;
            }
            PsiClass aClass = PsiTypesUtil.getPsiClass(returnType);
            if (aClass == null) {
                resolveResult.setErrorMsg(STRINGS[8]);
                return resolveResult ;
            }
            // A class with no qualified name, such as an anonymous one, cannot be compared by name
            // and fails the same way.
            if (aClass.getQualifiedName() == null) {
                resolveResult.setErrorMsg(STRINGS[8]);
                return resolveResult ;
            }
            // An exact name match skips the lookup. Otherwise the base class is searched in all
            // scope, and aClass must inherit from it, directly or indirectly because of the true
            // argument.
            if (!aClass.getQualifiedName().equals(STRINGS[6])) {
                PsiClass baseClass = JavaPsiFacade.getInstance(method.getProject()).findClass(STRINGS[6], GlobalSearchScope.allScope(method.getProject()));
                if (baseClass == null) {
                    // base class is not available in the project, so skip the check.
                    resolveResult.setSkip(true);
                    return resolveResult;
                }
                if (!aClass.isInheritor(baseClass, true)) {
                    resolveResult.setErrorMsg(STRINGS[8]);
                    return resolveResult;
                }
            }

            // need to check param length.
            PsiType[] parameters = ((PsiClassReferenceType) returnType).getParameters();
            // A type like X<String, Foo> passes, and Foo becomes the target; one argument or three
            // give the STRINGS[5] message instead.
            if (parameters.length != 2) {
                resolveResult.setErrorMsg(STRINGS[5]);
                return resolveResult;
            }

            // A class reference is resolved directly. Any other type goes through
            // PsiTypesUtil.getPsiClass, and a null from either call becomes an absent Optional.
            if (parameters[1] instanceof PsiClassReferenceType) {
                resolveResult.setTargetClass(Optional.fromNullable(((PsiClassReferenceType) parameters[1]).resolve()));
                return resolveResult;
            } else {
                resolveResult.setTargetClass(Optional.fromNullable((PsiTypesUtil.getPsiClass(parameters[1]))));
                return resolveResult;
            }
        }
        // For int, the boxed name java.lang.Integer is looked up in the project; void is excluded
        // and ends with an absent target at the bottom.
        if (returnType instanceof PsiPrimitiveType && !PsiType.VOID.equals(returnType)) {
            resolveResult.setTargetClass(ClassMemberUtil.PsiHelper.findClassOptional(method.getProject(), ((PsiPrimitiveType) returnType).getBoxedTypeName()));
            return resolveResult;
        }

        if (returnType instanceof PsiArrayType) {
            // getDeepComponentType strips every array level, so String[][] targets String, while
            // int[] has a primitive element and gets an absent target.
            returnType = ((PsiArrayType) returnType).getDeepComponentType();
            if (returnType instanceof PsiClassReferenceType) {
                resolveResult.setTargetClass(Optional.fromNullable(((PsiClassReferenceType) returnType).resolve()));
                return resolveResult;
            }
            resolveResult.setTargetClass(Optional.<PsiClass>absent());
            return resolveResult;
        }

        if (returnType instanceof PsiClassReferenceType) {
            PsiClassReferenceType typeWithParams = (PsiClassReferenceType) returnType;
            // List<Foo> targets Foo and List<?> sets skip. A raw type, or one with two or more
            // arguments such as Map<K, V>, resolves to the container class itself.
            if (typeWithParams.hasParameters()) { // a single type argument is used as the target type
                PsiType[] parameters = typeWithParams.getParameters();
                if (parameters.length == 1) {
                    if (parameters[0] instanceof PsiWildcardType) {
                        resolveResult.setSkip(true);
                        return resolveResult;
                    } else if (parameters[0] instanceof PsiClassReferenceType) {
                        typeWithParams = (PsiClassReferenceType) parameters[0];
                    } else {
                        resolveResult.setTargetClass(Optional.<PsiClass>absent());
                        return resolveResult;
                    }
                }
            }
            // An unresolved reference makes resolve() return null, which is stored as an absent
            // Optional.
            resolveResult.setTargetClass(Optional.fromNullable(typeWithParams.resolve()));
            return resolveResult;
        }
        resolveResult.setTargetClass(Optional.<PsiClass>absent());
        return resolveResult;
    }

    // decodes two length-prefixed blocks of encoded strings
    static {
        // Holds nine strings; count advances once per segment across both blocks.
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Only the first segment of each block has a fixed length; every later length is read from
        // the character right after the previous segment, which index++ then skips.
        int segmentLength = 8;
        int index = -1;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // Each character is XORed with 86 ^ mask, with mask chosen by position modulo 7;
                // position 0 uses mask 3, giving key 86 ^ 3 = 85.
                switch (i % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (86 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            index += segmentLength;
            if (index < dataLength) {
                segmentLength = data.charAt(index);
                continue;
            }
            // After the first block is exhausted, the loop restarts on the second block with an
            // initial segment length of 6, and it stops once that block ends too.
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = data.length();
            segmentLength = 6;
            index = -1;
        }
        STRINGS = decoded;
    }

}
