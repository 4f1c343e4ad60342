package com.lorveno.codegenerator.datasource;

/**
 * It's just a place holder.
 */
public class EmptyPlaceholder {
}
