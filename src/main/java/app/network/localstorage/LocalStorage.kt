package app.network.localstorage

import android.app.Activity

/**
 * Key-value storage for the page.
 */
interface LocalStorage {
    /**
     * Binds the storage to the activity; false when it cannot be used.
     */
    fun isAvailable(activity: Activity): Boolean

    /**
     * Returns whether the write succeeded; DefaultLocalStorage commits synchronously.
     */
    fun save(key: String, value: String): Boolean

    /**
     * Null when nothing is saved under the key.
     */
    fun load(key: String): String?

    fun remove(key: String): Boolean
}
