/*
 * Contract for turning a report event into a new one; BaseEventRenamer implements it.
 */
package app.report.event

import com.evdetia.eltedor.report.ReportEvent

interface ReportEventMapper {
    fun map(reportEvent: ReportEvent): ReportEvent
}
