package app.sdk.setup.config

import android.app.Activity

/**
 * Reads the activity that the launcher activity put into the sdk configs.
 */
class ActivityCreator(private val configs: ConfigAccess?) {
    companion object {
        const val ACTIVITY_KEY = "Common.Activity"
    }

    /**
     * Null without configs, without the key, or for a non-Activity value.
     */
    fun getActivity(): Activity? = configs?.getParam(ACTIVITY_KEY) as? Activity
}
