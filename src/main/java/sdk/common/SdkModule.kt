package sdk.common

import app.args.Arguments
import app.sdk.setup.config.ConfigAccess
import com.evdetia.eltedor.sdk.InitializeScene

/**
 * An sdk that is configured when the application runs and then takes the bus's events in
 * handleArgs.
 */
abstract class SdkModule(name: String) : InitializeSceneSdk(name, InitializeScene.ApplicationRun) {

    /**
     * Called for the ApplicationRun scene; its result is returned unchanged as the scene result.
     */
    abstract fun onConfigure(configs: ConfigAccess?): SdkResult?

    override fun createSceneResult(configs: ConfigAccess?): SdkResult? = onConfigure(configs)

    /**
     * Final, so subclasses override handleArgs instead. Its default still reaches
     * InitializeSceneSdk's handle.
     */
    final override fun handle(args: Arguments) {
        handleArgs(args)
    }

    open fun handleArgs(args: Arguments) {
        super.handle(args)
    }
}
