/*
 * Keeps the MCP enabled flag and port as application-level state, saved to mybatisMcpSettings.xml.
 * The platform calls getState to save the values and loadState to restore them. Both calls go
 * through the single state field, which the getters and setters read and change in place.
 * McpServer reads the port only when it starts.
 */
package com.lorveno.codegenerator.mcp

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage

/**
 * Persisted MCP server preferences.
 */
@Service(Service.Level.APP)
@State(name = "MyBatisMcpSettings", storages = [Storage("mybatisMcpSettings.xml")])
class McpSettings : PersistentStateComponent<McpSettings.State> {
    /**
     * Until loadState runs, this holds the defaults: disabled, on port 63340.
     */
    private var state = State()

    fun getSettings(): State = state

    fun setSettings(settings: State) {
        // This replaces the object rather than copying its fields, so later setters change the
        // State that was passed in.
        this.state = settings
    }

    fun isEnabled(): Boolean = state.enabled

    fun setEnabled(enabled: Boolean) {
        state.enabled = enabled
    }

    fun getPort(): Int = state.port

    fun setPort(port: Int) {
        state.port = port
    }

    override fun getState(): State = getSettings()

    override fun loadState(state: State) {
        setSettings(state)
    }

    /** Whether the server is enabled and the port it binds. */
    data class State(var enabled: Boolean = false, var port: Int = DEFAULT_PORT)

    companion object {
        const val DEFAULT_PORT = 63340

        fun getInstance(): McpSettings =
            ApplicationManager.getApplication().getService(McpSettings::class.java)
    }
}
