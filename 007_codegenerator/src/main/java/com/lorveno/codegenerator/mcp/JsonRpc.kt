/*
 * Builds the JSON-RPC 2.0 objects that McpHandler sends: success and error envelopes that always
 * carry an id (JSON null when none is given), plus the tool-result payload that goes inside a
 * success result.
 */
package com.lorveno.codegenerator.mcp

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

object JsonRpc {

    /**
     * Standard JSON-RPC 2.0 error codes used in error().
     */
    const val PARSE_ERROR = -32700
    const val INVALID_REQUEST = -32600
    const val METHOD_NOT_FOUND = -32601
    const val INVALID_PARAMS = -32602
    const val INTERNAL_ERROR = -32603

    /**
     * The version initialize reports when the client sends none.
     */
    const val PROTOCOL_VERSION = "2025-06-18"
    const val SERVER_NAME = "mybatis-code-helper"
    const val SERVER_VERSION = "1.0.0"

    fun success(id: JsonElement?, result: JsonElement): JsonObject =
        JsonObject().apply {
            addProperty("jsonrpc", "2.0")
            add("id", id ?: JsonNull.INSTANCE)
            add("result", result)
        }

    fun error(id: JsonElement?, code: Int, message: String): JsonObject =
        JsonObject().apply {
            addProperty("jsonrpc", "2.0")
            add("id", id ?: JsonNull.INSTANCE)
            add("error", JsonObject().apply {
                addProperty("code", code)
                addProperty("message", message)
            })
        }

    /**
     * Wrap a tool's return text in the MCP `CallToolResult` envelope.
     */
    fun toolResult(text: String, isError: Boolean = false): JsonObject {
        val content = JsonArray().apply {
            add(JsonObject().apply {
                addProperty("type", "text")
                addProperty("text", text)
            })
        }
        return JsonObject().apply {
            add("content", content)
            // isError is added only when true, so successful results leave the key out.
            if (isError) addProperty("isError", true)
        }
    }

}
