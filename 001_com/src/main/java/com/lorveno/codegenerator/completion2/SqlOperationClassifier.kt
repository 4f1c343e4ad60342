/*
 * Maps a method name to an OperationState by its prefix. It checks the find, update and delete
 * prefix lists from ProviderAnnotations, then the literal prefixes count and insert, and stops at
 * the first match. A name that matches none returns a state with recognized false and a null
 * operation.
 */
package com.lorveno.codegenerator.completion2

import com.lorveno.codegenerator.DomIndex.ProviderAnnotations
import com.lorveno.codegenerator.sql.operation.OperationKind
import com.lorveno.codegenerator.util.KeywordMatcher

object SqlOperationClassifier {

    /**
     * The order of checks decides overlaps: a name matching an earlier list is classified by that
     * list before count or insert are tried. startsWith is case-sensitive, so a name beginning
     * with Count is counted only if an earlier list matches it.
     */
    fun classify(methodName: String): OperationState {
        val state = OperationState()
        val findPrefixes = ProviderAnnotations.FIND_PREFIXES
        if (KeywordMatcher.startsWithAny(methodName, findPrefixes)) {
            state.recognized = true
            state.operation = OperationKind.FIND
            return state
        }
        val updatePrefixes = ProviderAnnotations.UPDATE_PREFIXES
        if (KeywordMatcher.startsWithAny(methodName, updatePrefixes)) {
            state.recognized = true
            state.operation = OperationKind.UPDATE
            return state
        }
        val deletePrefixes = ProviderAnnotations.DELETE_PREFIXES
        if (KeywordMatcher.startsWithAny(methodName, deletePrefixes)) {
            state.recognized = true
            state.operation = OperationKind.DELETE
            return state
        }
        if (methodName.startsWith("count")) {
            state.recognized = true
            state.operation = OperationKind.COUNT
            return state
        }
        // Unlike the earlier branches, this one falls through to the shared return.
        if (methodName.startsWith("insert")) {
            state.recognized = true
            state.operation = OperationKind.INSERT
        }
        return state
    }
}
