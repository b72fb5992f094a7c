package app.sdk.setup

import app.game.core.sdk.modules.analytics.AnalyticsSdk
import app.game.core.sdk.modules.analytics.CrashReportSdk
import app.sdk.console.ConsoleEventsModule
import app.sdk.setup.config.SdkSettings
import com.evdetia.eltedor.sdk.define.http.HttpClientSdk

// 注册各个 sdk，最后注册 sdk 设置。
open class SdkRegistry : SdkCenter() {
    /**
     * Modules are registered in this order, and SdkSettings is registered last, after every
     * module.
     */
    init {
        registerSdk(CrashReportSdk())
        registerSdk(ConsoleEventsModule()) // 注册控制台模块
        registerSdk(AnalyticsSdk())
        registerSdk(HttpClientSdk()) // 注册 HTTP 客户端 sdk
        registerConfig(SdkSettings()) // 注册 sdk 设置
    }
}
