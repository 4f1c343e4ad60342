/*
 * Single operation a validator implements to turn a ValidationInfo2 into a key-check result
 * string.
 */
package com.lorveno.codegenerator.validate.license;

public interface KeyProvider {

    String validateKey(ValidationInfo2 validateInfo);
}
