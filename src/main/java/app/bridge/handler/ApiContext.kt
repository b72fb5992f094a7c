package app.bridge.handler

import android.app.Activity
import app.args.Arguments
import app.bridge.handler.errors.ResponseErrors
import app.bridge.request.ContextRequest

/**
 * A context of the page's API. Requests posted by the page (handle) go to handleRequest and are
 * answered later; requests sent by it (respond) go to handleSendRequest and are answered at once.
 * A context that answers only at once answers posted requests the same way.
 */
abstract class ApiContext : BaseResponseClient() {
    companion object {
        const val ACTIVITY = "CommonBridgeConfig.Activity"
    }

    /**
     * An unavailable context answers with an error whose data is {"message": ...} and never calls
     * handleRequest.
     */
    override fun handle(request: ContextRequest): Boolean {
        if (!isAvailable()) {
            return replyError(request, ResponseErrors.create("context [${request.targetName}] not available").toString())
        }
        return handleRequest(request)
    }

    /**
     * The sent path reports unavailability as fail, where the posted path answers error.
     */
    override fun respond(request: ContextRequest): BridgeResult {
        if (!isAvailable()) {
            return BridgeResult.fail("context [${request.targetName}] not available")
        }
        return handleSendRequest(request)
    }

    /**
     * The default answers a posted request at once with handleSendRequest's result, as text.
     */
    open fun handleRequest(request: ContextRequest): Boolean {
        val result = handleSendRequest(request)
        return if (result.isSuccess()) {
            replySuccess(request, result.dataString())
        } else {
            replyError(request, result.dataString())
        }
    }

    /**
     * The default answer is an error whose data is the JSON text {"message": "no answer to [...]
     * in [...]"}.
     */
    open fun handleSendRequest(request: ContextRequest): BridgeResult {
        return BridgeResult.error(
            ResponseErrors.create("no answer to [${request.invokeName}] in [${request.targetName}]").toString()
        )
    }

    fun replySuccess(request: ContextRequest, data: String?): Boolean = dispatchSuccessResponse(request, data)

    fun replyError(request: ContextRequest, data: String?): Boolean = dispatchErrorResponse(request, data)

    /**
     * Without a bridge this is false as well as with one that is not ready.
     */
    open fun isAvailable(): Boolean = getBridge()?.isReady() == true

    fun getActivity(): Activity? = getParameter<Activity>(ACTIVITY)

    /**
     * A missing or null value reads as "".
     */
    protected fun getConfigValue(name: String): String = getConfig(name, "")?.toString() ?: ""

    /**
     * Initialization succeeds or fails as initChannel does, so subclasses decide by overriding it.
     */
    override fun onInitialized(): Boolean = initChannel()

    /**
     * Sets the context up once it is attached to its bridge.
     */
    open fun initChannel(): Boolean = getBridge() != null

    /**
     * Bus events go to onEvent, and by default nothing is done with them.
     */
    override fun handle(args: Arguments) {
        onEvent(args)
    }

    /**
     * Receives every event of the bus.
     */
    open fun onEvent(args: Arguments) {
    }
}
