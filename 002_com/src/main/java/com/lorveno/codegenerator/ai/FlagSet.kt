/*
 * Four independent mutable booleans, all false until set.
 */
package com.lorveno.codegenerator.ai

class FlagSet {
    var firstFlag: Boolean = false
    var secondFlag: Boolean = false
    var thirdFlag: Boolean = false
    var fourthFlag: Boolean = false
}
