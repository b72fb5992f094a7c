/*
 * Contract for a yes-or-no test on a single report event.
 */
package app.report.filter.core

import com.evdetia.eltedor.report.ReportEvent

interface EventFilter {
    fun accept(reportEvent: ReportEvent): Boolean
}
