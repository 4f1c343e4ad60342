package com.lorveno.codegenerator.completion3;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;
import java.util.StringTokenizer;

import org.jetbrains.annotations.Nullable;

public class TextUtils {

    private TextUtils() {
        throw new UnsupportedOperationException();
    }

    public static boolean isEmpty(final Collection coll) {
        return (coll == null || coll.size() == 0);
    }

    public static boolean isNotEmpty(final Collection collection) {
        return !isEmpty(collection);
    }

    /**
     * Splits the text into a set of trimmed tokens, using any of the
     * given characters as a separator.
     *
     * @param str            the String to parse, may be null
     * @param separatorChars the characters used as the delimiters
     * @return the set of tokens, empty if the input is null
     */
    public static Set<String> split(String str, String separatorChars) {
        return splitTokens(str, separatorChars, true, true);
    }

    private static Set<String> splitTokens(@Nullable String str, String separatorChars, boolean trim, boolean preserveAllTokens) {
        if (str == null) {
            return Sets.newHashSet();
        }
        StringTokenizer tokenizer = new StringTokenizer(str, separatorChars);
        Set<String> tokenCollection = Sets.newHashSet();
        while(tokenizer.hasMoreTokens()){
            String next = tokenizer.nextToken();
            if (trim) {
                next = next.trim();
            }
            if (preserveAllTokens || next.length() > 0) {
                tokenCollection.add(next);
            }
        }
        return tokenCollection;
    }


}
