package app.bridge.handler

import com.alibaba.fastjson.JSON

/**
 * The answer to one bridge request. Its text, handed to the page by sendRequest, is the JSON
 * {"status": "success" | "fail" | "error" | "exception", "data": ...}.
 */
class BridgeResult private constructor(val status: Status, val data: Any?) {
    enum class Status {
        Success,
        Fail,
        Error,
        Exception,
    }

    fun isSuccess(): Boolean = status == Status.Success

    /**
     * The data as the page gets it in a response: strings as they are, anything else as JSON.
     */
    fun dataString(): String? = when (data) {
        null -> null
        is String -> data
        else -> JSON.toJSONString(data)
    }

    /**
     * The linked map keeps status before data, e.g. fail("x") prints {"status":"fail","data":"x"}.
     */
    override fun toString(): String =
        JSON.toJSONString(linkedMapOf("status" to status.name.lowercase(), "data" to data))

    companion object BridgeResponseFactory {
        fun success(data: Any?): BridgeResult = BridgeResult(Status.Success, data)

        fun fail(message: String): BridgeResult = BridgeResult(Status.Fail, message)

        fun error(message: String): BridgeResult = BridgeResult(Status.Error, message)

        fun exception(message: String): BridgeResult = BridgeResult(Status.Exception, message)
    }
}
