/*
 * Holds five nullable database connection settings with value equality; equals and hashCode cover
 * all five fields, while toString passes only three of them on.
 */
package com.lorveno.codegenerator.myconfigurable

import com.lorveno.codegenerator.ad.a.e
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

class NewDatabaseInfo {
    var databaseType: String? = null
    var url: String? = null
    var userName: String? = null
    var password: String? = null
    var database: String? = null
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null) {
            return false
        }
        // Requires an exact class match, so subclass instances never compare equal.
        if (javaClass != obj.javaClass) {
            return false
        }
        val that = obj as NewDatabaseInfo
        return EqualsBuilder().append(this.databaseType, that.databaseType)
            .append(this.url, that.url)
            .append(this.userName, that.userName)
            .append(this.password, that.password)
            .append(this.database, that.database).isEquals
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, so equal objects hash alike.
        return HashCodeBuilder(17, 37).append(databaseType).append(url).append(userName).append(password).append(database).toHashCode()
    }

    override fun toString(): String {
        // Throws NullPointerException while databaseType, url or database is null.
        return e.c.a(databaseType!!, url!!, database!!)
    }
}
