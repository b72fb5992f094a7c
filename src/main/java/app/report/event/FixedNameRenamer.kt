/*
 * Renamer that ignores the incoming event and always returns the name given at construction.
 */
package app.report.event

import com.evdetia.eltedor.report.ReportEvent

class FixedNameRenamer(private val newEventName: String) : BaseEventRenamer() {
    
    override fun buildEventName(reportEvent: ReportEvent): String {
        return newEventName
    }
}
