/*
 * Holds a named map of loosely typed values plus a ResultList for outputs. Each typed getter
 * safe-casts the stored value and returns the default when the key is absent, holds null or holds
 * another type.
 */
package app.args

open class Arguments(
    val name: String,
    val args: HashMap<String, Any?> = HashMap()
) {
    val report: ResultList = ResultList();
    fun getValue(key: String): Any? = args[key];

    fun getBoolean(key: String, defaultVal: Boolean = false): Boolean =
        (getValue(key) as? Boolean) ?: defaultVal;

    fun getFloat(key: String, defaultVal: Float = 0.0f): Float =
        (getValue(key) as? Float) ?: defaultVal;

    fun getInt(key: String, defaultVal: Int = 0): Int = (getValue(key) as? Int) ?: defaultVal;

    fun getString(key: String, defaultArg: String = ""): String =
        (getValue(key) as? String) ?: defaultArg;

    /**
     * The reified type lets the safe cast check the actual type at the call site.
     */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified Type> getAs(key:String, defaultArg: Type? = null): Type? {
        return (this.getValue(key) as? Type) ?: defaultArg;
    }

}
