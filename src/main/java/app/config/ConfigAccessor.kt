/*
 * Wraps an AdConfig to read string settings, returning the caller's default when a value is
 * absent.
 */
package app.config

class ConfigAccessor(private val configs: AdConfig) {

    fun getString(key: String, defaultVal: String = ""): String {
        return configs[key, defaultVal]
    }

    fun getStringOrDefault(name: String, defaultVal: String = ""): String {
        return getValue(name, defaultVal)
    }

    private inline fun <reified T> getValue(name: String, defaultVal: T): T {
        val value = configs.read(name)
        // T is String for getStringOrDefault, so a null or non-String stored value yields the
        // default.
        return (value as? T) ?: defaultVal
    }
}
