/*
 * Collects one platform's sdk center and game app, both null until their setters run. add hands
 * the builder to a registry, which files it under its platform.
 */
package app.component

import app.bridge.BaseBridge
import app.sdk.setup.SdkCenter
import com.evdetia.eltedor.platform.PlatformType

/**
 * The components of one platform: its sdk center and its game app.
 */
class ComponentBuilder(val platform: PlatformType) {
    private var registry: SdkCenter? = null
    private var app: BaseBridge? = null

    val sdkRegistry: SdkCenter?
        get() = registry

    val gameApp: BaseBridge?
        get() = app

    fun setSdkRegistry(registry: SdkCenter) {
        this.registry = registry
    }

    fun setGameApp(app: BaseBridge) {
        this.app = app
    }

    fun add(registry: ComponentRegistry) {
        registry.register(this)
    }
}
