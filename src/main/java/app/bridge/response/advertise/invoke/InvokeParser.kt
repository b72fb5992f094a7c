package app.bridge.response.advertise.invoke

/**
 * Splits an advertise invoke name "<type>.<action>", e.g. "Video.watchVideo".
 */
object InvokeParser {
    class InvokeItem(val name: String, val action: String)

    /**
     * Null when either part is missing.
     */
    fun parse(invoke: String): InvokeItem? {
        val index = invoke.indexOf('.')
        /**
         * No dot (-1), a leading dot (0) and a trailing dot all give null: ".watch" and "Video."
         * fail.
         */
        if (index <= 0 || index == invoke.length - 1) {
            return null
        }
        /**
         * The split is at the first dot: "a.b.c" gives name "a" and action "b.c".
         */
        return InvokeItem(invoke.substring(0, index), invoke.substring(index + 1))
    }
}
