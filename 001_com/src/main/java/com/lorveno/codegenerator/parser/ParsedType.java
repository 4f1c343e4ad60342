package com.lorveno.codegenerator.parser;

/**
 * Kind of a parse result that QueryRules.appendParseResult records by name. No part of the program
 * names a kind, so none is declared.
 */
public enum ParsedType {
}
