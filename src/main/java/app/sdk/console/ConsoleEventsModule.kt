/*
 * Defines the ConsoleEvents SDK module, whose configure and argument-handling steps add no
 * behaviour beyond reporting success.
 */
package app.sdk.console

import app.args.Arguments
import sdk.common.SdkModule
import sdk.common.SdkResult
import app.sdk.setup.config.ConfigAccess

class ConsoleEventsModule : SdkModule("ConsoleEvents") {
    companion object {
        private const val TAG = "ConsoleEventsSdk"
    }
    /**
     * Succeeds even for null configs, which are never read.
     */
    override fun onConfigure(configs: ConfigAccess?): SdkResult? {
        return SdkResult.of(true)
    }

    override fun handleArgs(args: Arguments) {
        super.handleArgs(args)
    }
}
