package app.bridge.config

/**
 * The values the activity hands the bridge and its contexts.
 */
class BridgeConfig {
    private val values = HashMap<String, Any?>()

    /**
     * Returns this so that puts can be chained.
     */
    fun put(name: String, value: Any?): BridgeConfig {
        values[name] = value
        return this
    }

    operator fun get(name: String, defaultVal: Any?): Any? = getValue(name, defaultVal)

    /**
     * A key stored with a null value yields defaultVal, even though contains reports true.
     */
    fun getValue(name: String, defaultVal: Any? = null): Any? = values[name] ?: defaultVal

    fun contains(name: String): Boolean = values.containsKey(name)
}
