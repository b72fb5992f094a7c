package app.bridge.handler

import app.bridge.Bridge
import app.bridge.config.BridgeConfig
import app.bridge.request.BridgeRequest
import com.evdetia.eltedor.bridge.context.JavascriptContexts

/**
 * Routes bridge requests to context clients keyed by their context name; attach is expected before
 * handle or respond.
 */
interface BridgeHandler {
    /**
     * attach to the [Bridge] with its config
     */
    fun attach(bridge: Bridge, config: BridgeConfig): Boolean

    /**
     * bridge client can handle the [BridgeRequest]
     */
    fun handle(request: BridgeRequest): Boolean

    /**
     * receive a response request and return the response for the target
     */
    fun respond(request: BridgeRequest): BridgeResult

    /**
     * register a bridge client instance.
     */
    fun register(contextName: JavascriptContexts, context: ContextClient)
}
