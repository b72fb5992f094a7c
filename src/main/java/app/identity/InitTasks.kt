package app.identity

import android.util.Log

/**
 * The identity tasks each launch runs before the sdks start.
 */
object InitTasks {
    private const val TAG = "InitTasks"

    private val tasks: List<Pair<String, () -> Unit>> = listOf(
        "agentId" to { AgentIdProvider.getAgentId() },
    )

    fun runAll() {
        for ((name, task) in tasks) {
            // Each task is caught on its own, so one failure does not skip the rest.
            try {
                task()
            } catch (e: Exception) {
                Log.e(TAG, "runAll: task error! task=>[$name]", e)
            }
        }
    }
}
