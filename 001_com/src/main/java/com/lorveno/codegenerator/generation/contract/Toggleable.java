/*
 * Declares one query for whether an implementing object is currently enabled.
 */
package com.lorveno.codegenerator.generation.contract;

public interface Toggleable {

    boolean isEnabled();
}
