/*
 * Sends analytics from two entry points: a bridge request with invoke name "report" has its JSON
 * parameters parsed into a WebReportEvent and reported, and the app event "CashOut.CashOutSuccess"
 * becomes a CashOutSuccess track call carrying level and amount. Every other name falls through to
 * ApiContext, so this class only adds these two cases on top of the base behaviour.
 */
package app.report.context

import android.util.Log
import app.args.Arguments
import app.bridge.handler.ApiContext
import app.bridge.handler.BridgeResult
import app.bridge.handler.cashout.CashOutEventData
import app.bridge.request.ContextRequest
import app.report.ReportEventBuilder
import com.alibaba.fastjson.JSON
import com.evdetia.eltedor.config.report.ReportEvents

class ReportContext : ApiContext() {

    private fun reportCashOutSuccess(args: Arguments) {
        val cashOut = CashOutEventData(args)
        ReportEventBuilder.track(
            ReportEvents.CashOutSuccess, mapOf(
                "level" to cashOut.level,
                "amount" to cashOut.amount
            )
        )
    }

    /**
     * Any exception from parsing or from report() is caught and returned as an error result
     * carrying its message, so a malformed parameters string never escapes to the bridge caller.
     */
    private fun reportEvent(request: ContextRequest): BridgeResult {
        try {
            val event = JSON.parseObject(request.parameters, WebReportEvent::class.java)
            Log.d(TAG, "onReportEvent: params=>${request.parameters} event=>$event")
            event.report()
            return BridgeResult.success(true);
        } catch (ex: Exception) {
            return BridgeResult.error("report event error. msg=>" + ex.message)
        }
    }

    /**
     * Matching is on the exact invoke name, so any other spelling or case goes to the base
     * handler.
     */
    override fun handleSendRequest(request: ContextRequest): BridgeResult = when (request.invokeName) {
        "report" -> reportEvent(request)
        else -> super.handleSendRequest(request)
    }

    override fun onEvent(args: Arguments) {
        when (args.name) {
            "CashOut.CashOutSuccess" -> reportCashOutSuccess(args)
            else -> super.onEvent(args)
        }
    }

    companion object {
        private const val TAG = "ReportContext"
    }
}
