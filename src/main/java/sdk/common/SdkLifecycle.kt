package sdk.common

import app.sdk.setup.config.ConfigAccess

interface SdkLifecycle {

    val name: String

    /**
     * Returns whether setup for the scene succeeded; repeated calls for a scene return its stored
     * outcome.
     */
    fun initialize(
            scene: String,
            configs: ConfigAccess?
    ): Boolean

    /** check is extension want this scene */
    fun isSceneReady(scene: String): Boolean

}
