/*
 * Non-instantiable holder with an empty companion object; constructing it throws
 * UnsupportedOperationException.
 */
package com.lorveno.codegenerator.dom

class DomConstants private constructor() {
  init {
    throw UnsupportedOperationException()
  }

  companion object {



  }
}
