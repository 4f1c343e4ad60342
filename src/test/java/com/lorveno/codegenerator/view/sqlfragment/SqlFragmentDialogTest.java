/*
 * Checks buildFragments on a two-column SqlServer table whose name `user` keeps its backquotes.
 */
package com.lorveno.codegenerator.view.sqlfragment;

import org.junit.jupiter.api.Test;
import org.mybatis.generator.api.IntellijTableInfo;
import org.mybatis.generator.api.intellij.IntellijColumnInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** "Add sql": the join fragments of a mapper's table, aliased as JoinPlugin's JoinResultMap reads them. */
class SqlFragmentDialogTest {

    @Test
    void joinColumnsAreAliasedByTheUnquotedTableAndJsonPairsTakeTheDatabasesForm() {
        IntellijTableInfo table = new IntellijTableInfo();
        table.setTableName("`user`");
        table.setDatabaseType("SqlServer");
        List<IntellijColumnInfo> columns = new ArrayList<>();
        for (String name : new String[]{"id", "user_name"}) {
            IntellijColumnInfo column = new IntellijColumnInfo();
            column.setName(name);
            columns.add(column);
        }
        table.setColumnInfos(columns);

        // The join columns keep the quoted table as prefix but take their alias from the unquoted
        // name, so user_name becomes user_user_name. The JSON fragment uses alias c and puts the
        // camel-case property, userName, in brackets.
        assertEquals("<sql id=\"Join_Column_List\">\n  `user`.id as user_id, `user`.user_name as user_user_name\n</sql>\n\n"
                        + "<sql id=\"Json_Column_List\">\n  c.id as [id], c.user_name as [userName]\n</sql>\n",
                SqlFragmentDialog.Companion.buildFragments(table));
    }
}
