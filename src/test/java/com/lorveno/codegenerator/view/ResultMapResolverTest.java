/*
 * Checks ResultMapResolver.usesResultMap, which takes a statement's resultMap attribute, the
 * mapper namespace and a resultMap id, and tells whether the attribute names that id.
 */
package com.lorveno.codegenerator.view;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Which statements feed a resultMap: the rule behind the resultMap column inspection and intention. */
class ResultMapResolverTest {

    @Test
    void statementNamesTheResultMapPlainOrQualifiedOrInAList() {
        assertTrue(ResultMapResolver.usesResultMap("BaseResultMap", "com.x.UserMapper", "BaseResultMap"));
        // A name qualified by the mapper's own namespace counts as a match.
        assertTrue(ResultMapResolver.usesResultMap("com.x.UserMapper.BaseResultMap", "com.x.UserMapper", "BaseResultMap"));
        // In a comma list, an entry with a leading space after the comma still matches.
        assertTrue(ResultMapResolver.usesResultMap("a, BaseResultMap", "com.x.UserMapper", "BaseResultMap"));
    }

    @Test
    void otherOrMissingResultMapIsNotTheOne() {
        // The same id under another namespace is another resultMap.
        assertFalse(ResultMapResolver.usesResultMap("com.x.OrderMapper.BaseResultMap", "com.x.UserMapper", "BaseResultMap"));
        // Names are compared whole, so a longer name sharing the prefix does not match.
        assertFalse(ResultMapResolver.usesResultMap("BaseResultMapX", "com.x.UserMapper", "BaseResultMap"));
        // A statement without the attribute yields false rather than an exception.
        assertFalse(ResultMapResolver.usesResultMap(null, "com.x.UserMapper", "BaseResultMap"));
    }
}
