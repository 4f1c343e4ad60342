/*
 * Declares an empty class with no fields or methods.
 */
package com.lorveno.codegenerator.validate.crypto;

public class CryptoHolder {
}
