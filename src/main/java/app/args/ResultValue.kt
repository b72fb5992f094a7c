/*
 * Wraps one result and reads it back typed: each getter safe-casts the value and returns the
 * default when it is null or another type.
 */
package app.args

class ResultValue(private val result: Any?) {

    fun value(): Any? = result;

    fun getBoolean(defaultValue: Boolean = false): Boolean =
        (value() as? Boolean) ?: defaultValue;

    fun getInt(defaultValue: Int = 0): Int = (value() as? Int) ?: defaultValue;

    fun getString(defaultValue: String = ""): String =
        (value() as? String) ?: defaultValue;

    inline fun <reified Type> getAs(default: Type? = null): Type? {
        return (value() as? Type) ?: default;
    }

}
