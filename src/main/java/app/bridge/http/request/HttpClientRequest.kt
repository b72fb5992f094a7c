package app.bridge.http.request

import com.evdetia.eltedor.sdk.define.http.HttpRequestMethods

/**
 * A request the HTTP client sends.
 */
class HttpClientRequest(
    val method: HttpRequestMethods,
    val url: String,
    val headers: Map<String, String>,
    val body: String
)
