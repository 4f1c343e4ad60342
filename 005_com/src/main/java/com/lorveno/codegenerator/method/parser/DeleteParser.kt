package com.lorveno.codegenerator.method.parser

import com.lorveno.codegenerator.annotation.AnnotationRegistry

/** delete/remove names: deleteBy<Conditions>. */
class DeleteParser(methodName: String, fields: List<String>) : BaseParser(methodName, fields, AnnotationRegistry.deleteKeywords)
