package app.component

import app.bridge.BaseBridge
import app.sdk.setup.SdkCenter
import com.evdetia.eltedor.platform.PlatformType

/**
 * Keeps the component builders by platform and hands out the current platform's components.
 */
interface ComponentRegistry {
    val currentPlatform: PlatformType
    val sdkCenter: SdkCenter?
    val gameApp: BaseBridge?

    fun register(builder: ComponentBuilder)
}
