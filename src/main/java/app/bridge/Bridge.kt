package app.bridge

/**
 * The page's side of the bridge as the native contexts see it.
 */
interface Bridge {
    /**
     * Answers the page's request [id]; true when the answer was handed to the page.
     */
    fun sendResponse(id: String, success: Boolean, data: String?): Boolean

    /**
     * Sends the event [name] of [target] with its [args] to the page.
     */
    fun sendEvent(target: String, name: String, args: Any?)

    /**
     * ApiContext answers every request with an error or fail while this is false.
     */
    fun isReady(): Boolean
}
