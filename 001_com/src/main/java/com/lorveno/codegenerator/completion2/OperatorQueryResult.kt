/*
 * Groups parameter infos, SQL text to append and import strings, all reassignable.
 */
package com.lorveno.codegenerator.completion2

import com.lorveno.codegenerator.querymodel.param.SqlParameterInfo

data class OperatorQueryResult(
    var paramInfos: List<SqlParameterInfo>,
    var appendSql: String,
    var importList: List<String>
)
