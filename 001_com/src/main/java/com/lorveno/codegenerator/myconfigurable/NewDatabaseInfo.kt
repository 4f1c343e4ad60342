/*
 * Describes one database connection: its type, URL, credentials, database name, driver class and
 * driver path, all nullable and mutable. toString builds a connection URL with
 * DatabaseConnector.buildUrl from the type, URL and database, and throws if any of those three is
 * null. equals and hashCode both use all seven fields, so two instances are equal only when every
 * field matches, nulls included.
 */
package com.lorveno.codegenerator.myconfigurable

import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseConnector

class NewDatabaseInfo{
    var databaseType:String? = null
    var url:String? = null
    var userName:String? = null
    var password:String? = null
    var database:String? = null
    var driverClass:String? = null
    var driverPath:String? = null

    override fun toString(): String {
        return DatabaseConnector.buildUrl(databaseType!!, url!!, database!!)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NewDatabaseInfo

        if (databaseType != other.databaseType) return false
        if (url != other.url) return false
        if (userName != other.userName) return false
        if (password != other.password) return false
        if (database != other.database) return false
        if (driverClass != other.driverClass) return false
        if (driverPath != other.driverPath) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the seven fields in the order equals checks them, using multiplier 31 and 0 for
        // null; since the fields are var, changing one after the object is put in a hash set or
        // map changes its hash.
        var result = databaseType?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (password?.hashCode() ?: 0)
        result = 31 * result + (database?.hashCode() ?: 0)
        result = 31 * result + (driverClass?.hashCode() ?: 0)
        result = 31 * result + (driverPath?.hashCode() ?: 0)
        return result
    }

}
