/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.lorveno.codegenerator.completion;

public class CompletionPlaceholder {
}
