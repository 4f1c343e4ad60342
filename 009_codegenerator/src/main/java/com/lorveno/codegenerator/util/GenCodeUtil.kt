package com.lorveno.codegenerator.util

import org.mybatis.generator.internal.util.JavaBeansUtil

object GenCodeUtil {
    /**
     * Upper camel case of a name in any style: "find_user", "findUser" and "FIND_USER" give "FindUser",
     * "FindUser" and "FindUser"; names without an underscore keep their inner capitals.
     */
    @JvmStatic
    fun getUpperCamelFromAny(name: String): String {
        // All-capital or underscored names are lowercased first, so "FIND_USER" loses its
        // capitals. Plain camel names are left as they are, so their inner capitals survive.
        val source = if (name.contains('_') || name.uppercase() == name) name.lowercase() else name
        return JavaBeansUtil.getCamelCaseString(source, true)
    }
}
