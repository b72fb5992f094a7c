/*
 * Sends each "JsEvent.EventMessage" bus event to the page as the "action" event of its "target",
 * and adds true to the report. Any other event goes to ApiContext's handling.
 */
package app.bridge.events

import app.args.Arguments
import app.bridge.handler.ApiContext

/**
 * Delivers the native "JsEvent.EventMessage" events to the page.
 */
class BridgeEventsContext : ApiContext() {
    override fun onEvent(args: Arguments) {
        when (args.name) {
            "JsEvent.EventMessage" -> {
                sendEvent(args.getString("target"), args.getString("action"), args.getValue("args"))
                args.report.add(true)
            }
            else -> super.onEvent(args)
        }
    }
}
