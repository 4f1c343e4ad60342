/*
 * Contract mapping a TableInfo to an output path string.
 */
package com.lorveno.codegenerator.path

import com.lorveno.codegenerator.config.TableInfo

interface PathBuilder {

    fun buildOutputPath(tableInfo: TableInfo): String
}
