/*
 * Empty class that declares no fields or methods.
 */
package com.lorveno.codegenerator.validation2.util;

public class EmptyHolder {

}
