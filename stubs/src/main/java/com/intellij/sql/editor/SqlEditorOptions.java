// Stand-in for the IDE's com.intellij.sql.editor.SqlEditorOptions (SQL plugin, not served): the SQL editor's settings,
// here whether completed columns are qualified by their table or by its alias.
package com.intellij.sql.editor;

public class SqlEditorOptions {
    private static final SqlEditorOptions INSTANCE = new SqlEditorOptions();

    public QualifyKind tableQualification = QualifyKind.NEVER;
    public QualifyKind aliasQualification = QualifyKind.ALWAYS;

    public static SqlEditorOptions getInstance() {
        return INSTANCE;
    }

    public enum QualifyKind {
        NEVER, ALWAYS;

        public boolean shouldQualify(boolean ambiguous) {
            return this == ALWAYS;
        }

        public boolean shouldQualify(int count) {
            return this == ALWAYS;
        }
    }
}
