/*
 * Names each event as the fixed base, an underscore, then a suffix generated from that event's
 * arguments.
 */
package app.report.event

import app.report.event.suffix.SuffixNameGenerator
import com.evdetia.eltedor.report.ReportEvent

class SuffixedNameRenamer(
    private val eventNameBase: String,
    private val suffixNameGenerator: SuffixNameGenerator
) : BaseEventRenamer() {
    override fun buildEventName(reportEvent: ReportEvent): String {
        // For example, base "click" and suffix "home" give "click_home".
        return eventNameBase + "_" + suffixNameGenerator.generate(reportEvent.args)
    }
}
