/*
 * Chains a logging handler in front of whatever default uncaught-exception handler was set when
 * the module is configured. Each crash is logged first and then passed to that earlier handler, if
 * there was one; with none, it is only logged.
 */
package app.game.core.sdk.modules.analytics

import android.util.Log
import app.sdk.setup.config.ConfigAccess
import sdk.common.SdkModule
import sdk.common.SdkResult

/**
 * Writes every uncaught exception to the log before the previous handler ends the process.
 */
class CrashReportSdk : SdkModule("CrashReport") {
    companion object {
        private const val TAG = "CrashReportSdk"
    }

    override fun onConfigure(configs: ConfigAccess?): SdkResult? {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            Log.e(TAG, "uncaughtException: thread=>[${thread.name}]", throwable)
            previous?.uncaughtException(thread, throwable)
        }
        return SdkResult.success()
    }
}
