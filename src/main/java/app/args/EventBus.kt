package app.args

import android.util.Log
import app.core.common.events.Event
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's event bus: every registered handler receives every event in registration order and
 * may record results in the event's report; a once-event is dropped after it fired.
 */
object EventBus {
    private const val TAG = "EventBus"

    /**
     * The copy-on-write list lets send iterate a snapshot, so handlers can be added or removed
     * mid-send; a handler added during send misses that event.
     */
    private val handlers = CopyOnWriteArrayList<ArgsHandler>()

    fun register(handler: ArgsHandler) {
        // A handler already present (by equals) is not added twice.
        if (!handlers.contains(handler)) {
            handlers.add(handler)
        }
    }

    fun unregister(handler: ArgsHandler) {
        handlers.remove(handler)
    }

    /**
     * Runs every handler on the caller's thread and returns the event's report; a handler that
     * throws is logged and the rest still run.
     */
    fun send(args: Arguments): ResultList {
        for (handler in handlers) {
            try {
                handler.handle(args)
            } catch (e: Exception) {
                Log.e(TAG, "send: handler error! event=>[${args.name}], handler=>[$handler]", e)
            }
            // Expiry is checked even after a throwing handle, so a once-event that fired is
            // removed.
            if (handler is Event && handler.isExpired()) {
                handlers.remove(handler)
            }
        }
        return args.report
    }

    /**
     * Same as send on the caller's thread; the report is discarded.
     */
    fun post(args: Arguments) {
        send(args)
    }

    fun dispatch(args: Arguments) {
        post(args)
    }
}
