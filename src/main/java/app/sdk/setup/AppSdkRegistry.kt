/*
 * Superclass init runs first, so PrivacyModule registers after the base SDKs, then settings.
 */
package app.sdk.setup

import app.sdk.privacy.PrivacyModule
import app.sdk.setup.config.SdkSettings

class AppSdkRegistry : SdkRegistry() {
    init {
        registerSdk(PrivacyModule())
        registerConfig(SdkSettings())
    }
}
