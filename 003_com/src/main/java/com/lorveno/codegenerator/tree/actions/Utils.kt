/*
 * Memberless class whose private constructor blocks construction from outside.
 */
package com.lorveno.codegenerator.tree.actions

class Utils private constructor()
