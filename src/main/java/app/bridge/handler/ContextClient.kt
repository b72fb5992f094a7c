package app.bridge.handler

import android.content.pm.PackageManager
import app.bridge.Bridge
import app.bridge.config.BridgeConfig
import app.bridge.request.ContextRequest

/**
 * One client per JavaScript context, receiving requests that the dispatcher has already routed by
 * target.
 */
interface ContextClient {
    /**
     * attach to the [Bridge] with its config
     */
    fun attach(bridge: Bridge, config: BridgeConfig): Boolean

    /**
     * can handle the [request]
     */
    fun handle(request: ContextRequest): Boolean

    /**
     * receive message, send [BridgeResult]
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun respond(request: ContextRequest): BridgeResult
}
