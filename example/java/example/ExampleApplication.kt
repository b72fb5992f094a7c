package example

import app.args.EventBus
import app.bridge.BaseBridge
import app.bridge.account.AccountBindHandler
import app.bridge.handler.BridgeResult
import app.bridge.response.switcher.SwitchResponseClient
import app.bridge2.JavascriptBridge
import app.component.ComponentBuilder
import app.core.ElteDorApplication
import app.identity.RemoteConfig
import app.identity.store.CounterStore
import app.sdk.setup.AppSdkRegistry
import com.evdetia.eltedor.bridge.context.JavascriptContexts
import com.evdetia.eltedor.platform.PlatformType
import stubs.ads.StubAdNetwork
import stubs.ads.StubAdNetwork.Kind
import stubs.signin.StubSignIn

/**
 * A platform integration's part, and no more: the application hands the game app a bridge with
 * the Advertise, Account and Switch contexts, on the stand-in ad network and sign-in service.
 */
class ExampleApplication : ElteDorApplication() {
    /**
     * The builder for the ApkBlank platform, with its sdk registry and game app set before
     * configureBuilder receives it.
     */
    init {
        val ctx = ComponentBuilder(PlatformType.ApkBlank)
        ctx.setSdkRegistry(AppSdkRegistry())
        ctx.setGameApp(ExampleGameApp())
        configureBuilder(ctx)
    }

    override fun onCreate() {
        super.onCreate()
        // Registered after super.onCreate; from then on the sign-in handler receives every event
        // sent on the bus.
        EventBus.register(StubSignIn(setOf("wechat")))
    }
}

class ExampleGameApp : BaseBridge() {
    init {
        setJsClient(ExampleBridge())
    }
}

class ExampleBridge : JavascriptBridge() {
    init {
        // The page's config "unit" must be one of these keys; "mrec-1" is the one
        // ExampleAdvertiseClient uses for the MREC.
        val network = StubAdNetwork(
            mapOf("video-1" to Kind.Video, "inter-1" to Kind.Interstitial, "banner-1" to Kind.Banner, "mrec-1" to Kind.MRec),
            fillSeconds = 2
        )
        register(JavascriptContexts.Advertise, ExampleAdvertiseClient(network))
        register(JavascriptContexts.Account, AccountBindHandler())
        register(JavascriptContexts.Switch, ConsentSwitch())
    }
}

/**
 * "isSwitchOn": on once the player has agreed to the privacy policy.
 */
class ConsentSwitch : SwitchResponseClient() {
    /**
     * A missing key reads as false, so the switch stays off until the stored flag is set.
     */
    override fun handleSwitchOn(): BridgeResult =
        BridgeResult.success(CounterStore.getBoolean(RemoteConfig.buildKey("privacyDialog", "show"), false))
}
