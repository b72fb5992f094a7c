/*
 * Base for bridge clients: attach stores the bridge and config, subscribes the client to the
 * EventBus and runs the onInitialized hook, and keeps the subscription only if attach succeeds.
 * After that, subclasses read settings through getConfig and getParameter, answer requests by id
 * through the dispatch methods, push events through sendEvent and receive bus arguments through
 * handle. Every method that touches bridge or config needs attach to have run first, because both
 * fields are lateinit.
 */
package app.bridge.handler

import android.util.Log
import app.args.ArgsHandler
import app.args.Arguments
import app.args.EventBus
import app.bridge.Bridge
import app.bridge.config.BridgeConfig
import app.bridge.request.ContextRequest

abstract class BaseResponseClient : ContextClient, ArgsHandler {
    companion object {
        const val TAG = "BaseResponseClient"
    }

    private lateinit var bridge: Bridge
    private lateinit var config: BridgeConfig

    /**************************************
     * ContextClient methods
     *************************************/
    override fun attach(bridge: Bridge, config: BridgeConfig): Boolean {
        // Any exception while storing state, registering or running onInitialized is logged and
        // reported as a false attach result, and a client that failed to attach leaves the bus.
        return try {
            this.bridge = bridge
            this.config = config

            EventBus.register(this)

            this.onInitialized()
        } catch (ex: Exception) {
            Log.e(TAG, "initialize: initialize response client error!", ex)
            false
        }.also { if (!it) EventBus.unregister(this) }
    }

    /**************************************
     * Config methods
     *************************************/
    fun getConfig(name: String, defaultVal: Any? = null): Any? {
        return this.config.getValue(name, defaultVal)
    }

    /**
     * Returns the value only when it is of type T. A missing name, a value of another type (an Int
     * asked for as a String) or an exception while reading config all give null, and the exception
     * is logged.
     */
    protected inline fun <reified T> getParameter(name: String): T? {
        return try {
            val value: Any? = getConfig(name)
            if (value is T) {
                value
            } else {
                null
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getParameter: get parameter error! name=>$name", ex)
            null
        }
    }

    /**************************************
     * Response methods
     *************************************/
    protected fun dispatchErrorResponse(request: ContextRequest, response: String? = null): Boolean {
        return sendResponse(request.requestId, false, response)
    }

    protected fun dispatchSuccessResponse(request: ContextRequest, response: String? = null): Boolean {
        return sendResponse(request.requestId, true, response)
    }

    private fun sendResponse(requestId: String, status: Boolean, response: String?): Boolean {
        return bridge.sendResponse(requestId, status, response)
    }

    /************************************
     * Event methods
     ***********************************/
    protected fun sendEvent(target: String, name: String, args: Any?) {
        bridge.sendEvent(target, name, args)
    }

    /************************************
     * Common methods
     ***********************************/
    fun getBridge(): Bridge? {
        return bridge
    }

    /**
     * Sends an error that names the unknown invoke, then returns true because the request has
     * still been answered.
     */
    protected fun handleInvalidInvoke(request: ContextRequest): Boolean {
        dispatchErrorResponse(request, "Invalid Invoke Name ${request.invokeName}")
        return true
    }

    /************************************
     * Event dispatch methods
     ***********************************/
    protected open fun onInitialized(): Boolean {
        return true
    }

    /**
     * Bus events are ignored by default; subclasses override this and fall back to it for names
     * they do not handle.
     */
    override fun handle(args: Arguments) {
    }
}
