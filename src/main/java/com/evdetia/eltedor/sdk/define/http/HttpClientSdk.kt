/*
 * Turns a bridge request into an OkHttp call and sends it asynchronously. handleArgs selects the
 * SendRequest event, and sendRequest reads the request, method and optional listener from the
 * args, builds the OkHttp request and enqueues it. The boolean put in args.report only says
 * whether the call was queued. The outcome reaches the listener later, on an OkHttp background
 * thread. Other event names fall through to SdkModule.
 */
package com.evdetia.eltedor.sdk.define.http

import android.util.Log
import app.args.Arguments
import app.bridge.http.UrlInspector
import app.bridge.http.request.HttpClientRequest
import app.bridge.http.request.HttpRequest
import app.network.mediatype.MediaTypeResolver
import app.sdk.setup.config.ConfigAccess
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import sdk.common.SdkModule
import sdk.common.SdkResult
import java.io.IOException

/**
 * Sends the "HttpClientEvents.SendRequest" requests with OkHttp, off the UI thread, and answers
 * each through its callback.
 */
class HttpClientSdk : SdkModule("HttpClient") {
    companion object {
        private const val TAG = "HttpClientSdk"
    }

    fun interface ResponseCallback {
        fun onResponse(success: Boolean, data: String?)
    }

    /**
     * One client is shared by all requests so connections and dispatcher threads are reused.
     */
    private val client = OkHttpClient()
    private val mediaTypeResolver = MediaTypeResolver()

    override fun onConfigure(configs: ConfigAccess?): SdkResult? = SdkResult.success()

    override fun handleArgs(args: Arguments) {
        when (args.name) {
            "HttpClientEvents.SendRequest" -> args.report.add(sendRequest(args))
            else -> super.handleArgs(args)
        }
    }

    private fun sendRequest(args: Arguments): Boolean {
        // A missing or mistyped request or method returns false without any callback.
        val request = args.getValue("request") as? HttpRequest
        val method = args.getValue("method") as? HttpRequestMethods
        if (request == null || method == null) {
            Log.e(TAG, "sendRequest: invalid request! request=>[$request], method=>[$method]")
            return false
        }
        // The listener is optional; without one the request is still sent and its answer dropped.
        val callback = args.getValue("listener") as? ResponseCallback
        return try {
            val clientRequest = HttpClientRequest(method, request.url, request.headers, request.body)
            val builder = Request.Builder().url(clientRequest.url).headers(clientRequest.headers.toHeaders())
            // Only POST carries a body, its media type resolved from the content; other methods
            // keep the builder's default GET.
            if (method == HttpRequestMethods.POST) {
                builder.post(clientRequest.body.toRequestBody(mediaTypeResolver.resolve(clientRequest.body)))
            }
            client.newCall(builder.build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e(TAG, "onFailure: url=>[${clientRequest.url}]", e)
                    callback?.onResponse(false, e.message ?: "request failed")
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response after the whole body is read; a missing body becomes
                    // an empty string.
                    val content = response.use { it.body?.string() ?: "" }
                    UrlInspector.logLoginResponse(clientRequest, response, content)
                    UrlInspector.logTrackReport(clientRequest, response, content)
                    UrlInspector.logFailedResponse(clientRequest, response, content)
                    // success follows isSuccessful, true for codes 200 to 299, and the content is
                    // passed either way.
                    callback?.onResponse(response.isSuccessful, content)
                }
            })
            true
        } catch (e: Exception) {
            Log.e(TAG, "sendRequest: request=>[$request], method=>[$method]", e)
            false
        }
    }
}
