/*
 * Exposes the value stored under "activity", cast to a nullable Activity.
 */
package app.activity

import android.app.Activity
import app.args.Arguments
import app.bridge.handler.component.ComponentBridge

class ActivityBridge(args: Arguments) : ComponentBridge(args) {

    val activity: Activity?
        get() = getValue("activity") as Activity?
}
