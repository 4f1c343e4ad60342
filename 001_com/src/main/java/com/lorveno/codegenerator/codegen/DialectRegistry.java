/*
 * Static lookups for code generation that pick a GenerationContext by database type name and read
 * options from the default profile of the shared settings. The dialect map and the settings
 * instance are both created once, when the class loads, and shared by all callers.
 */
package com.lorveno.codegenerator.codegen;

import com.lorveno.codegenerator.codegen.dialect.GenerationContext;
import com.lorveno.codegenerator.codegen.dialect.mysql.MySqlDialect;
import com.lorveno.codegenerator.m.a.oracle.OracleDialect;
import com.lorveno.codegenerator.codegen.dialect.sqlite.SqliteDialect;
import com.lorveno.codegenerator.columndefault.SqlServerDialect;
import com.lorveno.codegenerator.m.a.typemap.TypeMapperRegistry;
import com.lorveno.codegenerator.completion2.NameUtil;
import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.settings2.SettingsProvider;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class DialectRegistry {

    /**
     * Keys must match exactly, including case. Each lookup for a type returns the same shared
     * instance rather than a new one.
     */
    private static Map<String,GenerationContext> dialects = new HashMap<String,GenerationContext>() {{
        this.put("MySql", new MySqlDialect());
        this.put("Oracle", new OracleDialect());
        this.put("Sqlite", new SqliteDialect());
        this.put("PostgreSQL", new TypeMapperRegistry());
        this.put("SqlServer", new SqlServerDialect());
    }};

    /**
     * Captured once; each call still invokes getState(), so it reads the current default profile
     * values.
     */
    private static SettingsProvider settings = SettingsProvider.getInstance();

    @NotNull
    public static GenerationContext getDialect(String dbType) {
        return dialects.get(dbType);
    }

    /**
     * Unboxes the profile value directly from the current default profile on each call.
     */
    public static boolean isGenerateWithIfTest() {
        return settings.getState().getDefaultProfile().getGenerateWithIfTest();
    }

    public static Profile getDefaultProfile2() {
        return settings.getState().getDefaultProfile();
    }

    public static String joinNames(String dbType, String name) {
        return NameUtil.join(dbType, name);
    }
}
