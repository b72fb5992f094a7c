/*
 * Supplies one agent id for the app: getAgentId returns a cached value, and on first use
 * loadOrCreateAgentId reads it from KeyValueStore or generates and saves a new one. An empty
 * result is never cached, so a failed lookup is retried on the next call.
 */
package app.identity

import android.util.Log
import app.storage.KeyValueStore
import java.util.UUID

object AgentIdProvider {
    private const val TAG = "UserUtils"

    // Constants
    private const val AGENT_ID_KEY = "User.AgentId"

    // Data
    private var cachedAgentId = ""

    private fun generateAgentId(): String {
        // Dashes are stripped, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "")
    }

    private fun loadOrCreateAgentId(): String {
        try {
            val presetAgentId = KeyValueStore.getString(AGENT_ID_KEY)
            if (presetAgentId.isNotEmpty()) {
                Log.i(TAG, "getAgentId: exist agentId=>[$presetAgentId]")
                return presetAgentId
            }

            val agentId = generateAgentId()
            KeyValueStore.putString(AGENT_ID_KEY, agentId)

            // Only accept the new id once it reads back from the store unchanged
            val storedAgentId = KeyValueStore.getString(AGENT_ID_KEY)
            if (agentId == storedAgentId) {
                Log.i(TAG, "getAgentId: new agentId=>[$agentId]")
                return agentId
            }
        } catch (exception: Exception) {
            Log.e(TAG, "getAgentId: get agent id fail!", exception)
        }
        Log.e(TAG, "getAgentId: no agent id!")
        // Reached when the store threw or the read-back differed, so callers must handle an empty
        // id.
        return ""
    }

    fun getAgentId(): String {
        synchronized(cachedAgentId) {
            if (cachedAgentId.isEmpty()) {
                cachedAgentId = loadOrCreateAgentId()
            }
            return cachedAgentId
        }
    }
}
