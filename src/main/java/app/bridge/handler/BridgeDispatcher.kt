/*
 * Routes bridge requests to ContextClient instances keyed by the name of their JavascriptContexts
 * entry. register fills the map, attach passes the bridge and config to each client registered so
 * far, and handle and respond look up the client by request.target. Failures are logged and become
 * false or an error or exception BridgeResult instead of being thrown.
 */
package app.bridge.handler

import android.util.Log
import app.bridge.Bridge
import app.bridge.config.BridgeConfig
import app.bridge.request.BridgeRequest
import com.evdetia.eltedor.bridge.context.JavascriptContexts
import java.util.HashMap

/**
 * receive context request and dispatch request to clients
 */
open class BridgeDispatcher: BridgeHandler {
    companion object{
        const val TAG = "BridgeResponse"
    }

    private var contextClients = HashMap<String, ContextClient>()
    private var bridge: Bridge? = null
    /**
     * Clients registered after this call are not attached by it, so registration should come
     * first.
     */
    override fun attach(bridge: Bridge, config: BridgeConfig): Boolean {
        this.bridge =  bridge
        contextClients.forEach {
            it.value.attach(bridge,config)
        }

        return true
    }

    override fun handle(request: BridgeRequest): Boolean {
        try {
            // An unknown target gives false instead of an error.
            if(!contextClients.containsKey(request.target)) return false
            return contextClients[request.target]?.handle(request) == true
        }catch (e:Exception){
            Log.e(TAG,"handleRequest: handle response error!",e)
        }
        return false
    }

    override fun respond(request: BridgeRequest): BridgeResult {
        try {
            if(!contextClients.containsKey(request.target))
                return BridgeResult.error("target [${request.target}] NOT exist!")
            return contextClients[request.target]?.respond(request) ?:
                BridgeResult.error("response client is NULL")
        }catch (e:Exception){
            Log.e(TAG, "handleRequest: handle response error!",e)
            // A null exception message becomes an empty string.
            return BridgeResult.exception(e.message ?: "")
        }
    }

    final override fun register(contextName: JavascriptContexts, context: ContextClient) {
        contextClients[contextName.name] = context
    }
}
