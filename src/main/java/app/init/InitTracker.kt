package app.init

import android.util.Log

open class InitTracker() {
    private val initializeResults = HashMap<String, Boolean>()
    private var waitingEntries = ArrayList<InitializerEntry>()

    // Removes and returns the entries whose names have all been marked initialized
    private fun collectCompleted(): List<InitializerEntry> {
        val result = ArrayList<InitializerEntry>()
        for (entry in waitingEntries) {
            if (entry.names.all { isInitialized(it) }) {
                result.add(entry)
            }
        }
        waitingEntries.removeAll(result)
        return result
    }

    private fun isInitialized(name: String): Boolean {
        return initializeResults[name] ?: false
    }

    fun registerInitializer(nameList: List<String>, listener: Callback) {
        // Registration takes the same lock as setInitializeResult; an entry whose names are
        // already all done waits for the next result.
        synchronized(initializeResults) {
            waitingEntries.add(InitializerEntry(nameList, listener))
        }
    }

    /**
     * With executeWhenFinish false the result is only recorded; waiting entries run on a later
     * call.
     */
    fun setInitializeResult(name: String, result: Boolean, executeWhenFinish: Boolean = true) {
        synchronized(initializeResults) {
            initializeResults[name] = result
            if (executeWhenFinish) {
                val callbacks = collectCompleted()
                for (callback in callbacks) {
                    try {
                        callback.listener.onComplete()
                    } catch (exception: Exception) {
                        Log.e("InitTracker", "setInitializeResult: completion callback error! names=>[${callback.names}]", exception)
                    }
                }
            }
        }
    }
}
