package com.lorveno.codegenerator.method.params

/** A parameter of a generated mapper method: its `@Param` name (null for none), type and name. */
class MethodParam(var paramName: String?, var type: String, var name: String)
