/*
 * Predicate deciding whether a given non-null value is accepted.
 */
package app.report.filter2

interface EventFilter {
    fun accept(value: Any): Boolean
}
