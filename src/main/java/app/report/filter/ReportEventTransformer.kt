/*
 * Contract for rewriting a report event, where the result may be null.
 */
package app.report.filter

import com.evdetia.eltedor.report.ReportEvent

interface ReportEventTransformer {
    fun transform(reportEvent: ReportEvent): ReportEvent?
}
