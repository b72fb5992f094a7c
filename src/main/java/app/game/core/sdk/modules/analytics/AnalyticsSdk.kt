package app.game.core.sdk.modules.analytics

import android.util.Log
import app.report.ReportListener
import app.sdk.setup.config.ConfigAccess
import app.translate.config.EventTranslators
import com.evdetia.eltedor.report.ReportEvent
import com.evdetia.eltedor.report.center.EventReportCenter
import sdk.common.SdkModule
import sdk.common.SdkResult

/**
 * Hands every reported event to the analytics service under the short name EventTranslators
 * gives it; an event without a translation keeps its name. The service itself is outside the
 * app: what it would receive is written to the log.
 */
class AnalyticsSdk : SdkModule("Analytics"), ReportListener {
    companion object {
        private const val TAG = "AnalyticsSdk"
    }

    override fun onConfigure(configs: ConfigAccess?): SdkResult? {
        // Registers this module as a listener for every reported event.
        EventReportCenter.registerReporter(this)
        return SdkResult.success()
    }

    fun translate(event: ReportEvent): ReportEvent {
        // The first accepting translator wins, so translator order decides; none accepting leaves
        // the event unchanged.
        val translator = EventTranslators.translators.firstOrNull { it.accept(event) } ?: return event
        // A translator returning null also leaves the original event.
        return translator.transform(event) ?: event
    }

    override fun onReport(event: ReportEvent) {
        val translated = translate(event)
        Log.i(TAG, "onReport: source=>[${translated.source}], name=>[${translated.name}], args=>[${translated.args}]")
    }
}
