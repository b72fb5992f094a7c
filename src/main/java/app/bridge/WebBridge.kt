/*
 * A bridge to a web page that runs scripts through the JsExecutor stored in its configs under
 * JS_EXECUTOR. A config is accepted only when that entry is a JsExecutor. initialize fails while
 * the bridge is not ready. Events for the page are passed on to the subclass's dispatchEvent.
 */
package app.bridge

import android.util.Log
import app.bridge.config.BridgeConfig
import app.jsbridge.JsExecutor

/**
 * A bridge to a web page: scripts go to the page through the configured JsExecutor, requests come
 * from it through postRequest and sendRequest.
 */
abstract class WebBridge : ConfigBridge() {
    companion object {
        const val JS_EXECUTOR = "CommonBridgeConfig.JsExecutor"
    }

    open fun initialize(): Boolean {
        if (!isReady()) {
            Log.e("WebBridge", "initialize: bridge configs not ready!")
            return false
        }
        return true
    }

    override fun checkConfigs(configs: BridgeConfig): Boolean = configs[JS_EXECUTOR, null] is JsExecutor

    fun evaluateScript(script: String): Boolean {
        return try {
            // When the executor is missing or is not a JsExecutor, or when execute throws, the
            // error is logged and false is returned. Callers see only the boolean.
            val executor = getConfigs()[JS_EXECUTOR, null] as? JsExecutor ?: run {
                Log.e("WebBridge", "evaluateScript: no js executor! script=>[$script]")
                return false
            }
            executor.execute(script)
            true
        } catch (e: Exception) {
            Log.e("WebBridge", "evaluateScript: script=>[$script]", e)
            false
        }
    }

    override fun sendEvent(target: String, name: String, args: Any?) {
        dispatchEvent(target, name, args)
    }

    abstract fun dispatchEvent(target: String, name: String, args: Any?)

    abstract fun postRequest(request: String): Boolean

    abstract fun sendRequest(request: String): String
}
