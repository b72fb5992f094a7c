/*
 * Stand-in for a sign-in service (an outside service that a platform integration hands in). It
 * takes "AccountEvents.Login" from the event bus and, on the main thread, answers its
 * LoginCallback with a new one-time code for a channel it serves, or an error for any other.
 */
package stubs.signin

import android.os.Handler
import android.os.Looper
import app.args.ArgsHandler
import app.args.Arguments
import app.sdk.account.LoginCallback
import java.util.UUID

class StubSignIn(private val channels: Set<String>) : ArgsHandler {
    private val handler = Handler(Looper.getMainLooper())

    override fun handle(args: Arguments) {
        if (args.name != "AccountEvents.Login") {
            return
        }
        val callback = args.getAs<LoginCallback>("listener") ?: return
        val channel = args.getString("channel")
        args.report.add(true)
        handler.post {
            if (channel in channels) {
                callback.onLoginSuccess(UUID.randomUUID().toString().replace("-", ""))
            } else {
                callback.onLoginError("channel [$channel] not served")
            }
        }
    }
}
