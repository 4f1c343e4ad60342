package com.lorveno.codegenerator.mapper

import org.apache.commons.lang3.StringUtils

/** Property names of accessor methods (getName/isActive/setName -> name/active). */
object NameConverter {
    /**
     * A capital must follow the prefix: "getter", "issue" and a bare "is" are not getters.
     */
    @JvmStatic
    fun isGetterName(name: String): Boolean =
            (name.length > 3 && name.startsWith("get") && name[3].isUpperCase()) ||
                    (name.length > 2 && name.startsWith("is") && name[2].isUpperCase())

    /** The property of a getter/setter name; any other name is returned as it is. */
    @JvmStatic
    fun toPropertyName(name: String): String {
        // Prefixes are tried as get, set, is. "setName" gives "name", "isActive" gives "active",
        // and "issue" is returned as it is.
        for (prefix in arrayOf("get", "set", "is")) {
            if (name.length > prefix.length && name.startsWith(prefix) && name[prefix.length].isUpperCase()) {
                return StringUtils.uncapitalize(name.substring(prefix.length))
            }
        }
        return name
    }

    /**
     * Same as toPropertyName.
     */
    @JvmStatic
    fun toFieldName(name: String): String = toPropertyName(name)

    /**
     * Same as toPropertyName.
     */
    @JvmStatic
    fun convert(name: String): String = toPropertyName(name)
}
