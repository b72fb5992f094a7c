/*
 * Routes JSON requests arriving through the JavascriptInterface methods to the assigned
 * BridgeHandler, and sends responses and events back as calls on the window object named by
 * bridgeResponseName, passed to evaluateScript. setJsClient must run before initialize, which
 * fails without a client and announces bridgeName through EventUtils only after the client
 * attaches. Exceptions become false or an error result rather than reaching JavaScript.
 */
package app.bridge

import android.util.Log
import android.webkit.JavascriptInterface
import app.bridge.handler.BridgeHandler
import app.bridge.handler.BridgeResult
import app.bridge.request.BridgeRequest
import com.alibaba.fastjson.JSON
import com.evdetia.eltedor.utils.EventUtils

open class BaseBridge : WebBridge() {

    private var jsClient: BridgeHandler? = null

    private val bridgeName = "_ab_"
    private val bridgeResponseName = "_abr_"

    /**
     * A missing client yields a fail result; any exception, including a parse failure in fromJson,
     * yields an error result with its message or an empty string.
     */
    private fun handleRequest(request: String): BridgeResult {
        return try {
            // A local copy lets the null check and the call use the same client.
            val jsClient = jsClient
            if (jsClient == null) {
                Log.e(TAG, "onRequest: invalid response object, can't handle response right now!")
                BridgeResult.fail("js client is NULL")
            } else {
                jsClient.respond(BridgeRequest.fromJson(request))
            }
        } catch (e: Exception) {
            BridgeResult.error(e.message ?: "")
        }
    }

    // Escapes a value so it can be placed inside a single-quoted JavaScript string literal
    private fun escapeJs(value: String): String {
        // Backslashes are doubled first so that the backslashes inserted by later replacements are
        // not doubled again; for example a'b becomes a\'b.
        return value.replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
    }

    private fun buildEventScript(target: String, name: String, args: Any?): String {
        var script = ""
        try {
            var context = ""
            // Null args leave the context empty, so the script passes an empty string.
            if (args != null) {
                context = JSON.toJSONString(args)
            }
            // The serialized JSON is passed as an escaped string argument, not as an object
            // literal.
            script = "window['" + bridgeResponseName + "'].onEvent('" + escapeJs(target) + "', '" + escapeJs(name) + "', '" + escapeJs(context) + "');"
        } catch (e: Exception) {
            Log.e(TAG, "getEventContext: get event context error! target=>$target, name=>$name, args=>$args", e)
        }
        // Empty when serialization failed, which dispatchEvent checks for before evaluating.
        return script
    }

    private fun buildResponseScript(id: String, success: Boolean, data: String?): String {
        // success is written as a bare true or false literal, and null data is sent as an empty
        // string.
        return "window['" + bridgeResponseName + "'].dispatchResponse('" + escapeJs(id) + "', " + success + ", '" + escapeJs(data ?: "") + "');"
    }

    override fun dispatchEvent(target: String, name: String, args: Any?) {
        val script = buildEventScript(target, name, args)
        if (script.isNotEmpty()) {
            evaluateScript(script)
        }
    }

    override fun sendResponse(id: String, success: Boolean, data: String?): Boolean {
        return evaluateScript(buildResponseScript(id, success, data))
    }

    override fun initialize(): Boolean {
        if (!super.initialize()) {
            return false
        }
        val jsClient = jsClient
        if (jsClient == null) {
            Log.e(TAG, "onInitialize: invalid js client!")
            return false
        } else if (!jsClient.attach(this, getConfigs())) {
            Log.e(TAG, "onInitialize: js client initialize failed!")
            return false
        }
        EventUtils.sendEvent(
            "AndroidNativeBridgeEvents.AddJavascriptInterface",
            hashMapOf(
                "name" to bridgeName,
                "bridge" to this
            )
        )
        return true
    }

    fun setJsClient(jsClient: BridgeHandler) {
        this.jsClient = jsClient
    }

    @JavascriptInterface
    override fun postRequest(request: String): Boolean {
        return try {
            val jsClient = jsClient
            if (jsClient == null) {
                Log.e(TAG, "onRequest: invalid response object, can't handle response right now!")
                false
            } else {
                // The handler's boolean is returned as is; unlike sendRequest, this path builds no
                // BridgeResult.
                jsClient.handle(BridgeRequest.fromJson(request))
            }
        } catch (e: Exception) {
            Log.e(TAG, "onRequest: handle response error! request=>$request", e)
            false
        }
    }

    @JavascriptInterface
    override fun sendRequest(request: String): String {
        return handleRequest(request).toString()
    }

    companion object {
        const val TAG = "BaseBridge"
    }
}
