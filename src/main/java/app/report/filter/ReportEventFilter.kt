/*
 * Adds an accept check to the transformer contract for report events.
 */
package app.report.filter

import com.evdetia.eltedor.report.ReportEvent

interface ReportEventFilter : ReportEventTransformer {
    fun accept(reportEvent: ReportEvent): Boolean
}
