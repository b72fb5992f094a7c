package sdk.common

import app.sdk.setup.config.ConfigAccess
import com.evdetia.eltedor.sdk.InitializeScene

/**
 * An sdk that is configured when the activity scene runs, once the activity is in the configs.
 */
abstract class SdkBase(name: String) : InitializeSceneSdk(name, InitializeScene.ActivityRun) {

    /**
     * Called for the ActivityRun scene; its result is returned unchanged as the scene result.
     */
    abstract fun onConfigure(configs: ConfigAccess?): SdkResult?

    override fun createSceneResult(configs: ConfigAccess?): SdkResult? = onConfigure(configs)
}
