/*
 * Routes advertise requests from the bridge to Advertise objects registered by type name.
 * Subclasses call registerAdvertise for each type and then initializeAdvertises. Both handle and
 * handleSendRequest split the invoke name through InvokeParser into a type name and an action,
 * look the type up in the shared map and pass the action with its JSON parameters to that
 * advertise. The async path answers later through a listener, the sync path returns a
 * BridgeResult, and a GameReady bus event calls release on each registered advertise.
 */
package app.bridge.response.advertise

import android.util.Log
import com.alibaba.fastjson.JSON
import com.evdetia.eltedor.bridge.context.advertise.AdvertiseType
import app.args.Arguments
import app.bridge.handler.ApiContext
import app.bridge.handler.BridgeResult
import app.bridge.handler.errors.ResponseErrors
import app.bridge.request.ContextRequest
import app.config.AdvertiseCallback
import app.bridge.response.advertise.invoke.InvokeParser

abstract class AdvertiseResponseClient: ApiContext() {
    /**
     * Keyed by AdvertiseType.name, so an invoke's type name must equal that name exactly to be
     * found.
     */
    private val advertises = HashMap<String, Advertise>()

    /**
     * A failing release is logged and the loop moves on, so one advertise cannot stop the others
     * from being released.
     */
    private fun notifyGameReady() {
        for (item in this.advertises) {
            try {
                item.value.release()
            } catch (ex: Exception) {
                Log.e(TAG, "onGameReady: load advertise error! advertise=>[${item.key}]", ex)
            }
        }
    }

    protected open fun invokeAdvertise(invokeName: String, invokeAction: String, request: ContextRequest): Boolean {
        val advertise = this.findAdvertise(invokeName) ?: run {
            dispatchErrorResponse(request, ResponseErrors.create("no target advertise type!").toString())
            return true
        }

        val parameters = request.parameters
        // An empty parameter string passes null instead of a JSON object; malformed JSON throws
        // here, and handle turns it into an error response.
        val accepted = advertise.postAction(invokeAction, if (parameters.isNotEmpty()) JSON.parseObject(parameters) else null, object : AdvertiseListener {
            override fun onSuccess(response: Any?) {
                // A null result is still reported as the string "true"; any other result is
                // serialized to JSON.
                dispatchSuccessResponse(request, response?.let { JSON.toJSONString(it) } ?: "true")
            }

            override fun onError(ex: Any?) {
                dispatchErrorResponse(request, ex?.toString())
            }
        })
        // An action the advertise did not take gets its answer here, as no listener call follows.
        if (!accepted) {
            dispatchErrorResponse(request, ResponseErrors.create("advertise action [$invokeAction] not handled!").toString())
        }

        // Otherwise the answer goes out later through the listener; true only means the request
        // was accepted.
        return true
    }

    /**
     * A second registration of the same type replaces the first; advertises registered after
     * initializeAdvertises are initialized only if it runs again.
     */
    protected fun registerAdvertise(type: AdvertiseType, advertise: Advertise) {
        this.advertises[type.name] = advertise
    }

    protected fun findAdvertise(typeName: String): Advertise? {
        return this.advertises[typeName]
    }

    /**************************************
     * Override parent methods
     *************************************/
    protected fun initializeAdvertises() {
        for (item in this.advertises) {
            val callback = AdvertiseCallback(this)

            // Each advertise gets its own callback; a failed initialize is only logged and the
            // advertise stays in the map.
            if (!item.value.initialize(this, callback)) {
                Log.e(TAG, "onInitialize: initialize advertise [${item.key}] fail!")
            }
        }
    }

    /**
     * Returns true for a bad invoke name or any exception, each of which is answered with an error
     * response; otherwise returns the result of invokeAdvertise.
     */
    final override fun handle(request: ContextRequest): Boolean {
        return try {
            val invoke = request.invokeName

            val invokeItem = InvokeParser.parse(invoke)
                ?: run {
                    dispatchErrorResponse(request, ResponseErrors.create("invalid invoke request!").toString())
                    return true
                }

            invokeAdvertise(invokeItem.name, invokeItem.action, request)
        } catch (ex: Exception) {
            Log.e(TAG, "handlePostRequest: error => ${ex.message}", ex)
            dispatchErrorResponse(request, ResponseErrors.create("handle request error. err=>${ex.message}").toString())
            true
        }
    }

    protected open fun invokeAdvertiseSync(invokeName: String, invokeAction: String, request: ContextRequest): BridgeResult {
        val advertise = this.findAdvertise(invokeName) ?: return BridgeResult.fail(ResponseErrors.create("no target advertise type!").toString())

        val parameters = request.parameters
        // The advertise's own result is returned as it is, and no response is dispatched on this
        // path.
        return advertise.sendAction(invokeAction, if (parameters.isNotEmpty()) JSON.parseObject(parameters) else null)
    }

    final override fun handleSendRequest(request: ContextRequest): BridgeResult {
        return try {
            val invoke = request.invokeName
            val invokeItem = InvokeParser.parse(invoke)
                ?: return BridgeResult.fail("invoke name format invalid! $invoke")

            return this.invokeAdvertiseSync(invokeItem.name, invokeItem.action, request)
        } catch (ex: Exception) {
            BridgeResult.error(ex.message ?: "handle send request error!")
        }
    }

    override fun handle(args: Arguments) {
        when (args.name) {
            "Frameworks.GameReady" -> {
                notifyGameReady()
            }
            else -> super.handle(args)
        }
    }
}
