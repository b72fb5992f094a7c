/*
 * Gives Advertise implementations a common base. initialize stores the context and config, looks
 * up the activity in the config and lets checkConfig set the initialized flag. postAction and
 * sendAction refuse work until that flag is set, then hand off to the overridable
 * handleAdvertiseAction or handleUnknownAction, turning thrown exceptions into listener errors or
 * exception results. Subclasses report through onAdvertiseSuccess and onAdvertiseError and read
 * settings via getConfigValue, so initialize must run before any config accessor.
 */
package app.bridge.response.advertise

import android.app.Activity
import android.util.Log
import app.bridge.handler.BridgeResult
import app.bridge.handler.ContextClient
import app.bridge.handler.errors.ResponseErrors
import app.config.AdConfig
import app.thread.Task
import app.thread.UiThreadCallback
import com.alibaba.fastjson.JSONObject

abstract class BaseAdvertise : Advertise {

    companion object {
        const val TAG = "BaseAdvertise"
    }

    private lateinit var context: ContextClient
    private lateinit var config: AdConfig

    private var initialized = false

    /**
     * Runs only when an activity is present, and its result becomes the initialized flag; the
     * default accepts any config.
     */
    protected open fun checkConfig(config: AdConfig): Boolean {
        return true
    }

    /**
     * Context and config are stored before the activity lookup because getActivity reads config;
     * with no activity, checkConfig is skipped and false is returned.
     */
    override fun initialize(context: ContextClient, config: AdConfig): Boolean {
        this.context = context
        this.config = config
        if(getActivity() != null) {
            initialized = checkConfig(config)
            return initialized
        } else {
            return false
        }
    }

    /**
     * The default rejects every posted action, so postAction returns false unless a subclass
     * overrides this.
     */
    open protected fun handleAdvertiseAction(advertiseAction: AdvertiseAction): Boolean {
        return false
    }

    override fun postAction(
        action: String,
        parameters: JSONObject?,
        listener: AdvertiseListener?
    ): Boolean {
        // A null listener returns false before the initialized check, since no error could be
        // delivered. When uninitialized, the result is onAdvertiseError's, which is true once the
        // listener has taken the error.
        try {
            if (listener == null) {
                Log.w(TAG, "handlePostAction: listener is NULL")
                return false
            }
            if (!initialized) {
                Log.w(TAG, "handlePostAction: advertise not initialized! action=>[$action]")
                return onAdvertiseError(listener, "advertise not initialized")
            }
            val advertiseAction = AdvertiseAction(this, action, parameters, listener)
            return handleAdvertiseAction(advertiseAction)
        } catch (e: Exception) {
            Log.e(TAG, "handleAdvertiseAction: handle advertise action error! action=>$action, error=>${e.message}", e)
            return onAdvertiseError(listener, "exception on action=>[$action], message=>[${e.message}]")
        }
    }

    /**
     * Returns false only when the listener's onError throws; a null listener or a completed
     * callback yields true, so true means reporting itself did not fail.
     */
    open fun onAdvertiseError(listener: AdvertiseListener?, error: Any?): Boolean {
        if (listener != null) {
            try {
                listener.onError(error)
            } catch (e: Exception) {
                Log.e(TAG, "onAdvertiseError: error=>[$error]", e)
                return false
            }
        }
        return true
    }

    /**
     * Mirrors onAdvertiseError: false only if onSuccess throws, true otherwise, including for a
     * null listener.
     */
    open fun onAdvertiseSuccess(listener: AdvertiseListener?, data: Any? = null): Boolean {
        if (listener != null) {
            try {
                listener.onSuccess(data)
            } catch (e: Exception) {
                Log.e(TAG, "onAdvertiseSuccess: data=>[$data]", e)
                return false
            }
        }
        return true
    }

    /**
     * Final, so the initialized check and exception wrapping always apply; subclasses answer
     * synchronous actions by overriding handleUnknownAction. A null exception message becomes an
     * empty string.
     */
    final override fun sendAction(action: String, parameters: JSONObject?): BridgeResult {
        try {
            if (!initialized) {
                return BridgeResult.error("advertise not initialized")
            }
            return this.handleUnknownAction(action, parameters)
        } catch (e: Exception) {
            Log.e(TAG, "handleSendAction: action=>[$action]", e)
            return BridgeResult.exception(e.message ?: "")
        }
    }

    /**
     * Answers every synchronous action with an error until overridden, passing the message through
     * ResponseErrors and then toString.
     */
    open protected fun handleUnknownAction(action: String, parameters: JSONObject?): BridgeResult {
        return BridgeResult.error(ResponseErrors.create("no action response handler!").toString())
    }

    fun errorResponse(message: String): BridgeResult {
        return BridgeResult.error(ResponseErrors.create(message).toString())
    }

    /**
     * A null payload still reports success, using true as data: successResponse(null) gives
     * BridgeResult.success(true).
     */
    fun successResponse(data: Any?): BridgeResult {
        if (data != null) {
            return BridgeResult.success(data)
        } else {
            return BridgeResult.success(true)
        }
    }

    /**
     * Reads the lateinit config, so calling this, getActivity or runOnUiThread before initialize
     * throws.
     */
    protected fun getConfigValue(name: String): Any? {
        return config.getValue(name)
    }

    protected fun getActivity(): Activity? {
        // The as Activity? cast lets null through but throws if the stored value is some other
        // type.
        return getConfigValue("CommonBridgeConfig.Activity") as Activity?
    }

    protected fun getConfig(): AdConfig {
        return config
    }

    protected fun getContext(): ContextClient {
        return context
    }

    protected fun isInitialized(): Boolean {
        return initialized
    }

    protected fun runOnUiThread(runnable: java.lang.Runnable) {
        // Without a registered host the runnable is dropped and never runs.
        val host = getConfigValue("CommonBridgeConfig.UiThreadWorkHost") as UiThreadCallback?
        if(host != null) {
            // Errors thrown by the posted work are logged instead of propagated.
            host.runOnUiThread(object : Task {
                override fun run() {
                    try {
                        runnable.run()
                    } catch (e: Exception) {
                        Log.e(TAG, "runOnUiThread: ", e)
                    }
                }
            })
        }
    }
}
