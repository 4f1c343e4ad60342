// Stand-in for the IDE's com.intellij.sql.SqlFileType (SQL plugin, not served): the file type of SQL files.
package com.intellij.sql;

import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.sql.psi.SqlLanguage;

import javax.swing.Icon;

public class SqlFileType extends LanguageFileType {
    public static final SqlFileType INSTANCE = new SqlFileType();

    private SqlFileType() {
        super(SqlLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "SQL";
    }

    @Override
    public String getDescription() {
        return "SQL";
    }

    @Override
    public String getDefaultExtension() {
        return "sql";
    }

    @Override
    public Icon getIcon() {
        // No icon here, unlike the IDE's SQL file type.
        return null;
    }
}
