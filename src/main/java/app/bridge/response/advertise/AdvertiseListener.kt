package app.bridge.response.advertise

/**
 * Told the outcome of one advertise action.
 */
interface AdvertiseListener {
    fun onSuccess(response: Any?)

    fun onError(ex: Any?)
}
