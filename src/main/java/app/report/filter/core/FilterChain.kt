/*
 * Joins filters with logical AND, checked in the order they were added.
 */
package app.report.filter.core

import com.evdetia.eltedor.report.ReportEvent

class FilterChain : EventFilter {
    private val filters: MutableList<EventFilter> = mutableListOf()

    override fun accept(reportEvent: ReportEvent): Boolean {
        // An empty chain accepts everything, and the remaining filters are skipped after the first
        // rejection.
        return filters.all { it.accept(reportEvent) }
    }

    fun addFilter(newFilter: EventFilter) {
        filters.add(newFilter)
    }
}
