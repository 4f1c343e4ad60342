/*
 * Holds one shared Cloner instance, created once at class load.
 */
package com.lorveno.codegenerator.completion3;

import com.rits.cloning.Cloner;

class ClonerHolder {


  private static final Cloner cloner = new Cloner();
}
