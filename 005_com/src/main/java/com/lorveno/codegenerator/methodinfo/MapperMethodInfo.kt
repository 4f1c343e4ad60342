package com.lorveno.codegenerator.methodinfo

import com.intellij.openapi.project.Project

/**
 * What building a mapper method from its name needs: the method name, the table and database, the
 * model class (its name, the variable name of a model parameter, the Java types of its properties)
 * and how its properties map to columns.
 */
class MapperMethodInfo {
    var methodName: String = ""
    var tableName: String = ""
    /**
     * Database names are compared ignoring case.
     */
    var databaseType: String = "MySql"
    var resultMapConfig: ResultMapConfig = ResultMapConfig()
    var extraParams: MutableMap<String, String> = LinkedHashMap()
    /**
     * Keyed by property name. A property without an entry is typed java.lang.Object.
     */
    var propertyTypes: MutableMap<String, String> = LinkedHashMap()
    /**
     * Null: a select of every column lists each column instead of including a fragment.
     */
    var baseColumnListId: String? = null
    var modelType: String = ""
    var modelVarName: String = ""
    var project: Project? = null
    var mapperName: String? = null
    var returnType: String? = null
    var parameterType: String? = null
}
