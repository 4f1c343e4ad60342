/*
 * Holds one database's state: the settings it came from, whether connecting worked, its name and
 * its tables.
 */
package com.lorveno.codegenerator.datasourceToolWindow.dbInfo

import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo

class DatabaseInfo {

    var newDatabaseInfo: NewDatabaseInfo? = null
    // is  the connect success
    var connectSuccess = true
    var databaseName : String? = null
    var tableInfoList : List<TableInfo>? = null
}
