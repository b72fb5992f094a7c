package app.report.event.arg

/**
 * Turns an event's args into the args to report.
 */
interface EventArgTranslator {
    /**
     * Returns a mutable HashMap, so callers may add or remove args.
     */
    fun translate(args: Map<String, Any?>): HashMap<String, Any?>
}
