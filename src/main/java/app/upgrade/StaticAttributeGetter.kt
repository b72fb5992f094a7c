/*
 * Answers every attribute name with the one fixed value it was built with.
 */
package app.upgrade

class StaticAttributeGetter(private val value: String) : AttributeGetter {
    override fun getAttribute(name: String): String = value
}
