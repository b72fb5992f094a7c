package app.sdk.http

import app.bridge.http.request.HttpRequest
import com.evdetia.eltedor.sdk.define.http.HttpClientSdk
import com.evdetia.eltedor.sdk.define.http.HttpRequestMethods
import com.evdetia.eltedor.utils.EventUtils

object HttpRequestSender {
    /**
     * 作用：
     *    通过 HttpClientEvents.SendRequest 事件发送一个 http 请求。
     * 参数说明：
     *    request          - HTTP 请求的数据。
     *    method           - 发送请求的方式。
     *    listener         - HTTP 请求的响应监听器。
     * 返回值说明：
     *    事件的处理结果，缺省为 false。
     */
    fun sendRequest(request: HttpRequest,
                    method: HttpRequestMethods,
                    listener: HttpClientSdk.ResponseCallback? = null): Boolean {
        // The key strings "request", "method" and "listener" must match what the SendRequest
        // handler reads. A null listener is still put into the map. The result is the first
        // handler result read as a boolean.
        return EventUtils.sendEvent(
            "HttpClientEvents.SendRequest",
            hashMapOf("request" to request, "method" to method, "listener" to listener)
        ).firstOrDefault(false).getBoolean()
    }
}
