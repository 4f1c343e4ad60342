package com.lorveno.codegenerator.sqlbuilder.operationkind

/**
 * A mapper method built from its name: the interface method (name, return type, parameters, the
 * imports they need) and its statement in the mapper XML (tag, attributes besides the id, body lines).
 */
class MethodDescriptor {
    var name: String = ""
    /**
     * A descriptor that sets only its name renders as a select returning int.
     */
    var returnType: String = "int"
    val params: MutableList<MethodDescriptorParam> = ArrayList()
    /**
     * Insertion-ordered sets and maps keep imports free of duplicates and keep attributes in the
     * order written, after the id.
     */
    val imports: MutableSet<String> = LinkedHashSet()
    var tagName: String = "select"
    val attributes: LinkedHashMap<String, String> = LinkedHashMap()
    val lines: MutableList<String> = ArrayList()
}

/**
 * A parameter: fullType is the declared type ("java.util.List<T>" for a collection), genericType the
 * Java type of the property it carries, mapperParamName the value of its @Param (null for none).
 */
class MethodDescriptorParam(var fullType: String?, var genericType: String, var name: String, var mapperParamName: String?)
