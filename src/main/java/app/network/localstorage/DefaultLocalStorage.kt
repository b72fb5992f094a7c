/*
 * Wraps one SharedPreferences file for the page's values and binds it lazily from the first
 * activity that asks.
 */
package app.network.localstorage

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the page's values in the "LocalStorage" SharedPreferences file.
 */
class DefaultLocalStorage : LocalStorage {
    private var preferences: SharedPreferences? = null

    override fun isAvailable(activity: Activity): Boolean {
        // Binds on the first call and always reports true. Save, load and remove before any call
        // to isAvailable throw IllegalStateException.
        if (preferences == null) {
            preferences = activity.applicationContext.getSharedPreferences("LocalStorage", Context.MODE_PRIVATE)
        }
        return true
    }

    private fun storage(): SharedPreferences = preferences ?: throw IllegalStateException("local storage not bound")

    /**
     * commit writes synchronously on the calling thread and returns whether the write succeeded.
     */
    override fun save(key: String, value: String): Boolean = storage().edit().putString(key, value).commit()

    override fun load(key: String): String? = storage().getString(key, null)

    override fun remove(key: String): Boolean = storage().edit().remove(key).commit()
}
