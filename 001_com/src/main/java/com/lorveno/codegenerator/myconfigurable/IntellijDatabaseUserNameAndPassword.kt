/*
 * Holds a database user name and password, both defaulting to empty strings.
 */
package com.lorveno.codegenerator.myconfigurable

data class IntellijDatabaseUserNameAndPassword(var userName:String = "",
                                               var password:String = ""
                                               )
