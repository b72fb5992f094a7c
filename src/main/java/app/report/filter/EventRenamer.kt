package app.report.filter

import app.report.filter.core.EventNameFilter
import com.evdetia.eltedor.report.ReportEvent

/**
 * 事件名称转换器，用于将原始事件名转换为自定义事件名
 */
open class EventRenamer(
    originalEventName: String,
    customEventName: String
) : BaseReportEventHandler() {
    private val eventName: String = customEventName

    init {
        // Only events whose name matches the original name reach transform.
        addFilter(EventNameFilter(originalEventName))
    }

    override fun transform(reportEvent: ReportEvent): ReportEvent {
        // Builds a new event carrying the custom name, keeping the source and args of the original.
        return ReportEvent(reportEvent.source, eventName, reportEvent.args)
    }
}
