package app.upgrade

/**
 * Gives the value of a template attribute.
 */
fun interface AttributeGetter {
    /**
     * The result is non-null; implementations return a default instead of null.
     */
    fun getAttribute(name: String): String
}
