/*
 * Takes a page-sent event and forwards it as a web-sourced report, with all its args.
 */
package app.report.context

import app.report.ReportEventBuilder
import com.evdetia.eltedor.report.ReportEvent

/**
 * A report event sent by the page: {"name": ..., "args": {...}}.
 */
class WebReportEvent {
    var name: String = ""
    var args: HashMap<String, Any?> = HashMap()

    fun report() {
        // An empty name throws IllegalArgumentException before anything is built or sent.
        require(name.isNotEmpty()) { "report event without name" }
        ReportEventBuilder(name).apply { putAll(args) }.send(ReportEvent.SourceFrom.Web)
    }

    override fun toString(): String = "WebReportEvent(name=$name, args=$args)"
}
