/*
 * Keeps one shared instance of each supported SQL dialect under a fixed name, and offers static
 * helpers that read the plugin's default profile through the ProfileHolder singleton or delegate
 * name formatting to NameUtils.
 */
package com.lorveno.codegenerator.database;

import com.lorveno.codegenerator.ai.NameUtils;
import com.lorveno.codegenerator.state.ProfileHolder;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.database.dialect.Dialect;
import com.lorveno.codegenerator.database.dialect.mysql.MySqlDialect;
import com.lorveno.codegenerator.database.dialect.oracle.OracleDialect;
import com.lorveno.codegenerator.database.dialect.postgresql.PostgreSqlDialect;
import com.lorveno.codegenerator.database.dialect.sqlite.SqliteDialect;
import com.lorveno.codegenerator.database.dialect.sqlserver.SqlServerDialect;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class DatabaseDialects {

    /**
     * The five dialects are built once, when the class loads, so every caller of getDialect gets
     * the same instances.
     */
    private static Map<String, Dialect> dialectsByName = new HashMap<String, Dialect>() {
        {
            put("MySql", new MySqlDialect());
            put("Oracle", new OracleDialect());
            put("Sqlite", new SqliteDialect());
            put("PostgreSQL", new PostgreSqlDialect());
            put("SqlServer", new SqlServerDialect());
        }
    };

    private static ProfileHolder profileHolder = ProfileHolder.getInstance();

    @NotNull
    public static Dialect getDialect(String dbName) {
        // The lookup is an exact, case-sensitive match on the keys above; for example "MySql"
        // matches but "mysql" does not.
        return dialectsByName.get(dbName);
    }

    public static boolean isGenerateWithIfTest() {
        // Reads the flag from the default profile, which PluginState.getDefaultProfile creates on
        // first access if none is set.
        return profileHolder.getPluginState().getDefaultProfile().getGenerateWithIfTest();
    }

    public static Profile getDefaultProfile2() {
        // Returns the same profile object that isGenerateWithIfTest reads, not a copy.
        return profileHolder.getPluginState().getDefaultProfile();
    }

    public static String formatName(String name, String suffixName) {
        return NameUtils.format(name, suffixName);
    }
}
