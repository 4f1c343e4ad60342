/*
 * Creates DefaultLogger instances named by a class name or a plain string, and every logger gets
 * the same TypeMetaFactory built over a CachingResolver wrapping a BaseResolver.
 */
package com.lorveno.codegenerator.logging

import com.lorveno.codegenerator.logging.resolver.BaseResolver
import com.lorveno.codegenerator.logging.resolver.CachingResolver
import com.lorveno.codegenerator.logging.resolver.TypeMetaFactory

object LoggerFactory {

    /**
     * Built once when the object initializes, so all loggers returned here share this one
     * instance.
     */
    private val metaFactory = TypeMetaFactory(CachingResolver(BaseResolver(null)))

    @JvmStatic
    fun forClass(clazz : java.lang.Class<out Any?>) : Logger {
        return DefaultLogger(clazz.name, metaFactory)
    }

    @JvmStatic
    fun getLogger(clazz : java.lang.Class<out Any?>) : Logger {
        return forClass(clazz)
    }

    @JvmStatic
    fun forName(name : String) : Logger {
        return DefaultLogger(name, metaFactory)
    }

}
