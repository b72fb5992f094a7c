package app.identity.store

import app.storage.KeyValueStore

/**
 * Counters and flags that outlive the process.
 */
object CounterStore : KeyValueStore("CounterStore") {

    /**
     * Synchronized so two increments in this process cannot read the same value.
     */
    @Synchronized
    fun increment(key: String, step: Int): Int {
        val value = getInt(key) + step
        putInt(key, value)
        return value
    }
}
