/*
 * Application-level persistent MCP settings, holding an enabled flag and a port that the platform
 * saves to mybatisMcpSettings.xml. The `enabled` and `port` properties read and write the current
 * State object. Until stored values load, they are disabled and port 63340.
 */
package com.lorveno.codegenerator.mcp

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.State

@Service
@State(
    name = "MyBatisMcpSettings",
    storages = [Storage("mybatisMcpSettings.xml")]
)
class McpSettings : PersistentStateComponent<McpSettings.State> {

    data class State(
        var enabled: Boolean = false,
        var port: Int = DEFAULT_PORT
    )

    private var state = State()

    override fun getState(): State = state

    override fun loadState(state: State) {
        // Swaps in the loaded object wholesale, so later property reads and writes act on it.
        this.state = state
    }

    var enabled: Boolean
        get() = state.enabled
        set(value) {
            state.enabled = value
        }

    var port: Int
        get() = state.port
        set(value) {
            state.port = value
        }

    companion object {
        const val DEFAULT_PORT = 63340

        fun getInstance(): McpSettings =
            ApplicationManager.getApplication().getService(McpSettings::class.java)
    }
}
