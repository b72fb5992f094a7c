package app.bridge.http.request

/**
 * An HTTP request as the page sends it: {"url": ..., "headers": {...}, "body": ...}.
 */
class HttpRequest {
    /**
     * All fields start empty, so a request without headers or body still holds values.
     */
    var url: String = ""
    var headers: Map<String, String> = emptyMap()
    var body: String = ""

    override fun toString(): String = "HttpRequest(url=$url, headers=$headers, body=$body)"
}
