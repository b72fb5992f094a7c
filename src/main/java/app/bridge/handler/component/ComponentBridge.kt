package app.bridge.handler.component

import app.args.Arguments

/**
 * Reads the values an event carries.
 */
open class ComponentBridge(private val args: Arguments) {
    /**
     * Each call reads from the event; nothing is cached.
     */
    fun getValue(key: String): Any? = args.getValue(key)
}
