/*
 * Language singleton with the id Param, shared by the file type, element types and file.
 */
package com.lorveno.codegenerator.lexer;

import com.intellij.lang.Language;

public class ParamLanguage extends Language {
    public static ParamLanguage INSTANCE = new ParamLanguage();
    protected ParamLanguage() {
        super("Param");
    }
}
