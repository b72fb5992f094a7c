/*
 * Gives typed get and put access to one named SharedPreferences file of the application. The
 * companion object is itself a store on the file "KeyValueStore".
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import app.core.ElteDorApplication

/**
 * Values kept in the application's SharedPreferences file of the given name.
 */
open class KeyValueStore(private val fileName: String) {

    /**
     * Looked up on every access through the application instance, so the store cannot be used
     * before that instance exists.
     */
    private val preferences: SharedPreferences
        get() = ElteDorApplication.Instance.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    /**
     * The elvis keeps the result non-null even if a null was stored.
     */
    fun getString(key: String, defaultVal: String = ""): String = preferences.getString(key, defaultVal) ?: defaultVal

    /**
     * commit writes synchronously and returns whether it succeeded.
     */
    fun putString(key: String, value: String): Boolean = preferences.edit().putString(key, value).commit()

    fun getBoolean(key: String, defaultVal: Boolean = false): Boolean = preferences.getBoolean(key, defaultVal)

    fun putBoolean(key: String, value: Boolean): Boolean = preferences.edit().putBoolean(key, value).commit()

    fun getInt(key: String, defaultVal: Int = 0): Int = preferences.getInt(key, defaultVal)

    fun putInt(key: String, value: Int): Boolean = preferences.edit().putInt(key, value).commit()

    fun remove(key: String): Boolean = preferences.edit().remove(key).commit()

    companion object : KeyValueStore("KeyValueStore")
}
