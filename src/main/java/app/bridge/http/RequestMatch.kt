package app.bridge.http

import app.bridge.http.request.HttpClientRequest

/**
 * A request whose url matched an inspector's pattern.
 */
class RequestMatch(val request: HttpClientRequest)
