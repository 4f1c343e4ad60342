/*
 * Handles each HTTP exchange as one MCP JSON-RPC call: it checks Origin and the POST method,
 * parses the body, routes initialize, tools/list, tools/call and ping, and closes the exchange on
 * every path. Tool calls look up a tool in ToolRegistry and a project through ProjectFinder,
 * refuse while the project is indexing, then run the tool either in a smart-mode read action or on
 * the EDT inside a write command. A failing tool comes back as a normal result flagged isError,
 * while a failure in the handler itself becomes an INTERNAL_ERROR reply with a null id.
 */
package com.lorveno.codegenerator.mcp

import com.lorveno.codegenerator.log.Logger2
import com.lorveno.codegenerator.log.LoggerFactory
import com.lorveno.codegenerator.mcp.tools.ToolRegistry
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.Ref
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URI

/**
 * Minimal MCP JSON-RPC over HTTP POST.
 *
 * Request body is a single JSON-RPC message. Server replies are written to the
 * response body as the result field of that message. Notifications (methods
 * under `notifications/`) are acknowledged with 202 Accepted.
 */
class McpHandler : HttpHandler {

    private val log: Logger2 = LoggerFactory.getLogger(McpHandler::class.java)
    private val ideLog: Logger = Logger.getInstance(McpHandler::class.java)
    private val gson: Gson = Gson()

    override fun handle(exchange: HttpExchange) {
        try {
            // Origin is checked first, so a rejected browser origin gets 403 even for a non-POST
            // request.
            if (!isOriginAllowed(exchange)) {
                sendResponse(exchange, 403, """{"error":"forbidden origin"}""")
                return
            }
            if (!"POST".equals(exchange.requestMethod, ignoreCase = true)) {
                sendResponse(exchange, 405, """{"error":"only POST is supported"}""")
                return
            }
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val request = try {
                // asJsonObject throws for arrays and primitives too, so a batch array is also
                // answered as a parse error with a null id.
                JsonParser().parse(body).asJsonObject
            } catch (e: Exception) {
                sendJson(exchange, JsonRpc.error(null, JsonRpc.PARSE_ERROR, "invalid json"))
                return
            }

            val id = request["id"]
            // A method that is not a JSON string makes asString throw, which the outer catch turns
            // into INTERNAL_ERROR.
            val method = request["method"]?.asString
            if (method == null) {
                sendJson(exchange, JsonRpc.error(id, JsonRpc.INVALID_REQUEST, "missing method"))
                return
            }
            // Notifications: do not respond, just ack.
            if (method.startsWith("notifications/")) {
                // An empty body makes sendResponse pass -1, so this 202 carries no content.
                sendResponse(exchange, 202, "")
                return
            }

            // A params value that is not an object throws here and ends in INTERNAL_ERROR.
            val params = request.getAsJsonObject("params") ?: JsonObject()

            val result = when (method) {
                "initialize" -> initializeResult(params)
                "tools/list" -> toolsList()
                "tools/call" -> toolsCall(params)
                "ping" -> JsonObject()
                else -> {
                    sendJson(exchange, JsonRpc.error(id, JsonRpc.METHOD_NOT_FOUND, "unknown method: $method"))
                    return
                }
            }
            sendJson(exchange, JsonRpc.success(id, result))
        } catch (t: Throwable) {
            log.warn("MCP request failed: ${t.message}")
            try {
                // If headers were already sent, this second send fails and is swallowed.
                sendJson(exchange, JsonRpc.error(null, JsonRpc.INTERNAL_ERROR, t.message ?: t.javaClass.simpleName))
            } catch (ignored: Exception) {
                // best-effort
            }
        } finally {
            // Runs after every early return as well, so no path leaves the exchange open.
            exchange.close()
        }
    }

    private fun initializeResult(params: JsonObject): JsonObject {
        // The client's requested version is echoed back unchanged; the constant is only the
        // fallback.
        val requestedVersion = params["protocolVersion"]?.asString ?: JsonRpc.PROTOCOL_VERSION
        val result = JsonObject()
        result.addProperty("protocolVersion", requestedVersion)
        // An empty tools object is enough to advertise tool support.
        result.add("capabilities", JsonObject().apply { add("tools", JsonObject()) })
        result.add("serverInfo", JsonObject().apply {
            addProperty("name", JsonRpc.SERVER_NAME)
            addProperty("version", JsonRpc.SERVER_VERSION)
        })
        return result
    }

    private fun toolsList(): JsonObject {
        val toolsArr = JsonArray()
        for (tool in ToolRegistry.all()) {
            toolsArr.add(JsonObject().apply {
                addProperty("name", tool.name)
                addProperty("description", tool.description)
                add("inputSchema", tool.inputSchema)
            })
        }
        return JsonObject().apply { add("tools", toolsArr) }
    }

    private fun toolsCall(params: JsonObject): JsonObject {
        // Lookup problems return a successful JSON-RPC response whose tool result has isError, not
        // a JSON-RPC error.
        val name = params["name"]?.asString
            ?: return JsonRpc.toolResult("missing tool name", isError = true)
        val tool = ToolRegistry.find(name)
            ?: return JsonRpc.toolResult("unknown tool: $name", isError = true)
        val args = params.getAsJsonObject("arguments") ?: JsonObject()

        val projectPath = args["projectPath"]?.asString
        val project = ProjectFinder.findProject(projectPath)
            ?: return JsonRpc.toolResult(
                "no open project matched projectPath=$projectPath (open the project in this IDE)",
                isError = true
            )
        // Checked up front so the caller gets a retry hint instead of waiting for indexing to
        // finish.
        if (DumbService.getInstance(project).isDumb) {
            return JsonRpc.toolResult(
                "project is indexing; PSI/index lookups are unavailable. Retry in a few seconds.",
                isError = true
            )
        }
        val startNanos = System.nanoTime()
        return try {
            val text = if (tool.isEnabled) {
                // The empty read action blocks this HTTP thread until smart mode, covering
                // indexing that starts after the check above, before the tool runs on the EDT.
                DumbService.getInstance(project).runReadActionInSmartMode(Computable { })
                runOnEdtAndWait(project) { tool.execute(project, args) }
            } else {
                DumbService.getInstance(project).runReadActionInSmartMode(Computable { tool.execute(project, args) })
            }
            // Integer division truncates, so 2_500_000 ns is logged as 2 ms.
            val elapsedMs = (System.nanoTime() - startNanos) / 1_000_000
            ideLog.info("MCP tools/call name=$name project=${project.name} ok ${elapsedMs}ms ${text.length}chars")
            JsonRpc.toolResult(text)
        } catch (e: Exception) {
            val elapsedMs = (System.nanoTime() - startNanos) / 1_000_000
            ideLog.info("MCP tools/call name=$name project=${project.name} err ${elapsedMs}ms: ${e.message ?: e.javaClass.simpleName}")
            JsonRpc.toolResult("tool '$name' failed: ${e.message ?: e.javaClass.simpleName}", isError = true)
        }
    }

    /**
     * invokeAndWait blocks the calling thread until the EDT finishes. Anything thrown is captured
     * in a Ref and rethrown here; an Error skips toolsCall's Exception catch and reaches handle's
     * Throwable catch.
     */
    private fun runOnEdtAndWait(project: com.intellij.openapi.project.Project, action: () -> String): String {
        val output = Ref.create<String>()
        val error = Ref.create<Throwable>()

        ApplicationManager.getApplication().invokeAndWait {
            try {
                // The whole tool run becomes one command named "MCP Generate".
                WriteCommandAction.runWriteCommandAction(project, "MCP Generate", null, Runnable {
                    output.set(action())
                })
            } catch (t: Throwable) {
                error.set(t)
            }
        }

        if (!error.isNull) {
            throw error.get()
        }
        return output.get()
    }

    /**
     * Reject browser cross-origin POSTs. Requests without an Origin header, or with
     * a blank one, pass; otherwise only loopback hosts are accepted.
     */
    private fun isOriginAllowed(exchange: HttpExchange): Boolean {
        val origin = exchange.requestHeaders.getFirst("Origin") ?: return true
        // Non-browser clients send no Origin and are let through; a sandboxed page's "null" has
        // no host and is rejected below.
        if (origin.isBlank()) return true
        val host = try {
            URI(origin).host
        } catch (e: Exception) {
            return false
        }
        return host == "127.0.0.1" || host == "localhost" || host == "[::1]" || host == "::1"
    }

    private fun sendJson(exchange: HttpExchange, body: JsonObject) {
        // JSON-RPC errors are also sent with HTTP 200; only the origin, method and notification
        // paths use other statuses.
        val payload = gson.toJson(body)
        sendResponse(exchange, 200, payload)
    }

    private fun sendResponse(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        // -1 means no response body is sent.
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) {
            exchange.responseBody.use { it.write(bytes) }
        }
    }
}
