package com.lorveno.codegenerator.util;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;
import java.util.StringTokenizer;

import org.jetbrains.annotations.Nullable;

public class CollectionUtils {

    private CollectionUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * @return {@code true} if the {@code collection} is {@code null} or empty or {@code false} otherwise.
     */
    public static boolean isEmpty(final Collection collection) {
        if (null != collection && 0 != collection.size()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Convenience shortcut for calling {@code !isEmpty()}.
     *
     * @return {@code true} if the {@code collection} is not {@code null} and containing at least 1 element or {@code false} otherwise.
     */
    public static boolean isNotEmpty(final Collection collection) {
        return !isEmpty(collection);
    }

    public static Set<String> splitToSet(String str, String delimiter){
        return splitTokens(str, delimiter, true, true);
    }


    private static Set<String> splitTokens(@Nullable String string, String delimiters, boolean trimTokens, boolean ignoreEmptyTokens) {
        if (string == null) {
            return Sets.newHashSet();
        } else {
            StringTokenizer st = new StringTokenizer(string, delimiters);
            Set set = Sets.newHashSet();

            while(true) {
                while(st.hasMoreTokens()) {
                    String token = st.nextToken();
                    if (trimTokens) {
                        token = token.trim();
                    }

                    if (!ignoreEmptyTokens || token.length() > 0) {
                        set.add(token);
                    }
                }

                return set;
            }
        }
    }

}
