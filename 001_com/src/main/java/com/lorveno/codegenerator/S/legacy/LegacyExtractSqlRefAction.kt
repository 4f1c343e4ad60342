/*
 * Exposes its base extract-SQL-reference action under a deprecated class.
 */
package com.lorveno.codegenerator.S.legacy

import com.lorveno.codegenerator.extract.ExtractSqlRefActionBase

@Deprecated(message = "use extract sql ref action instead")
class LegacyExtractSqlRefAction : ExtractSqlRefActionBase()
