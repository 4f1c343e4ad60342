package com.lorveno.codegenerator.columndefault;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorveno.codegenerator.classgen.context.FromJavaToCrudGenerateContext;
import com.lorveno.codegenerator.config.ColumnSpec;
import com.lorveno.codegenerator.config.FileType2;
import com.lorveno.codegenerator.dialog2.ColumnDefinition;
import com.lorveno.codegenerator.model.ClassMeta;
import com.lorveno.codegenerator.myconfigurable.Profile;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The SQL Server table of a class: an identity key takes no default, comments keep their quotes (each after a batch separator "go" alone on its line, as SQL Server tools read it), composite indexes follow. */
class DdlGeneratorTest {

    @Test
    void writesSqlServerCreateTable() {
        // The id column is given a "-1" default, but as an IDENTITY key it must be written without
        // one.
        ColumnDefinition id = new ColumnDefinition("id", "int", "", false, false, true, true, "-1", false, "");
        // The apostrophe in the comment must be doubled inside the SQL literal: it's becomes
        // 'it''s the name'.
        ColumnDefinition name = new ColumnDefinition("user_name", "nvarchar", "50", false, true, false, true, "''", true, "it's the name");
        FromJavaToCrudGenerateContext context = new FromJavaToCrudGenerateContext(Map.<FileType2, ColumnSpec>of(), List.of(id, name), id,
                List.of(List.of("id", "user_name")), List.of(), "t_user", new ClassMeta(), new Profile(), "SqlServer");

        // Despite its name, toColumnName returns the whole script.
        String sql = DdlGenerator.INSTANCE.toColumnName(context);

        assertTrue(sql.contains("CREATE TABLE t_user(\n"), sql);
        assertTrue(sql.contains("id int NOT NULL IDENTITY(1,1) PRIMARY KEY,\n"), sql);
        assertTrue(sql.contains("user_name nvarchar (50) DEFAULT '',\n"), sql);
        assertTrue(sql.contains("INDEX ix_user_name (user_name),\n"), sql);
        // The composite index has its name in brackets and, as the last entry, no comma before the
        // closing parenthesis.
        assertTrue(sql.contains("INDEX [ix_id_user_name](id,user_name)\n)"), sql);
        // "go" on its own line ends the batch before each exec.
        assertTrue(sql.contains("\ngo\nexec sp_addextendedproperty 'MS_Description', 'it''s the name', 'SCHEMA', 'dbo', 'TABLE', 't_user', 'COLUMN', 'user_name'"), sql);
    }
}
