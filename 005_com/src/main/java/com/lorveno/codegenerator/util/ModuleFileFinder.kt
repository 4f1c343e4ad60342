package com.lorveno.codegenerator.util

/**
 * Where a folder lies under one of the given base folders.
 */
object ModuleFileFinder {

    /**
     * The path of [path] under the first of [basePaths] that holds it, its folders joined by dots
     * ("/p/src/main/java" under "/p" gives "src.main.java"); null when none holds it.
     */
    @JvmStatic
    fun findPath(basePaths: List<String>, path: String): String? {
        val normalized = path.replace("\\", "/").trimEnd('/')
        for (base in basePaths) {
            // The added slash keeps "/p2/x" from matching base "/p". A path equal to a base
            // matches none, since the normalized path has no trailing slash.
            val prefix = base.replace("\\", "/").trimEnd('/') + "/"
            if (normalized.startsWith(prefix)) {
                return normalized.substring(prefix.length).replace("/", ".")
            }
        }
        return null
    }
}
