/*
 * Derives database table and column names for entity classes in the IntelliJ PSI model, and finds
 * the entity class that a class passes as the single type argument of a recognized base type.
 * Names come first from annotation attributes read by getAnnotationAttributeValue, and otherwise
 * from the Java name converted to lower snake case by toSnakeCase or toLowerUnderscored. Every
 * annotation name, attribute name and base class name is read from the strings array, which the
 * static initializer fills before any method can run; the public constants are copied out of that
 * same array.
 */
package com.lorveno.codegenerator.util;

import com.lorveno.codegenerator.mapper.ClassResolver;
import com.lorveno.codegenerator.model.ClassContext;
import com.lorveno.codegenerator.mybatisGenerator.ColumnInfoConverter;
import com.lorveno.codegenerator.table.model.element.ColumnSpec;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiNameValuePair;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTypesUtil;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NameUtils2 {

    /**
     * Used only by toLowerUnderscored; toSnakeCase writes its own literal underscore, so changing
     * this value makes the two converters disagree.
     */
    public static final char SEPARATOR = '_';


    /**
     * Like the other name constants below, it has no initializer here and is assigned at the end
     * of the static block from the strings array, so it is usable only after that block has run.
     */
    public static final String PRIMARY_BASE_CLASS_NAME;

    public static final String ALT_PRIMARY_BASE_CLASS_NAME;

    public static final String SECONDARY_BASE_CLASS_NAME;

    public static final String ALT_SECONDARY_BASE_CLASS_NAME;

    public static final String IGNORED_CLASS_NAME;



    @Nullable
    public static String resolveTableName(ClassContext context) {
        PsiClass psiClass = context.getPsiClass();
        PsiModifierList modifierList = psiClass.getModifierList();
        // These lookups search the whole project scope, so the branch chosen below depends on
        // which base classes exist on the project's classpath, not on whether psiClass extends
        // them.
        PsiClass primaryBaseClass = JavaPsiFacade.getInstance(psiClass.getProject()).findClass(PRIMARY_BASE_CLASS_NAME, GlobalSearchScope
                        .allScope(psiClass.getProject()));
        PsiClass altPrimaryBaseClass = JavaPsiFacade.getInstance(psiClass.getProject()).findClass(ALT_PRIMARY_BASE_CLASS_NAME,
                        GlobalSearchScope.allScope
                                        (psiClass.getProject()));
        PsiClass secondaryBaseClass = JavaPsiFacade.getInstance(psiClass.getProject()).findClass(SECONDARY_BASE_CLASS_NAME, GlobalSearchScope
                        .allScope
                                        (psiClass.getProject()));
        // When a primary base class is present, two annotation lookups are tried in order; if both
        // miss, control falls through to the lookup after this if/else chain and then to
        // toLowerUnderscored.
        if (primaryBaseClass != null || altPrimaryBaseClass != null) {
            if (modifierList != null) {
                String annotationAttributeValue = getAnnotationAttributeValue(modifierList, strings[8], strings[6]);
                if (annotationAttributeValue != null) {
                    return annotationAttributeValue;
                }

                String tableItem = getAnnotationAttributeValue(modifierList, strings[5], strings[6]);
                if (tableItem != null) {
                    return tableItem;
                }
            }
        } else if (secondaryBaseClass != null) {
            if (modifierList != null) {
                String tableItem = getAnnotationAttributeValue(modifierList, strings[12], strings[11]);
                if (tableItem != null) {
                    return tableItem;
                }

            }
            String tableName = toSnakeCase(context.getPsiClass().getName());
            return tableName;

        } else {
            // With none of the three base classes found, no table name is derived at all.
            return null;
        }

        if (modifierList != null) {
            String tableItem = getAnnotationAttributeValue(modifierList, strings[12], strings[11]);
            if (tableItem != null) {
                return tableItem;
            }
        }
        String tableName = toLowerUnderscored(context.getPsiClass().getName());
        return tableName;
    }


    public static String toSnakeCase(String java) {
        final int len;
        final char[] chars;
        // The buffer is sized for the worst case of about one extra underscore per character; for
        // example, 8 characters give (8*3)/2+1 = 13.
        StringBuilder result = new StringBuilder(((len = (chars = java.toCharArray()).length) * 3) / 2 + 1);
        for (int i = 0; i < len; i++) {
            // Only ASCII A to Z counts as upper case here, so "userName" becomes "user_name",
            // while non-ASCII capitals are copied unchanged.
            if (isAsciiUpper(chars[i])) {
                result.append('_').append(toAsciiLower(chars[i]));
            } else {
                result.append(chars[i]);
            }
        }
        // A leading capital produces a leading underscore, which is dropped, so "UserName" yields
        // "user_name" rather than "_user_name".
        if (result.charAt(0) == '_') {
            return result.substring(1);
        }
        return result.toString();
    }

    public static String toLowerUnderscored(String propertyName) {
        if (StringUtils.isBlank(propertyName)) {
            return "";
        }
        int length = propertyName.length();
        StringBuilder result = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = propertyName.charAt(i);
            // The i > 0 check keeps a leading capital from adding a separator, so "UserName" gives
            // "user_name" and "URL" gives "u_r_l". Unlike toSnakeCase, this uses
            // Character.isUpperCase, so non-ASCII capitals are split as well.
            if (Character.isUpperCase(c) && i > 0) {
                result.append(SEPARATOR);
            }
            result.append(Character.toLowerCase(c));
        }
        return result.toString();
    }

    public static boolean isAsciiUpper(char c) {
        return c >= 'A' && c <= 'Z';
    }

    public static boolean isAsciiLower(char c) {
        return c >= 'a' && c <= 'z';
    }

    public static char toAsciiUpper(char c) {
        // ASCII upper and lower case letters are exactly 32 apart, so 'a' (97) becomes 'A' (65);
        // any other character is returned unchanged.
        return isAsciiLower(c) ? (char) (c - 32) : c;
    }

    public static char toAsciiLower(char c) {
        return isAsciiUpper(c) ? (char) (c + 32) : c;
    }


    /**
     * Looks only at the direct extends list and returns the first primary base type whose single
     * type argument resolves to a class that ClassResolver accepts as an entity; otherwise it
     * returns null.
     */
    @Nullable
    static PsiClass findGenericArgumentClass(PsiClass mapperClass) {
        PsiClassType[] extendsListTypes = mapperClass.getExtendsListTypes();
        for (PsiClassType type : extendsListTypes) {

            PsiClass resolve = type.resolve();
            // Skipping classes without a qualified name matters, because isPrimaryBaseType calls
            // equals on that name.
            if (resolve == null || resolve.getQualifiedName() == null) {
                continue;
            }
            if (type.getParameterCount() != 1) {
                continue;
            }
            if (isPrimaryBaseType(resolve)) {
                PsiType psiType = type.getParameters()[0];
                PsiClass entityClass = PsiTypesUtil.getPsiClass(psiType);
                boolean validArgument = ClassResolver.INSTANCE.isEntityClass(entityClass);
                if (validArgument) {
                    return entityClass;
                }
            }
        }
        return null;
    }

    public static boolean isPrimaryBaseType(PsiClass firstSuperType) {
        // Callers must pass a class with a non-null qualified name, which both finder methods
        // check before calling.
        return firstSuperType.getQualifiedName().equals(PRIMARY_BASE_CLASS_NAME)
                        || (firstSuperType.getQualifiedName().equals(ALT_PRIMARY_BASE_CLASS_NAME));
    }

    /**
     * Returns the first matching attribute of the first annotation with the given qualified name,
     * or null when no annotation or non-blank value matches.
     */
    @Nullable
    public static String getAnnotationAttributeValue(PsiModifierList modifierList, String annotationQualifiedName,
                    String attrName) {
        if (modifierList == null) {
            return null;
        }
        PsiAnnotation[] annotations = modifierList.getAnnotations();
        if (annotations.length > 0) {
            for (PsiAnnotation annotation : annotations) {
                if (annotationQualifiedName.equals(annotation
                                .getQualifiedName())) {
                    PsiNameValuePair[] attributes = annotation.getParameterList().getAttributes();
                    for (PsiNameValuePair pair : attributes) {
                        // A null name is the unnamed shorthand form, as in @X("t"), so it is
                        // accepted as if it were attrName.
                        if (pair.getName() == null || (attrName.equals(pair.getName()))) {
                            PsiAnnotationMemberValue value = pair.getValue();
                            if (value != null && StringUtils.isNotBlank(value.getText())) {
                                if (value.getText().startsWith("")
                                                && value.getText().endsWith
                                                ("")) {
                                    if (value.getText().startsWith(strings[19])
                                                    && value.getText().endsWith(strings[9])) {
                                        // When the text is wrapped in the longer delimiter pair,
                                        // three characters are cut from each end instead of one.
                                        return value.getText().substring(3, value.getText().length() - 3) + "";
                                    }
                                    // Cuts the first and last character of the raw source text,
                                    // such as the quotes around a string literal.
                                    return value.getText().substring(1, value.getText().length() - 1);
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    public static boolean hasAnnotation(PsiModifierList modifierList, String annotationQualifiedName) {
        if (modifierList == null) {
            return false;
        }
        PsiAnnotation[] annotations = modifierList.getAnnotations();
        if (annotations.length > 0) {
            for (PsiAnnotation annotation : annotations) {
                if (annotationQualifiedName.equals(annotation
                                .getQualifiedName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like findGenericArgumentClass, but it matches the secondary base types and also looks one
     * level further up the hierarchy.
     */
    @Nullable
    static PsiClass findGenericArgumentInHierarchy(PsiClass psiClass) {

        PsiClassType[] extendsListTypes = psiClass.getExtendsListTypes();
        for (PsiClassType type : extendsListTypes) {

            PsiClass resolve = type.resolve();
            // Requiring exactly one type argument up front is what keeps the getParameters()[0]
            // calls below in range.
            if (type.getParameterCount() != 1 || resolve == null) {
                continue;
            }
            if (resolve.getQualifiedName() == null) {
                continue;
            }
            if (isSecondaryBaseType(resolve)) {
                PsiType psiType = type.getParameters()[0];
                PsiClass entityClass = PsiTypesUtil.getPsiClass(psiType);
                boolean validArgument = ClassResolver.INSTANCE.isEntityClass(entityClass);
                if (validArgument) {
                    return entityClass;
                }
            }
            PsiClassType[] extendsListTypes1 = resolve.getExtendsListTypes();
            for (PsiClassType type2 : extendsListTypes1) {
                PsiClass resolve1 = type2.resolve();
                if (resolve1 == null || resolve1.getQualifiedName() == null) {
                    continue;
                }
                if (isSecondaryBaseType(resolve1)) {
                    // The argument is taken from the outer type, not from type2: for Foo extends
                    // Mid<E> where Mid extends a secondary base, E is returned.
                    PsiType psiType = type.getParameters()[0];
                    PsiClass entityClass = PsiTypesUtil.getPsiClass(psiType);
                    boolean validArgument = ClassResolver.INSTANCE.isEntityClass(entityClass);
                    if (validArgument) {
                        return entityClass;
                    }
                }
            }
        }
        return null;
    }

    public static boolean isSecondaryBaseType(PsiClass firstSuperType) {
        return firstSuperType.getQualifiedName().equals(ALT_SECONDARY_BASE_CLASS_NAME)
                        || (firstSuperType.getQualifiedName().equals(SECONDARY_BASE_CLASS_NAME));
    }

    /**
     * Three annotation and attribute pairs are tried in a fixed order, so the first one present
     * wins even when a later one is also set.
     */
    @Nullable
    public static String getAnnotatedColumnName(PsiField field) {
        String classAttrValue = getAnnotationAttributeValue(field.getModifierList(), strings[10], strings[11]);
        if (classAttrValue != null) {
            return ColumnInfoConverter.stripQuotes(classAttrValue);
        }
        String column = getAnnotationAttributeValue(field.getModifierList(), strings[0], strings[6]);
        if (column != null) {
            return ColumnInfoConverter.stripQuotes(column);
        }
        String name = getAnnotationAttributeValue(field.getModifierList(), strings[3], strings[6]);
        if (name != null) {
            return ColumnInfoConverter.stripQuotes(name);
        }
        return null;
    }

    @NotNull
    public static ColumnSpec buildColumnInfo(@NotNull PsiField field) {
        // The annotated name wins; otherwise the field name is converted, so "userId" becomes
        // "user_id".
        String columnName = "";
        String annotatedName = getAnnotatedColumnName(field);
        boolean isPkey = false;
        if (annotatedName != null) {
            columnName = annotatedName;
        } else {
            columnName = toSnakeCase(field.getName());
        }
        if (hasAnnotation(field.getModifierList(), strings[20])) {
            isPkey = true;
        }
        // This is the same annotation as the third column-name lookup, so that annotation both
        // names the column and marks it as a primary key.
        if (hasAnnotation(field.getModifierList(), strings[3])) {
            isPkey = true;
        }
        return new ColumnSpec(columnName, field.getName(), isPkey);
    }

    /**
     * Compares the qualified name against two fixed names read from the strings table.
     */
    public static boolean isIgnoredClass(@NotNull PsiClass psiClass) {
        String qualifiedName = psiClass.getQualifiedName();
        return qualifiedName.equals(strings[4]) || qualifiedName.equals(IGNORED_CLASS_NAME);
    }

    /**
     * Holds 24 slots built by the static initializer; every method reads fixed indices into it, so
     * those indices depend on the order in which the entries are produced.
     */
    private static final String[] strings;

    // decodes the string table: two blocks of length-prefixed chunks, each XOR-masked
    static {
        String[] temp = new String[24];
        int tempIdx = 0;
        String data = "";
        int dataLen = data.length();
        char c = '.';
        int idx = -1;
        int mod = 59;
        boolean secondBlock = false;
        // Each pass reads one chunk whose length is held in c, starting just after the length
        // character, unmasks it and stores it in the next slot of temp.
        while (true) {
            idx++;
            char[] chunk = data.substring(idx, idx + c).toCharArray();
            for (int j = 0; j < chunk.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                // Each character is XORed with mod combined with a key that cycles through seven
                // values by position.
                chunk[j] = (char) (chunk[j] ^ (mod ^ mask));
            }
            temp[tempIdx++] = new String(chunk).intern();
            // The character right after the chunk gives the next chunk length; reaching the end of
            // the first block switches to the second block.
            if ((idx += c) < dataLen) {
                c = data.charAt(idx);
            } else if (!secondBlock) {
                data = "";
                dataLen = data.length();
                c = 7;
                idx = -1;
                mod = 98;
                secondBlock = true;
            } else {
                break;
            }
        }
        // The constants are assigned only after the array is complete, because each of them
        // indexes into it.
        strings = temp;
        ALT_PRIMARY_BASE_CLASS_NAME = strings[14];
        SECONDARY_BASE_CLASS_NAME = strings[23];
        PRIMARY_BASE_CLASS_NAME = strings[7];
        IGNORED_CLASS_NAME = strings[17];
        ALT_SECONDARY_BASE_CLASS_NAME = strings[21];
    }

}
