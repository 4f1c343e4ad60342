/*
 * Runs an MCP endpoint over HTTP that listens only on the loopback address. start reads the port
 * from McpSettings, binds the server, routes the path to McpHttpHandler and runs requests on the
 * IDE's shared application executor. It then records the server, the port and a JVM shutdown hook.
 * stop and that hook both end in stopInternal, which stops the server and clears all three fields.
 */
package com.lorveno.codegenerator.mcp

import com.lorveno.codegenerator.log.LoggerFactory
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.util.concurrency.AppExecutorUtil
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Owns the loopback HTTP server that speaks MCP. A single app-level instance.
 */
@Service
class McpServer {

    private val log = LoggerFactory.getLogger(McpServer::class.java)

    private var server: HttpServer? = null
    /**
     * Holds -1 whenever nothing is bound; it is set only after a successful bind and is reset by
     * stopInternal.
     */
    private var port: Int = -1
    private var shutdownHook: Thread? = null

    val isRunning: Boolean
        @Synchronized get() = server != null

    fun getPort(): Int = port

    val url: String
        get() = "http://$HOST:$port$PATH"

    /**
     * Binds the loopback server on the configured port. Idempotent - a second call
     * while already running just returns the current port. Throws if the port
     * cannot be bound.
     */
    @Synchronized
    fun start(): Int {
        // A repeated call returns the bound port without reading settings again, so a port changed
        // while running applies only after stop and start.
        if (server != null) return port
        val requested = McpSettings.getInstance().port
        val fresh = try {
            // A backlog of 0 tells HttpServer to use the system default queue length.
            HttpServer.create(InetSocketAddress(InetAddress.getByName(HOST), requested), 0)
        } catch (e: IOException) {
            throw IOException(
                "MCP server could not bind port $requested (already in use). " +
                    "Close whatever is using it, or change the port in MyBatis MCP settings.", e)
        }
        fresh.createContext(PATH, McpHttpHandler())
        fresh.setExecutor(AppExecutorUtil.getAppExecutorService())
        fresh.start()
        // The fields are assigned only after fresh.start() succeeds, so a failed bind leaves
        // isRunning false and port at -1.
        server = fresh
        port = requested
        // The thread is kept in shutdownHook so that stopInternal can unregister it after a normal
        // stop.
        Thread { stopFromHook() }.also {
            shutdownHook = it
            Runtime.getRuntime().addShutdownHook(it)
        }
        log.info("MyBatis MCP server started at $url")
        return port
    }

    @Synchronized
    fun stop() {
        stopInternal()
    }

    private fun stopFromHook() {
        stopInternal()
    }

    private fun stopInternal() {
        // A delay of 0 stops the server at once instead of waiting for open exchanges to finish.
        server?.stop(0)
        server = null
        port = -1
        shutdownHook?.let {
            try {
                // This throws IllegalStateException once JVM shutdown has begun, which includes
                // the case where this code runs from the hook itself.
                Runtime.getRuntime().removeShutdownHook(it)
            } catch (_: IllegalStateException) {
                // JVM already shutting down.
            }
            shutdownHook = null
        }
    }

    companion object {
        private const val HOST = "127.0.0.1"
        private const val PATH = "/mcp"

        fun getInstance(): McpServer =
            ApplicationManager.getApplication().getService(McpServer::class.java)
    }
}
