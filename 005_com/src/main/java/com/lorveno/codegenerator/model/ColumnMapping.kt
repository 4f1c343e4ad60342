package com.lorveno.codegenerator.model

import com.lorveno.codegenerator.completion2.ColumnAndPredicateJavaType
import com.intellij.psi.xml.XmlTag

/**
 * A column that a statement returns into a resultMap: the parsed select column and the statement
 * tag it came from.
 */
class ColumnMapping(val column: ColumnAndPredicateJavaType, val statement: XmlTag)
