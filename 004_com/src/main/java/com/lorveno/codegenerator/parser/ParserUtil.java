/*
 * Exposes the GeneratedParserUtilBase helpers and constants for CodeParser's static import.
 */
package com.lorveno.codegenerator.parser;

import com.intellij.lang.parser.GeneratedParserUtilBase;

public class ParserUtil extends GeneratedParserUtilBase
{
}
