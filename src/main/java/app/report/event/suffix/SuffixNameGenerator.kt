package app.report.event.suffix

/**
 * Builds the suffix of an event name from the event's args.
 */
fun interface SuffixNameGenerator {
    /**
     * Gets all of the event's args and returns only the suffix part.
     */
    fun generate(args: Map<String, Any?>): String
}
