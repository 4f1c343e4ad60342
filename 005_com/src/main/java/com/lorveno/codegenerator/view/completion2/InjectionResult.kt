package com.lorveno.codegenerator.view.completion2

import com.lorveno.codegenerator.injector.InjectionPiece

/**
 * What a statement annotation injects: the SQL [pieces] (one injection), the literals with their
 * `#{}`/`${}` parameters ([hostEntries]) and the expression attributes of a `<script>` ([xmlPieces]).
 */
class InjectionResult {
    /**
     * Empty lists by default, so a result with nothing found needs no null checks.
     */
    var pieces: List<InjectionPiece> = ArrayList()
    var xmlPieces: List<InjectionPiece> = ArrayList()
    var hostEntries: List<XmlInjectionHostEntry> = ArrayList()
}
