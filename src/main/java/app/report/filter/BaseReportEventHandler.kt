/*
 * Base for report handlers whose accept defers to a private filter chain that subclasses fill
 * through addFilter.
 */
package app.report.filter

import app.report.filter.core.EventFilter
import app.report.filter.core.FilterChain
import com.evdetia.eltedor.report.ReportEvent

abstract class BaseReportEventHandler : ReportEventFilter {
    private val filterChain = FilterChain()

    override fun accept(reportEvent: ReportEvent): Boolean {
        return filterChain.accept(reportEvent)
    }

    fun addFilter(filter: EventFilter) {
        filterChain.addFilter(filter)
    }

    /**
     * The default passes the event through unchanged; renamers override it to build a renamed
     * copy.
     */
    override fun transform(reportEvent: ReportEvent): ReportEvent {
        return reportEvent
    }
}
