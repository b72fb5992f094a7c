/*
 * Declares one callback, onReport, for code that consumes ReportEvent objects.
 */
package app.report

import com.evdetia.eltedor.report.ReportEvent

interface ReportListener {

    fun onReport(event: ReportEvent)

}
