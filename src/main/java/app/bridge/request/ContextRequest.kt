package app.bridge.request

/**
 * One request of the page: the context it targets, the invoke name, its request id and its
 * parameters (a JSON text).
 */
interface ContextRequest {
    val invokeName: String
    /**
     * AdParams.setParameters treats an empty text as no parameters.
     */
    val parameters: String
    val requestId: String
    val targetName: String
}
