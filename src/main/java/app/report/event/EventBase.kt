package app.report.event

import app.report.filter.ReportEventFilter
import com.evdetia.eltedor.report.ReportEvent

/**
 * Takes the events of one name and maps them with its mapper.
 */
open class EventBase(
    private val eventName: String,
    private val mapper: ReportEventMapper
) : ReportEventFilter {
    /**
     * Exact, case-sensitive name match; source and args are not looked at.
     */
    override fun accept(reportEvent: ReportEvent): Boolean = reportEvent.name == eventName

    override fun transform(reportEvent: ReportEvent): ReportEvent = mapper.map(reportEvent)
}
