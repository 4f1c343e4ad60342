/*
 * Builds JSON Schema fragments, for example buildObjectSchema("a" to stringProperty("x")) gives
 * {"type":"object","properties":{"a":{"type":"string","description":"x"}}}.
 */
package com.lorveno.codegenerator.mcp.tools

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** Tiny helpers to build JSON Schema objects for tool inputs. */
object SchemaBuilder {

    fun buildObjectSchema(vararg props: Pair<String, JsonObject>): JsonObject {
        val obj = JsonObject().apply { addProperty("type", "object") }
        val properties = JsonObject()
        // A repeated property name replaces the earlier one, because JsonObject.add overwrites the
        // key.
        for ((name, schema) in props) properties.add(name, schema)
        obj.add("properties", properties)
        return obj
    }

    fun buildRequiredSchema(required: List<String>, vararg props: Pair<String, JsonObject>): JsonObject {
        val obj = buildObjectSchema(*props)
        val reqArr = JsonArray()
        // Required names are added as given, without being checked against props.
        for (r in required) reqArr.add(r)
        obj.add("required", reqArr)
        return obj
    }

    fun stringProperty(description: String): JsonObject =
        JsonObject().apply {
            addProperty("type", "string")
            addProperty("description", description)
        }
}
