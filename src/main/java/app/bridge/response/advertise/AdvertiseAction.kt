package app.bridge.response.advertise

import com.alibaba.fastjson.JSONObject

/**
 * One action posted to an advertise, answered through the advertise's success and error paths.
 */
class AdvertiseAction(
    private val advertise: BaseAdvertise,
    val actionName: String,
    val parameters: JSONObject?,
    private val listener: AdvertiseListener
) {
    /**
     * Both outcomes go through the advertise, not straight to the listener, so the advertise
     * decides how the listener is told.
     */
    fun successResponse(data: Any?): Boolean = advertise.onAdvertiseSuccess(listener, data)

    fun errorResponse(error: Any?): Boolean = advertise.onAdvertiseError(listener, error)

    override fun toString(): String = "AdvertiseAction(actionName=$actionName, parameters=$parameters)"
}
