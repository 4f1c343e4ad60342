package com.lorveno.codegenerator.mcp.tool

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Helpers that build JSON Schema fragments for tool input schemas. Each call returns a fresh
 * JsonObject, so callers may mutate results without affecting others.
 */
object Schemas {

    /** Build a top-level JSON Schema object schema. */
    fun obj(vararg props: Pair<String, JsonObject>): JsonObject {
        val schema = JsonObject()
        schema.addProperty("type", "object")
        val properties = JsonObject()
        for ((name, propSchema) in props) {
            // A repeated property name replaces the earlier schema, since JsonObject.add
            // overwrites existing keys.
            properties.add(name, propSchema)
        }
        schema.add("properties", properties)
        return schema
    }

    /** Build a top-level JSON Schema object schema with required fields. */
    fun objRequired(required: List<String>, vararg props: Pair<String, JsonObject>): JsonObject {
        val schema = obj(*props)
        val reqArray = JsonArray()
        // Names listed here are not checked against the properties, so a typo produces a required
        // field that has no schema.
        required.forEach { reqArray.add(it) }
        schema.add("required", reqArray)
        return schema
    }

    /** String property schema. */
    fun string(description: String): JsonObject = JsonObject().apply {
        addProperty("type", "string")
        addProperty("description", description)
    }

    /** Boolean property schema. */
    fun boolean_(description: String): JsonObject = JsonObject().apply {
        addProperty("type", "boolean")
        addProperty("description", description)
    }

    /** Integer property schema. */
    fun integer(description: String): JsonObject = JsonObject().apply {
        addProperty("type", "integer")
        addProperty("description", description)
    }

    /** Generic object property schema (for free-form maps). */
    fun genericObj(description: String): JsonObject = JsonObject().apply {
        // No "properties" key is emitted, so any keys and value types are accepted.
        addProperty("type", "object")
        addProperty("description", description)
    }
}
