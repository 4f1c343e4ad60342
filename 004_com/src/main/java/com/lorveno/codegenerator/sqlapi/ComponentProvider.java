package com.lorveno.codegenerator.sqlapi;

import com.lorveno.codegenerator.codegen.dialect.DdlBuilder;

/**
 * The SQL/DDL generators of one database, as metadata.ClassInfoProvider hands them out (001 codegen.dialect.GenerationContext
 * under other names). Its other members (the element resolver, the column DDL builder and the parameter filter) come in with
 * their callers and implementers (sql.select.StaticSqlFactory, ddl.DdlSqlFactory, fieldfilter.DefaultComponentProvider,
 * ddl.support.HelperRegistry), none of which is built yet.
 */
public interface ComponentProvider {

    /** The create-table DDL builder of the database (generate.SqlTask writes its output to the SQL file). */
    DdlBuilder getDdlBuilder();
}
