package app.report.filter.core

import com.evdetia.eltedor.report.ReportEvent

/**
 * Lets through only the events of the given name.
 */
open class EventNameFilter(private val eventName: String) : EventFilter {
    /**
     * Exact, case-sensitive name match; source and args are ignored.
     */
    override fun accept(reportEvent: ReportEvent): Boolean = reportEvent.name == eventName
}
