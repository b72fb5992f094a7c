/*
 * Handles the bridge call "bind" by passing the login to whatever receives the
 * "AccountEvents.Login" event, and answers the caller later from a callback. handleBindingRequest
 * checks the JSON parameters and the channel. It then builds a LoginCallback that holds the
 * request and sends it in the event along with the parameters. Failures found before the event is
 * sent are answered and reported at once.
 */
package app.bridge.account

import android.util.Log
import app.bridge.handler.ApiContext
import app.bridge.request.ContextRequest
import app.report.ReportEventBuilder
import com.alibaba.fastjson.JSON
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.utils.EventUtils
import app.sdk.account.LoginCallback

class AccountBindHandler : ApiContext() {

    /**
     * Any other invokeName goes to the base ApiContext handling, and "bind" always counts as
     * handled, even when an error reply was sent.
     */
    override fun handleRequest(request: ContextRequest): Boolean {
        return when(request.invokeName) {
            "bind" -> {
                // the reply to the caller is sent by handleBindingRequest itself
                handleBindingRequest(request)
                true
            }
            else -> super.handleRequest(request)
        }
    }

    private fun handleBindingRequest(request: ContextRequest): Boolean {
        try {
            // When parsing yields null, the caller gets an error reply and the method returns
            // whatever replyError returns.
            val params = JSON.parseObject(request.parameters) ?: run {
                Log.e("BaseResponseClient", "handleBindingRequest: invalid request parameters!")
                return replyError(request, "invalid request parameters!")
            }


            val channel = params.getString("channel")
            // A missing channel and an empty channel are both refused, since the channel goes into
            // the event and into every report.
            if (channel.isNullOrEmpty()) {
                Log.e("BaseResponseClient", "handleBindingRequest: invalid channel! params=>[${request.parameters}]")
                return replyError(request, "invalid channel! params=>[${request.parameters}]")
            }
            // The callback keeps the request so the reply can be sent later from whichever method
            // the login listener calls, and both methods also send a report carrying the channel.
            val loginCallback = object : LoginCallback {
                override fun onLoginSuccess(
                    code: String
                ) {
                    Log.d(
                        "BaseResponseClient",
                        "onLoginSuccess: wx open login code ret=>[$code]"
                    )
                    replySuccess(request, code)
                    ReportEventBuilder.track(
                        ReportEvents.AccountBindSuccess, hashMapOf(
                            "channel" to channel,
                            "code" to code,
                        )
                    )
                }

                override fun onLoginError(loginError: String?) {
                    Log.d("BaseResponseClient", "onLoginError: wx open error. error=>[$loginError]")
                    replyError(request, loginError)
                    ReportEventBuilder.track(
                        ReportEvents.AccountBindSuccess, hashMapOf(
                            "channel" to channel,
                            "error" to (loginError ?: "")
                        )
                    )
                }
            }
            val eventParams = hashMapOf<String, Any?>(
                "channel" to channel,
                "parameters" to params,
                "listener" to loginCallback,
            )
            val eventHandled = EventUtils.sendEvent("AccountEvents.Login", eventParams)
            // When the event yields no results, the request is answered here with a "no login
            // handler" error and reported as "request unhandled".
            if (!eventHandled.hasResults()) {
                return replyError(request, "no login handler").also {
                    ReportEventBuilder.track(
                        ReportEvents.AccountBindSuccess, hashMapOf(
                            "channel" to channel,
                            "error" to "request unhandled"
                        )
                    )
                }
            }
            // True only means the event was taken, and the outcome reaches the caller through
            // loginCallback.
            return true
        } catch (ex: Exception) {
            // An exception is logged and answered to the caller as an error, and the method
            // returns false.
            Log.e("BaseResponseClient", "handleBindingRequest: request=>[$request]", ex)
            replyError(request, "handle binding request error! message=>[${ex.message}]")
        }
        return false
    }

}
