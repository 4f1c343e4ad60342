/*
 * Builds the JSON objects McpHttpHandler sends: result and error envelopes tagged with "jsonrpc":
 * "2.0", and the content payload of a tools/call reply. The error codes are the standard JSON-RPC
 * values.
 */
package com.lorveno.codegenerator.mcp

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/** Small helpers to build JSON-RPC 2.0 envelopes and MCP tool result content. */
object McpJsonRpc {
    /**
     * initialize only falls back to this value when the client sends no protocolVersion; otherwise
     * the client's value is echoed back.
     */
    const val PROTOCOL_VERSION = "2025-06-18"
    const val SERVER_NAME = "mybatis-code-helper"
    const val SERVER_VERSION = "1.0.0"

    const val PARSE_ERROR = -32700
    const val INVALID_REQUEST = -32600
    const val METHOD_NOT_FOUND = -32601
    const val INVALID_PARAMS = -32602
    const val INTERNAL_ERROR = -32603

    fun result(id: JsonElement?, result: JsonElement): JsonObject = JsonObject().apply {
        addProperty("jsonrpc", "2.0")
        // A missing id becomes an explicit JSON null, as in a parse-error reply, and stays in the
        // output because the handler's Gson serializes nulls.
        add("id", id ?: JsonNull.INSTANCE)
        add("result", result)
    }

    fun error(id: JsonElement?, code: Int, message: String): JsonObject = JsonObject().apply {
        addProperty("jsonrpc", "2.0")
        add("id", id ?: JsonNull.INSTANCE)
        add("error", JsonObject().apply {
            addProperty("code", code)
            addProperty("message", message)
        })
    }

    /** Wraps plain text as a single MCP content block. */
    fun toolResult(text: String, isError: Boolean = false): JsonObject = JsonObject().apply {
        add("content", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("type", "text")
                addProperty("text", text)
            })
        })
        // Added only when true, so successful results omit the field instead of carrying false.
        if (isError) addProperty("isError", true)
    }
}
