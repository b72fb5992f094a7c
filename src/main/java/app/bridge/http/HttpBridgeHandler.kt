/*
 * Carries HTTP calls from the bridge: the invoke names "GET" and "POST" choose the method, and the
 * parameters are parsed from JSON into an HttpRequest. HttpRequestSender then sends it with a
 * callback that answers the bridge request when the response arrives.
 */
package app.bridge.http

import android.util.Log
import app.bridge.handler.ApiContext
import app.bridge.http.request.HttpRequest
import app.bridge.request.ContextRequest
import app.sdk.http.HttpRequestSender
import com.alibaba.fastjson.JSON
import com.evdetia.eltedor.sdk.define.http.HttpClientSdk
import com.evdetia.eltedor.sdk.define.http.HttpRequestMethods

class HttpBridgeHandler : ApiContext() {

    companion object {
        private const val TAG = "HttpClientContext"
    }

    override fun handleRequest(request: ContextRequest): Boolean {
        return when(request.invokeName) {
            "GET" -> executeBridgeRequest(request, HttpRequestMethods.GET)
            "POST" -> executeBridgeRequest(request, HttpRequestMethods.POST)
            else -> super.handleRequest(request)
        }
    }

    /**
     * Parses the bridge parameters into an HTTP request and sends it, replying with the result.
     */
    private fun executeBridgeRequest(bridgeRequest: ContextRequest, method: HttpRequestMethods): Boolean {
        try {
            val httpRequest = JSON.parseObject(bridgeRequest.parameters, HttpRequest::class.java)
            // When parsing yields no object, this is only logged, no reply goes to the caller and
            // false is returned.
            if (httpRequest == null) {
                Log.d(
                    TAG, "executeBridgeRequest: invalid request object received!, " +
                            "requestObject=>[${bridgeRequest.parameters}]"
                )
                return false
            }
            // The result of sendRequest is returned unchanged, so the sender decides whether the
            // call counts as handled.
            return HttpRequestSender.sendRequest(
                httpRequest, method, object : HttpClientSdk.ResponseCallback {
                    override fun onResponse(success: Boolean, data: String?) {
                        // Only a successful response with a body is a success, while a failure or
                        // a success without data is answered as an error carrying data, which may
                        // be null.
                        if (success && data != null) {
                            replySuccess(bridgeRequest, data)
                            return
                        }
                        replyError(bridgeRequest, data)
                    }
                }
            )
        } catch (ex: Exception) {
            // An exception while parsing or sending is only logged, with no reply, and the method
            // then returns false.
            Log.e(
                TAG,
                "executeBridgeRequest: request=>[$bridgeRequest], method=>[$method]",
                ex
            )
        }
        return false
    }
}
