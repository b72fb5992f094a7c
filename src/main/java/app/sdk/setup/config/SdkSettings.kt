package app.sdk.setup.config

/**
 * The sdk config access kept in memory for the life of the process.
 */
class SdkSettings : ConfigAccess {
    private val params = HashMap<String, Any?>()

    override fun setParam(key: String, value: Any?) {
        params[key] = value
    }

    /**
     * A key stored as null also yields defaultVal.
     */
    override fun getParam(key: String, defaultVal: Any?): Any? = params[key] ?: defaultVal
}
