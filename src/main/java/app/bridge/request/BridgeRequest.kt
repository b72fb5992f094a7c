package app.bridge.request

import app.identity.BaseRequest
import com.alibaba.fastjson.JSON

/**
 * Exposes the raw JSON fields through the ContextRequest interface, so handlers never read target,
 * invoke, rid or params directly.
 */
class BridgeRequest : BaseRequest(), ContextRequest {
    /**
     * Fields default to empty strings, so a key absent from the JSON yields "" rather than null.
     */
    var target: String = ""
    var invoke: String = ""
    var rid: String = ""
    var params: String = ""
    override val invokeName: String
        get() = invoke

    override val parameters: String
        get() = params

    override val requestId: String
        get() = rid

    override val targetName: String
        get() = target

    companion object {
        const val TAG = "BridgeRequest"
        /**
         * Malformed JSON throws from fastjson; callers must handle it.
         */
        fun fromJson(request: String): BridgeRequest {
            return JSON.parseObject(request, BridgeRequest::class.java)
        }
    }
}
