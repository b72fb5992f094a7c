package app.config

import app.bridge.handler.BaseResponseClient

/**
 * Gives an advertise the bridge config of the client it belongs to.
 */
class AdvertiseCallback(private val client: BaseResponseClient) : AdConfig() {
    /**
     * Read on each call, so later changes to the client's config are seen.
     */
    override fun read(name: String): Any? = client.getConfig(name)
}
