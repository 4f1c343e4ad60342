package com.lorveno.codegenerator.action

/** A word of SQL text before a parameter and its offsets in that text (IfTestInserter's tokenizer). */
class Token {
  var text: String = ""
  /**
   * Both offsets stay null until the tokenizer sets them.
   */
  var startIndex: Int? = null
  var endIndex: Int? = null
}
