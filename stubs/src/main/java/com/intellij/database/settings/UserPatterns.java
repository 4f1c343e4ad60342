// Stand-in for the IDE's com.intellij.database.settings.UserPatterns (Database plugin, not in the kotlin-compiler jar).
package com.intellij.database.settings;

public class UserPatterns {
    /** A parameter pattern: its regular expression, the language it applies in and the scope of files. */
    public static class ParameterPattern {
        public final String regExp;
        public final String inLanguage;
        public final String inScope;

        public ParameterPattern(String regExp, String inLanguage, String inScope) {
            this.regExp = regExp;
            this.inLanguage = inLanguage;
            this.inScope = inScope;
        }
    }
}
