/*
 * Groups parameter infos, an SQL fragment to append and import strings, all reassignable.
 */
package com.lorveno.codegenerator.util

import com.lorveno.codegenerator.context.ParamInfo

data class SqlBundle(
        var paramInfos: List<ParamInfo>,
        var appendSql: String,
        var importList: List<String>) {
}
