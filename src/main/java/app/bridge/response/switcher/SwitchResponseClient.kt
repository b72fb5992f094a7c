/*
 * Answers the synchronous isSwitchOn request through the subclass's handleSwitchOn and leaves
 * every other send request to ApiContext.
 */
package app.bridge.response.switcher

import android.content.pm.PackageManager
import app.bridge.handler.ApiContext
import app.bridge.handler.BridgeResult
import app.bridge.request.ContextRequest

abstract class SwitchResponseClient : ApiContext() {
    @Throws(PackageManager.NameNotFoundException::class)
    override fun handleSendRequest(request: ContextRequest): BridgeResult {
        val name = request.invokeName
        return when (name){
            "isSwitchOn" -> {
                return handleSwitchOn()
            }
            else -> {
                // Any other name gets whatever ApiContext's handleSendRequest returns for it.
                super.handleSendRequest(request)
            }
        }
    }

    protected abstract fun handleSwitchOn(): BridgeResult
}
