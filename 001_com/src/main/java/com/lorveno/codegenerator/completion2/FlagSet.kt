/*
 * Four independent mutable boolean options, each false until set.
 */
package com.lorveno.codegenerator.completion2

class FlagSet {

    var option1 = false

    var option2 = false

    var option3 = false

    var option4 = false
}
