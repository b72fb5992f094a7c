package app.bridge.response.advertise

import app.bridge.handler.BridgeResult
import app.bridge.handler.ContextClient
import app.config.AdConfig
import com.alibaba.fastjson.JSONObject

/**
 * initialize must succeed before postAction or sendAction can do any work.
 */
interface Advertise {

    /**
     * Initialize advertise component. Create and hold variables before it can be used.
     * @return true if initialize success. otherwise false.
     */
    fun initialize(context: ContextClient, config: AdConfig): Boolean

    /**
     * Dispatch action determined by [action] and [parameters].
     * Work result could be delivered by [listener].
     * @return true on success. otherwise false.
     */
    fun postAction(action: String, parameters: JSONObject?, listener: AdvertiseListener?): Boolean

    /**
     * Dispatch action determined by [action] and [parameters]. All work are delivered in current
     * thread.
     * @return generated result response.
     */
    fun sendAction(action: String, parameters: JSONObject?): BridgeResult

    /**
     * Release resources and variables held by the advertise.
     */
    fun release()

}
