/*
 * Builds the component setup for the blank APK platform, attaching an SDK registry and a game app
 * before handing the builder to configureBuilder.
 */
package com.evdetia.eltedor

import app.core.ElteDorApplication
import app.component.ComponentBuilder
import app.launch.GameApp
import app.sdk.setup.AppSdkRegistry
import com.evdetia.eltedor.platform.PlatformType

class BlankApplication : ElteDorApplication() {
    init {
        val builder = ComponentBuilder(PlatformType.ApkBlank)
        builder.setSdkRegistry(AppSdkRegistry())
        builder.setGameApp(GameApp())
        configureBuilder(builder)
    }
}
