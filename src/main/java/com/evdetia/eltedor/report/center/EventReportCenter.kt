/*
 * Collects report listeners and sends each incoming report event to all of them. Listeners join
 * through the ReportCenterEvents.AppendReporter event: the constructor hooks a handler for it
 * through EventUtils, and registerReporter sends that event carrying the listener. handle turns
 * raw Arguments into a ReportEvent, drops malformed ones, then passes it to every listener in the
 * order they were added.
 */
package com.evdetia.eltedor.report.center

import android.util.Log
import app.args.Arguments
import app.report.ReportListener
import app.report.listener.EventHandler
import com.evdetia.eltedor.report.ReportEvent
import com.evdetia.eltedor.utils.EventUtils

/**
 * @File   : EventReportCenter
 * @Desc   : 事件上报中心
 */
open class EventReportCenter: EventHandler {
    private val reporters = mutableListOf<ReportListener>()

    private fun createReportEvent(eventArgs: Arguments): ReportEvent? {
        try {
            // An event without a SourceFrom under the key source is dropped with a warning instead
            // of being reported.
            val source = (eventArgs.getValue("source") as? ReportEvent.SourceFrom) ?: run {
                Log.w(TAG, "createReportEvent: INVALID Report Event, No Source From!")
                return null
            }
            val name = eventArgs.getString("name")
            if (name.isEmpty()) {
                Log.w(TAG, "createReportEvent: INVALID Report Event, Empty Event Name")
                return null
            }

            // Missing or non-map args fall back to an empty map, so a ReportEvent built here
            // always gets a map.
            val args = (eventArgs.getValue("args") as? HashMap<String, Any>)?: HashMap()
            return ReportEvent(source, name, args)
        } catch (e: Exception) {
            Log.e(TAG, "createReportEvent: eventArgs=>[${eventArgs}]", e)
        }
        return null
    }

    private fun reportEvent(event: ReportEvent) {
        for (reporter in reporters) {
            try {
                // A reporter that throws is logged and skipped, so the rest still receive the
                // event.
                reporter.onReport(event)
            } catch (e: Exception) {
                Log.e(TAG, "reportEvent: report error! reporter=>[${reporter}]", e)
            }
        }
    }

    private fun initialize() {
        EventUtils.onEvent("ReportCenterEvents.AppendReporter") { eventArgs ->
            try {
                val reporter = (eventArgs.getValue("reporter")) as? ReportListener
                if (reporter == null) {
                    // The outcome goes back through report: true on success, or false followed by
                    // a reason.
                    eventArgs.report.add(false)
                    eventArgs.report.add("invalid reporter received!")
                }
                else {
                    // There is no duplicate check, so a listener added twice receives each event
                    // twice.
                    reporters.add(reporter)
                    eventArgs.report.add(true)
                }
            } catch (e: Exception) {
                Log.e(TAG, "initialize: append new reporter error! eventArgs=>[${eventArgs}]", e)
            }
        }
    }


    init {
        initialize()
    }


    override fun handle(eventArgs: Arguments) {
        createReportEvent(eventArgs)?.also { event ->
            reportEvent(event)
        }
    }

    companion object {
        const val TAG = "[EventReportCenter]"

        fun registerReporter(newReporter: ReportListener) {
            EventUtils.sendEvent("ReportCenterEvents.AppendReporter", hashMapOf("reporter" to newReporter))
        }
    }
}
