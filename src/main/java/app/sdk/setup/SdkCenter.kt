package app.sdk.setup

import android.util.Log
import app.sdk.setup.config.ConfigAccess
import com.evdetia.eltedor.sdk.InitializeScene
import sdk.common.SdkLifecycle

/**
 * Holds the platform's sdks and their config access, and initializes them scene by scene.
 */
open class SdkCenter {
    companion object {
        const val TAG = "SdkCenter"
    }

    private val sdks = mutableListOf<SdkLifecycle>()

    /**
     * The config access registered last; every sdk reads its parameters from it.
     */
    var configAccess: ConfigAccess? = null
        private set

    fun registerSdk(sdk: SdkLifecycle) {
        // Duplicates are kept; sdks initialize in this order, and an sdk registered twice runs
        // twice.
        sdks.add(sdk)
    }

    fun registerConfig(config: ConfigAccess) {
        // Replaces any earlier access; only sdks initialized afterwards see the new one.
        configAccess = config
    }

    /**
     * Initializes every sdk that wants the scene, in registration order; true when all of them
     * succeeded. A failing sdk does not stop the others.
     */
    fun initialize(scene: InitializeScene): Boolean {
        var success = true
        for (sdk in sdks) {
            try {
                // Skipping an unready sdk is not a failure, so it leaves the result true.
                if (!sdk.isSceneReady(scene.name)) {
                    Log.i(TAG, "initialize: sdk not ready for scene=>[${scene.name}], sdk=>[${sdk.name}]")
                    continue
                }
                // With no config registered, the sdk receives null.
                if (!sdk.initialize(scene.name, configAccess)) {
                    Log.e(TAG, "initialize: sdk initialize fail! scene=>[${scene.name}], sdk=>[${sdk.name}]")
                    success = false
                }
            } catch (e: Exception) {
                Log.e(TAG, "initialize: sdk initialize error! scene=>[${scene.name}], sdk=>[${sdk.name}]", e)
                success = false
            }
        }
        return success
    }
}
