/*
 * Registers a handler for each of six JavascriptContexts keys as soon as an instance is
 * constructed, so the object is ready to route frontend messages. How messages are matched and
 * dispatched is left to BridgeDispatcher.
 */
package app.bridge2

import com.evdetia.eltedor.bridge.context.JavascriptContexts

import app.bridge.handler.BridgeDispatcher
import app.bridge.http.HttpBridgeHandler
import app.bridge.events.BridgeEventsContext
import app.bridge.input.UserInputContext
import app.context.android.AndroidContext
import app.network.localstorage.DefaultLocalStorageContext
import app.report.context.ReportContext

/**
 * Declared open so a subclass can register more contexts in its own init block, which Kotlin runs
 * after this one.
 */
open class JavascriptBridge : BridgeDispatcher() {
    init {
        // 注册各前端消息接收接口
        register(JavascriptContexts.HttpClient, HttpBridgeHandler())
        register(JavascriptContexts.LocalStorage, DefaultLocalStorageContext())
        register(JavascriptContexts.Android,AndroidContext())
        register(JavascriptContexts.BridgeEvents, BridgeEventsContext())
        register(JavascriptContexts.Report, ReportContext())
        register(JavascriptContexts.UserInput, UserInputContext())
    }
}
