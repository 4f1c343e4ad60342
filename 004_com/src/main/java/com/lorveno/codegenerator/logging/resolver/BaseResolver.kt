package com.lorveno.codegenerator.logging.resolver

import com.intellij.openapi.diagnostic.Logger

/**
 * Finds the IDE logger that a named plugin logger writes to. A resolver with a parent asks the
 * parent first; the root resolver (parent null) takes the IDE's logger of the same name.
 */
open class BaseResolver(private val parent: BaseResolver?) {

    /**
     * A root resolver has a null parent, so only then does the elvis fall back to the IDE's logger
     * of that name.
     */
    open fun resolve(name: String): Logger = parent?.resolve(name) ?: Logger.getInstance(name)
}
