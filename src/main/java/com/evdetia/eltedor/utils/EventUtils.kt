/*
 * Registers handlers on the event bus by event name and sends events through it, getting back a
 * ResultList. Each handler is registered either as repeating or with the once flag set, and can
 * have a filter that tests the event's arguments. runWhenSdkInitialized asks the bus for an SDK's
 * state and runs the callback at once if the SDK is finished. Otherwise it waits for that SDK's
 * SdkInitialized event.
 */
package com.evdetia.eltedor.utils

import app.args.Arguments
import app.core.common.events.Event
import app.args.EventBus
import app.core.common.events.FilteredEvent
import app.args.ResultList
import sdk.common.SdkResult

object EventUtils {

    private fun isSdkInitialized(sdkName: String): Boolean {
        val result = sendEvent("CommonSdkEvents.IsSdkInitialized", hashMapOf("name" to sdkName))
        // With no results, the SDK counts as not initialized, so the caller waits for the event
        // instead of running now.
        if (!result.hasResults()) return false
        // A first value that is not an SdkResult, or is null, gives false through the safe cast
        // and the elvis operator.
        val info = result.firstOrDefault().value() as? SdkResult
        return info?.isFinished ?: false
    }

    // Handles the next SdkInitialized event sent for the given SDK only
    private fun listenSdkInitialized(sdkName: String, eventHandler: (args: Arguments) -> Unit) {
        onceEventFiltered(
            "CommonSdkEvents.SdkInitialized", { it.getString("sdkName") == sdkName }, eventHandler
        )
    }

    fun onEvent(eventName: String, eventHandler: (args: Arguments) -> Unit) {
        EventBus.register(Event().apply {
            setName(eventName)
            setHandler(eventHandler)
            setOnce(false)
        })
    }

    fun onEventFiltered(
        eventName: String, filter: (args: Arguments) -> Boolean, eventHandler: (args: Arguments) -> Unit
    ) {
        EventBus.register(FilteredEvent().apply {
            setName(eventName)
            setFilter(filter)
            setHandler(eventHandler)
            setOnce(false)
        })
    }

    fun runWhenSdkInitialized(sdkName: String, eventHandler: () -> Unit) {
        if (isSdkInitialized(sdkName)) {
            eventHandler()
        } else {
            // The wrapper drops the event arguments, because the caller's callback takes none.
            listenSdkInitialized(sdkName) { eventHandler() }
        }
    }

    fun onceEvent(eventName: String, eventHandler: (args: Arguments) -> Unit) {
        EventBus.register(Event().apply {
            setName(eventName)
            setHandler(eventHandler)
            setOnce(true)
        })
    }

    fun onceEventFiltered(
        eventName: String, filter: (args: Arguments) -> Boolean, eventHandler: (args: Arguments) -> Unit
    ) {
        EventBus.register(FilteredEvent().apply {
            setName(eventName)
            setFilter(filter)
            setHandler(eventHandler)
            setOnce(true)
        })
    }

    /**
     * The default argument makes a new empty map for each call.
     */
    fun sendEvent(eventName: String, args: HashMap<String, Any?> = hashMapOf()): ResultList {
        return EventBus.send(Arguments(eventName, args))
    }

    fun sendJsEvent(
        targetName: String,
        eventName: String,
        args: HashMap<String, Any?> = hashMapOf()
    ): ResultList {
        // The caller's args map is nested whole under the "args" key, next to the target and
        // action.
        return sendEvent(
            "JsEvent.EventMessage",
            hashMapOf("target" to targetName, "action" to eventName, "args" to args)
        )
    }

}
