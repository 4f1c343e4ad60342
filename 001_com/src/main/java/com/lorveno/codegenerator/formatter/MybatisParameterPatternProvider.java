/*
 * Supplies MyBatis-style parameter patterns to the database settings; getPatterns builds and
 * returns a new empty array on every call.
 */
package com.lorveno.codegenerator.formatter;

import com.intellij.database.settings.DatabaseParameterPatternProvider;
import com.intellij.database.settings.UserPatterns;

public class MybatisParameterPatternProvider implements DatabaseParameterPatternProvider {

    /**
     * A single pattern: a regex capturing a braced word between two '#' signs, limited to XML.
     */
    private static final UserPatterns.ParameterPattern[] patterns = new UserPatterns.ParameterPattern[]{
            new UserPatterns.ParameterPattern(
                    "#({\\w+})#",
                    "XML",
                    "#mybatisSql#"
            )
    };

    @Override
    public UserPatterns.ParameterPattern[] getPatterns() {
        return new UserPatterns.ParameterPattern[0];
    }
}
