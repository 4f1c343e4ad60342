/*
 * Holds nullable package and path strings in pairs for the model, mapper, XML, service and
 * service-interface outputs. Every field starts null, and nothing here checks or fills them.
 */
package com.lorveno.codegenerator.myconfigurable

class UserPackageAndPathInfoByModule {
    var javaModelPacakge: String? = null
    var javaModelPath: String? = null
    var javaMapperPackage: String? = null
    var javaMapperPath: String? = null
    var xmlPackage: String? = null
    var xmlPath: String? = null
    var javaServicePackage: String? = null
    var javaServicePath: String? = null
    var javaServiceInterfacePath: String? = null
    var javaServiceInterfacePackage: String? = null
}
