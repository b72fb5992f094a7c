/*
 * Keeps one builder per platform and answers sdkCenter and gameApp from the current platform's
 * builder. The platform starts as Unknown, so both values are null until setPlatform picks a
 * platform whose builder has been registered.
 */
package app.component

import app.bridge.BaseBridge
import app.sdk.setup.SdkCenter
import com.evdetia.eltedor.platform.PlatformType

class PlatformFactory : ComponentRegistry {
    private val builders = HashMap<PlatformType, ComponentBuilder>()

    override var currentPlatform: PlatformType = PlatformType.Unknown
        private set

    override val sdkCenter: SdkCenter?
        get() = builders[currentPlatform]?.sdkRegistry

    override val gameApp: BaseBridge?
        get() = builders[currentPlatform]?.gameApp

    fun setPlatform(platform: PlatformType) {
        currentPlatform = platform
    }

    /**
     * A second builder for the same platform replaces the first.
     */
    override fun register(builder: ComponentBuilder) {
        builders[builder.platform] = builder
    }
}
