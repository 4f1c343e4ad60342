package com.lorveno.codegenerator.logging.resolver

import com.intellij.openapi.diagnostic.Logger
import java.util.concurrent.ConcurrentHashMap

/** Resolves each name once through its parent and keeps the IDE logger found. */
class CachingResolver(parent: BaseResolver) : BaseResolver(parent) {

    /**
     * One entry per name, kept as long as this resolver lives.
     */
    private val cache = ConcurrentHashMap<String, Logger>()

    /**
     * computeIfAbsent runs the parent lookup at most once per name, even when threads ask for a
     * new name at the same time.
     */
    override fun resolve(name: String): Logger = cache.computeIfAbsent(name) { super.resolve(it) }
}
