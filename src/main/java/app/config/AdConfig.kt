package app.config

/**
 * The config values an advertise reads.
 */
abstract class AdConfig {
    abstract fun read(name: String): Any?

    fun getValue(name: String): Any? = read(name)

    /**
     * The default when the value is missing or not a T.
     */
    inline operator fun <reified T> get(name: String, defaultVal: T): T = read(name) as? T ?: defaultVal
}
