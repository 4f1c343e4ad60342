// Stand-in for the IDE's com.intellij.database.settings.DatabaseParameterPatternProvider (Database plugin, not in the
// kotlin-compiler jar): the patterns of query parameters a plugin contributes to the database console.
package com.intellij.database.settings;

public interface DatabaseParameterPatternProvider {
    UserPatterns.ParameterPattern[] getPatterns();
}
