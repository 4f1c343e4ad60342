package com.lorveno.codegenerator.mcp

import com.lorveno.codegenerator.logging.LoggerFactory
import com.lorveno.codegenerator.mcp.tool.McpPsiHelper
import com.lorveno.codegenerator.mcp.tool.McpToolRegistry
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.invokeAndWait
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.Ref
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.HttpURLConnection
import java.net.URI
import java.nio.charset.StandardCharsets

/**
 * Handles MCP JSON-RPC requests sent by HTTP POST on a single endpoint. Only the request/response
 * subset is implemented: `initialize`, `tools/list`, `tools/call` and `ping`.
 * Notifications are acknowledged with 202; every other request gets a plain JSON body.
 */
class McpHttpHandler : HttpHandler {

    private val log = LoggerFactory.forClass(McpHttpHandler::class.java)
    private val ideLog = Logger.getInstance(McpHttpHandler::class.java)
    // Nulls are kept, so a reply without a request id carries "id": null as JSON-RPC asks.
    private val gson = GsonBuilder().serializeNulls().create()

    override fun handle(exchange: HttpExchange) {
        var id: JsonElement? = null
        try {
            // The origin check runs before the method check, so a browser page on another host
            // gets 403 even for non-POST requests.
            if (!isOriginAllowed(exchange)) {
                respond(exchange, HttpURLConnection.HTTP_FORBIDDEN, "{\"error\":\"forbidden origin\"}")
                return
            }
            if (!"POST".equals(exchange.requestMethod, true)) {
                respond(exchange, HttpURLConnection.HTTP_BAD_METHOD, "{\"error\":\"only POST is supported\"}")
                return
            }

            // The whole body is read into memory and decoded as UTF-8 regardless of any charset in
            // the request headers.
            val body = exchange.requestBody.readBytes().toString(StandardCharsets.UTF_8)
            val request = try {
                // A body that parses but is not an object, such as an array or a bare number, also
                // fails here and is reported as a parse error.
                JsonParser().parse(body).asJsonObject
            } catch (e: Exception) {
                respondJson(exchange, McpJsonRpc.error(null, McpJsonRpc.PARSE_ERROR, "invalid json"))
                return
            }

            id = request["id"]
            // A non-string "method" value makes asString throw; the outer catch then answers with
            // an internal error.
            val method = request["method"]?.asString
            if (method == null) {
                respondJson(exchange, McpJsonRpc.error(id, McpJsonRpc.INVALID_REQUEST, "missing method"))
                return
            }

            // This check comes before params are read, so a notification is acknowledged even if
            // its params are malformed.
            if (method.startsWith("notifications/")) {
                // Notifications get no JSON-RPC response, only a 202 acknowledgement.
                respond(exchange, 202, "")
                return
            }

            // getAsJsonObject throws if "params" is present but not an object, and that ends up as
            // an internal error.
            val params = request.getAsJsonObject("params") ?: JsonObject()
            val response = when (method) {
                "initialize" -> McpJsonRpc.result(id, initializeResult(params))
                "tools/list" -> McpJsonRpc.result(id, toolsList())
                "tools/call" -> {
                    val callResult = toolsCall(params)
                    McpJsonRpc.result(id, callResult)
                }
                "ping" -> McpJsonRpc.result(id, JsonObject())
                else -> McpJsonRpc.error(id, McpJsonRpc.METHOD_NOT_FOUND, "unknown method: $method")
            }
            respondJson(exchange, response)
        } catch (e: Throwable) {
            log.error("MCP request failed: ${e.message}")
            try {
                // If headers were already sent, this second send throws, and the throw is
                // swallowed below.
                respondJson(exchange, McpJsonRpc.error(id, McpJsonRpc.INTERNAL_ERROR, e.message ?: e.javaClass.simpleName))
            } catch (ignored: Exception) {
                // The error response could not be sent either; nothing more to do.
            }
        } finally {
            // Closing here in finally releases the exchange on every path, including the early
            // returns.
            exchange.close()
        }
    }

    // -------------------------------------------------------------------------
    // Protocol methods
    // -------------------------------------------------------------------------

    private fun initializeResult(params: JsonObject): JsonObject {
        // The client's requested version is echoed back unchecked; PROTOCOL_VERSION is used only
        // when the client sends none.
        val requestedVersion = params["protocolVersion"]?.asString ?: McpJsonRpc.PROTOCOL_VERSION
        return JsonObject().apply {
            addProperty("protocolVersion", requestedVersion)
            add("capabilities", JsonObject().apply {
                // An empty "tools" object advertises tool support without list-change
                // notifications.
                add("tools", JsonObject())
            })
            add("serverInfo", JsonObject().apply {
                addProperty("name", McpJsonRpc.SERVER_NAME)
                addProperty("version", McpJsonRpc.SERVER_VERSION)
            })
        }
    }

    private fun toolsList(): JsonObject {
        val tools = McpToolRegistry.tools
        val array = JsonArray()
        for (tool in tools) {
            array.add(JsonObject().apply {
                addProperty("name", tool.name)
                addProperty("description", tool.description)
                add("inputSchema", tool.inputSchema())
            })
        }
        return JsonObject().apply { add("tools", array) }
    }

    private fun toolsCall(params: JsonObject): JsonObject {
        val toolName = params["name"]?.asString
            ?: return McpJsonRpc.toolResult("missing tool name", isError = true)
        val tool = McpToolRegistry.find(toolName)
            ?: return McpJsonRpc.toolResult("unknown tool: $toolName", isError = true)

        val args = params.getAsJsonObject("arguments") ?: JsonObject()
        val projectPath = args["projectPath"]?.takeIf { !it.isJsonNull }?.asString
        // A null or unmatched projectPath is passed to McpProjects.resolve as given; a null result
        // becomes a tool error, not a JSON-RPC error.
        val project = McpProjects.resolve(projectPath)
            ?: return McpJsonRpc.toolResult(
                "no open project matched projectPath=$projectPath (open the project in this IDE)",
                isError = true,
            )

        // Respect smart mode: tools lean on indices/PSI which are unavailable while indexing.
        if (DumbService.getInstance(project).isDumb) {
            return McpJsonRpc.toolResult("project is indexing; PSI/index lookups are unavailable. Retry in a few seconds.", isError = true)
        }

        // Refresh the given XML file from disk so the tool sees its latest content.
        val xmlPath = args["xmlPath"]?.takeIf { !it.isJsonNull }?.asString
        // This refresh happens before any read or write action starts, so the tool reads the
        // file's current content from disk.
        if (!xmlPath.isNullOrBlank()) McpPsiHelper.refreshPath(xmlPath)

        val start = System.nanoTime()
        return try {
            val text = when {
                tool.needsWriteAction -> {
                    // The project can re-enter dumb mode after the check above, so this waits for
                    // smart mode again before the write action starts.
                    DumbService.getInstance(project).waitForSmartMode()
                    runInWriteAction(project) { tool.call(project, args) }
                }
                else -> {
                    DumbService.getInstance(project).waitForSmartMode()
                    ApplicationManager.getApplication().runReadAction(Computable { tool.call(project, args) })
                }
            }
            // Nanoseconds are divided by 1_000_000 to get milliseconds, e.g. 2_500_000 ns is
            // logged as 2ms.
            val elapsed = (System.nanoTime() - start) / 1_000_000
            ideLog.info("MCP tools/call name=$toolName project=${project.name} ok ${elapsed}ms ${text.length}chars")
            McpJsonRpc.toolResult(text)
        } catch (e: Exception) {
            val elapsed = (System.nanoTime() - start) / 1_000_000
            ideLog.info("MCP tools/call name=$toolName project=${project.name} err ${elapsed}ms: ${e.message ?: e.javaClass.simpleName}")
            McpJsonRpc.toolResult("tool '$toolName' failed: ${e.message ?: e.javaClass.simpleName}", isError = true)
        }
    }

    /**
     * Runs [block] inside a write-command action and returns its output text. Any failure propagates as
     * a normal exception which [toolsCall] converts into a tool error result.
     */
    private fun runInWriteAction(project: Project, block: () -> String): String {
        val out = Ref<String>()
        val failure = Ref<Throwable>()
        // Write actions must run on the event dispatch thread, so the block is moved there and
        // this thread waits for it to finish.
        ApplicationManager.getApplication().invokeAndWait {
            try {
                WriteCommandAction.runWriteCommandAction(project, "MCP Generate", null, Runnable {
                    out.set(block())
                })
            } catch (e: Throwable) {
                // The failure is captured here and rethrown on the calling thread so that it
                // reaches the catch in toolsCall.
                failure.set(e)
            }
        }
        failure.get()?.let { throw it }
        // If block completed, out is set; with no failure recorded this returns its text.
        return out.get()
    }

    // -------------------------------------------------------------------------
    // HTTP helpers
    // -------------------------------------------------------------------------

    /**
     * DNS-rebinding defence for a loopback server: only allow requests with no Origin header (typical
     * for non-browser clients) or one whose host is a loopback address.
     */
    private fun isOriginAllowed(exchange: HttpExchange): Boolean {
        val origin = exchange.requestHeaders.getFirst("Origin") ?: return true
        if (origin.isBlank()) return true
        val host = try {
            // Origins without a host, such as "null", give a null host and are rejected by the
            // comparison below.
            URI(origin).host
        } catch (e: Exception) {
            return false
        }
        // URI.host keeps the brackets for IPv6 literals, so "[::1]" is the form that matches;
        // "::1" is also accepted.
        return host == "127.0.0.1" || host == "localhost" || host == "[::1]" || host == "::1"
    }

    private fun respondJson(exchange: HttpExchange, json: JsonObject) {
        val body = gson.toJson(json)
        respond(exchange, HttpURLConnection.HTTP_OK, body)
    }

    private fun respond(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray(StandardCharsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        // A length of -1 tells the HTTP server that no response body follows.
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) {
            exchange.responseBody.use { it.write(bytes) }
        }
    }
}
