package app.bridge.response.advertise.params

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

/**
 * An advertise request's parameters: {"type": ..., "config": {...}, "options": {...}}.
 */
class AdParams(private var params: JSONObject? = null) {

    fun setParameters(parameters: String) {
        // An empty text clears the params, so type() gives "" and getJsonObject gives null;
        // malformed text throws from parseObject.
        params = if (parameters.isEmpty()) null else JSON.parseObject(parameters)
    }

    /**
     * The typed advertise the request is for; empty when none is named.
     */
    fun type(): String = params?.getString("type") ?: ""

    fun getJsonObject(name: String): JSONObject? = params?.getJSONObject(name)

    /**
     * Empty when there are no params.
     */
    override fun toString(): String = params?.toJSONString() ?: ""
}
