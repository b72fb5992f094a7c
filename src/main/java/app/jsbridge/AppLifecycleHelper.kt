/*
 * Logs every lifecycle change of each activity in the application, tagged with the activity's
 * simple class name. Registering once on the application is enough; every callback then forwards
 * to a single logging method.
 */
package app.jsbridge

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

/**
 * Logs the lifecycle of every activity of the application.
 */
object AppLifecycleHelper : Application.ActivityLifecycleCallbacks {
    private const val TAG = "AppLifecycleHelper"

    fun register(application: Application) {
        // Removing first keeps repeated register calls from adding this listener twice, which
        // would log every change twice.
        application.unregisterActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(this)
    }

    private fun log(activity: Activity, state: String) {
        Log.i(TAG, "onActivityLifecycle: activity=>[${activity.javaClass.simpleName}], state=>[$state]")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = log(activity, "created")

    override fun onActivityStarted(activity: Activity) = log(activity, "started")

    override fun onActivityResumed(activity: Activity) = log(activity, "resumed")

    override fun onActivityPaused(activity: Activity) = log(activity, "paused")

    override fun onActivityStopped(activity: Activity) = log(activity, "stopped")

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = log(activity, "saveInstanceState")

    override fun onActivityDestroyed(activity: Activity) = log(activity, "destroyed")
}
