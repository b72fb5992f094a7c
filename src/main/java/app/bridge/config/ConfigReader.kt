/*
 * Gives subclasses typed reads of a BridgeConfig, falling back to a default when a value is
 * absent.
 */
package app.bridge.config

open class ConfigReader(private val config: BridgeConfig) {
    protected fun lookup(name: String, defaultVal: Any?): Any? {
        return config[name,defaultVal]
    }

    protected inline fun <reified TParameter> valueOr(name: String, defaultVal:TParameter?): TParameter? {
        if(!has(name)) return defaultVal
        // A stored value of another type fails the safe cast and yields defaultVal instead of
        // throwing.
        return lookup(name,defaultVal) as? TParameter ?: defaultVal

    }
    protected fun has(name: String):Boolean{ return config.contains(name)}
}
