/*
 * Adds a createAdvertise action on top of AdvertiseResponseClient: invokeAdvertiseSync routes that
 * action name to createAdvertise and passes every other action to the parent. createAdvertise
 * looks up the named advertise, requires it to be an AdvertiseFactory, and asks it to build a new
 * advertise from the type and config in the request parameters.
 */
package app.bridge.response.advertise

import android.util.Log
import app.bridge.handler.BridgeResult
import app.bridge.request.ContextRequest
import app.bridge.response.advertise.params.AdParams

abstract class CreateAdvertiseClient : AdvertiseResponseClient() {

    companion object {
        const val CREATE_ADVERTISE = "createAdvertise"
    }

    /**
     * Checks run in order: empty name, a lookup that is not a factory (a null lookup also fails
     * the is check), empty target type, then a missing config object, each with its own error. The
     * new advertise is only tested for null, and success carries true.
     */
    private fun createAdvertise(advertiseType: String, request: ContextRequest): BridgeResult {
        try {
            if (advertiseType.isEmpty()) {
                return BridgeResult.error("invalid params. no type! request=>[$request]")
            }
            val advertise = findAdvertise(advertiseType)
            if (advertise !is AdvertiseFactory) {
                return BridgeResult.error("cannot create new advertise of type=>[$advertiseType]")
            }
            val adParams = AdParams()
            adParams.setParameters(request.parameters)
            val targetType = adParams.type()
            if (targetType.isEmpty()) {
                return BridgeResult.error("[$advertiseType] target type NOT specified! params=>[${request.parameters}]")
            }
            val targetConfig = adParams.getJsonObject("config")
            if (targetConfig != null) {
                val advertiseNew = advertise.create(targetType, targetConfig)
                if (advertiseNew != null) {
                    Log.i("BaseResponseClient", "onCreateAdvertise: create new advertise success! type=>[$advertiseType]")
                    return BridgeResult.success(true)
                }
                return BridgeResult.error("create new advertise fail! type=>[$advertiseType], params=>[$adParams]")
            }
            return BridgeResult.error("type config NOT specified! params=>[${request.parameters}]")
        } catch (e: Exception) {
            Log.e("BaseResponseClient", "onCreateAdvertise: request=>[$request]", e)
            // A null exception message is replaced by a text naming the request.
            return BridgeResult.exception(e.message ?: "create advertise error. request=>[$request]")
        }
    }
    
    /**
     * invokeName is the advertise to look up, not the type to create; the target type comes from
     * the request parameters.
     */
    override fun invokeAdvertiseSync(invokeName: String, invokeAction: String, request: ContextRequest): BridgeResult {
        if (invokeAction == CREATE_ADVERTISE) {
            return createAdvertise(invokeName, request)
        } else {
            return super.invokeAdvertiseSync(invokeName, invokeAction, request)
        }
    }

}
