/*
 * Serves JSON-RPC over HTTP. Each exchange must pass a loopback Origin check and be a POST. Its
 * body is then parsed as a JSON object, and its method is sent to initialize, tool listing, tool
 * calls or ping. A tool call finds its tool through ToolRegistry and its project through
 * ProjectLocator, and is refused while the project is indexing. The tool then runs either inside a
 * write command on the EDT or in a smart-mode read action. Every reply goes out through
 * sendResponse, and the finally block closes each exchange.
 */
package com.lorveno.codegenerator.mcp

import com.lorveno.codegenerator.logging.LoggerFactory
import com.lorveno.codegenerator.mcp.tools.Tool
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
import java.nio.charset.StandardCharsets

class McpHandler : HttpHandler {

    /**
     * Two loggers: log records whole-request failures, and logger records the timing of each tool
     * call.
     */
    private val log = LoggerFactory.getLogger(McpHandler::class.java)
    private val logger = Logger.getInstance(McpHandler::class.java)
    private val gson = Gson()

    /**
     * Apart from 403 for the origin check, 405 for the method check and 202 for notifications,
     * every reply is HTTP 200, with any error carried in the JSON-RPC body.
     */
    override fun handle(exchange: HttpExchange) {
        try {
            if (!isAllowedOrigin(exchange)) {
                sendResponse(exchange, 403, """{"error":"forbidden origin"}""")
                return
            }
            if (!"POST".equals(exchange.requestMethod, ignoreCase = true)) {
                sendResponse(exchange, 405, """{"error":"only POST is supported"}""")
                return
            }

            val body = exchange.requestBody.readBytes().toString(StandardCharsets.UTF_8)
            val request = try {
                // Anything that is not a JSON object gets the standard JSON-RPC parse error
                // -32700, with a null id because no request id could be read.
                JsonParser().parse(body).asJsonObject
            } catch (e: Exception) {
                sendJson(exchange, JsonRpc.error(null, -32700, "invalid json"))
                return
            }

            // The id is echoed back as given, and it may be absent.
            val id = request.get("id")
            // asString throws on a non-primitive method value; the outer catch turns that into
            // -32603.
            val method = request.get("method")?.asString
            if (method == null) {
                sendJson(exchange, JsonRpc.error(id, -32600, "missing method"))
                return
            }

            // Notifications get 202 with no body.
            if (method.startsWith("notifications/")) {
                sendResponse(exchange, 202, "")
                return
            }

            // Missing params become an empty object, so the builders can read fields without null
            // checks.
            val params = request.getAsJsonObject("params") ?: JsonObject()
            val response: JsonObject = when (method) {
                "initialize" -> JsonRpc.result(id, buildInitializeResult(params))
                "tools/list" -> JsonRpc.result(id, buildToolsList())
                "tools/call" -> JsonRpc.result(id, callTool(params))
                "ping" -> JsonRpc.result(id, JsonObject())
                else -> JsonRpc.error(id, -32601, "unknown method: $method")
            }
            sendJson(exchange, response)
        } catch (t: Throwable) {
            log.error("MCP request failed: ${t.message}")
            try {
                // Sending again can fail if headers were already sent, so that second failure is
                // ignored.
                sendJson(exchange, JsonRpc.error(null, -32603, t.message ?: t.javaClass.simpleName))
            } catch (_: Exception) {
            }
        } finally {
            exchange.close()
        }
    }

    private fun buildInitializeResult(params: JsonObject): JsonObject {
        // Echoes the protocol version the client asked for, or a fixed default when none is given.
        val clientProtocol = params.get("protocolVersion")?.asString ?: "2025-06-18"
        val result = JsonObject()
        result.addProperty("protocolVersion", clientProtocol)
        // An empty tools object is how the server declares that it supports tools.
        val caps = JsonObject().apply { add("tools", JsonObject()) }
        result.add("capabilities", caps)
        val serverInfo = JsonObject().apply {
            addProperty("name", "mybatis-code-helper")
            addProperty("version", "1.0.0")
        }
        result.add("serverInfo", serverInfo)
        return result
    }

    private fun buildToolsList(): JsonObject {
        val tools = JsonArray()
        // Tools are listed in the order ToolRegistry.tools gives them.
        ToolRegistry.tools.forEach { tool ->
            tools.add(JsonObject().apply {
                addProperty("name", tool.name)
                addProperty("description", tool.description)
                add("inputSchema", tool.inputSchema)
            })
        }
        return JsonObject().apply { add("tools", tools) }
    }

    private fun callTool(params: JsonObject): JsonObject {
        val name = params.get("name")?.asString
            ?: return JsonRpc.toolResult("missing tool name", true)
        val tool = ToolRegistry.findByName(name)
            ?: return JsonRpc.toolResult("unknown tool: $name", true)

        val arguments = params.getAsJsonObject("arguments") ?: JsonObject()
        // projectPath may be null; ProjectLocator then decides which project, if any, to return.
        val projectPath = arguments.get("projectPath")?.asString
        val project = ProjectLocator.findProject(projectPath)
            ?: return JsonRpc.toolResult(
                "no open project matched projectPath=$projectPath (open the project in this IDE)",
                true,
            )

        // Refuse tool calls while the project is indexing.
        if (DumbService.getInstance(project).isDumb) {
            return JsonRpc.toolResult(
                "project is indexing; PSI/index lookups are unavailable. Retry in a few seconds.",
                true,
            )
        }

        // Enabled tools wait for smart mode, then run inside a write command on the EDT;
        // the others run in a smart-mode read action.
        val startNs = System.nanoTime()
        val outcome: String = try {
            if (tool.isEnabled) {
                // This empty read action only holds the server thread until smart mode, because
                // the EDT write command below does not wait for it.
                DumbService.getInstance(project).runReadActionInSmartMode(Computable {
                    // waits for smart mode
                })
                runOnEdt(project) { runTool(tool, project, arguments) }
            } else {
                DumbService.getInstance(project).runReadActionInSmartMode<String> {
                    runTool(tool, project, arguments)
                }
            }
        } catch (e: Exception) {
            // Nanoseconds are truncated to whole milliseconds, e.g. 2_750_000 ns gives 2 ms.
            val durationMs = (System.nanoTime() - startNs) / 1_000_000
            logger.info("MCP tools/call name=$name project=${project.name} err ${durationMs}ms: ${e.message ?: e.javaClass.simpleName}")
            return JsonRpc.toolResult("tool '$name' failed: ${e.message ?: e.javaClass.simpleName}", true)
        }
        val durationMs = (System.nanoTime() - startNs) / 1_000_000
        // Success is logged with the length of the tool output in characters.
        logger.info("MCP tools/call name=$name project=${project.name} ok ${durationMs}ms ${outcome.length}chars")
        return JsonRpc.toolResult(outcome)
    }

    private fun runOnEdt(project: Project, block: () -> String): String {
        // The Refs carry the result or any Throwable out of the invokeAndWait lambda. Rethrowing
        // on the calling thread sends an Exception to callTool's catch, while an Error reaches
        // handle's catch.
        val resultRef = Ref<String>()
        val errorRef = Ref<Throwable>()
        ApplicationManager.getApplication().invokeAndWait {
            try {
                // "MCP Generate" is the command name shown for undo; the group id is null.
                WriteCommandAction.runWriteCommandAction(project, "MCP Generate", null, Runnable {
                    resultRef.set(block())
                })
            } catch (t: Throwable) {
                errorRef.set(t)
            }
        }
        errorRef.get()?.let { throw it }
        return resultRef.get()
    }

    private fun runTool(tool: Tool, project: Project, arguments: JsonObject): String {
        return tool.execute(project, arguments)
    }

    // Only localhost browser origins are allowed; a missing or blank Origin passes.
    private fun isAllowedOrigin(exchange: HttpExchange): Boolean {
        // A missing Origin header returns null from getFirst and is allowed.
        val origin = exchange.requestHeaders.getFirst("Origin") ?: return true
        if (origin.isBlank()) return true
        val host = try {
            URI(origin).host
        } catch (e: Exception) {
            return false
        }
        return host == "127.0.0.1" || host == "localhost" || host == "[::1]" || host == "::1"
    }

    private fun sendJson(exchange: HttpExchange, obj: JsonObject) {
        sendResponse(exchange, 200, gson.toJson(obj))
    }

    private fun sendResponse(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray(StandardCharsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        // A length of -1 tells HttpExchange there is no body, which is the case for the empty 202
        // reply. Otherwise the length is the UTF-8 byte count, not the character count.
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        // use closes the response stream once the bytes are written.
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }
}
