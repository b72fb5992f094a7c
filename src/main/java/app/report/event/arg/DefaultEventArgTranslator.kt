package app.report.event.arg

/**
 * Reports the args as they are.
 */
class DefaultEventArgTranslator : EventArgTranslator {
    /**
     * Returns a new map; editing it leaves the input alone.
     */
    override fun translate(args: Map<String, Any?>): HashMap<String, Any?> = HashMap(args)
}
