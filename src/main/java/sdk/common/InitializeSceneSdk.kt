/*
 * Specializes CommonSdk for an SDK bound to a single InitializeScene. Only that scene reaches the
 * subclass hooks: createSceneResult supplies its outcome and checkReady its readiness, while other
 * scenes keep the base behavior.
 */
package sdk.common

import app.sdk.setup.config.ConfigAccess
import com.evdetia.eltedor.sdk.InitializeScene

abstract class InitializeSceneSdk(name: String, private val initScene: InitializeScene) : CommonSdk(name) {

    /**
     * Stores under initScene.name, the same key initialize uses, so a finished result can fire
     * SdkInitialized and make later initialize calls return this cached value.
     */
    protected fun setInitResult(isSuccess: Boolean, message: String = ""){
        storeResult(initScene.name,
                SdkResult.create(
                        isSuccess = isSuccess,
                        message = message))
    }

    final override fun createResult(scene: InitializeScene, configs: ConfigAccess?): SdkResult? {
        return if(scene == initScene){
            // A null from the subclass becomes success, so the bound scene always yields a result
            // that gets cached.
            createSceneResult(configs) ?: SdkResult.success()
        }
        else{
            super.createResult(scene, configs)
        }
    }

    abstract fun createSceneResult(configs: ConfigAccess?): SdkResult?

    final override fun isSceneSupported(scene: String): Boolean {
        if(!super.isSceneSupported(scene))
            return false

        // Unlike initializeSdk, nothing catches valueOf here, so an unknown scene name throws to
        // the caller.
        val initializeScene = InitializeScene.valueOf(scene)
        return if(initializeScene == initScene){
            checkReady()
        }
        else{
            true
        }
    }

    protected open fun checkReady(): Boolean = true

}
