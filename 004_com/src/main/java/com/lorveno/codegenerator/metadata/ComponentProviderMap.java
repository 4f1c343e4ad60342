package com.lorveno.codegenerator.metadata;

import com.lorveno.codegenerator.sqlapi.ComponentProvider;

import java.util.HashMap;

/**
 * The providers of ClassInfoProvider by database name (the profile's database, as 001 codegen.DialectRegistry keys them). The
 * providers of the databases (sql.select.StaticSqlFactory and the other sqlapi.ComponentProvider implementers) are not built yet,
 * so none is put here yet and ClassInfoProvider.getConfig reports the database as unknown.
 */
final class ComponentProviderMap extends HashMap<String, ComponentProvider> {
}
