/*
 * Collects a named report event's arguments in one map, then either builds a ReportEvent object or
 * posts the name, source and arguments on the event bus under "Common.Report". The companion's
 * helpers wrap both paths for one-shot use.
 */
package app.report

import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.report.ReportEvent

import app.args.Arguments
import app.args.EventBus

class ReportEventBuilder(private var eventName: String) {

    /**
     * Keys are unique, so a later put or putAll with an existing key replaces its earlier value.
     */
    private val eventArgs = HashMap<String, Any?>()

    fun build(sourceFrom: ReportEvent.SourceFrom = ReportEvent.SourceFrom.Android): ReportEvent {
        return ReportEvent(sourceFrom, eventName, eventArgs)
    }

    fun put(key: String, value: Any) {
        eventArgs[key] = value
    }

    fun putAll(args: Map<String, Any?>) {
        eventArgs.putAll(args)
    }

    // 通过事件总线发送上报事件
    fun send(sourceFrom: ReportEvent.SourceFrom = ReportEvent.SourceFrom.Android) {
        // No ReportEvent is built on this path; the bus gets a plain map with the keys source,
        // name and args.
        EventBus.post(
            Arguments(
                "Common.Report",
                hashMapOf(Pair("source", sourceFrom), Pair("name", eventName), Pair("args", eventArgs))
            )
        )
    }

    companion object {

        /**
         * Returns the event without posting it; a null map leaves the arguments empty.
         */
        fun create(eventName: String, map: HashMap<String, Any?>? = null):ReportEvent {
            val builder = ReportEventBuilder(eventName)
            if (map != null) {
                builder.putAll(map)
            }
            return builder.build()
        }

        /**
         * Uses the enum constant's name as the event name, so this and trackByName post the same
         * message.
         */
        fun track(eventName: ReportEvents, map: Map<String, Any?>? = null) {
            trackByName(eventName.name, map)
        }

        fun trackByName(eventName: String, map: Map<String, Any?>? = null) {
            val builder = ReportEventBuilder(eventName)
            if (map != null) {
                builder.putAll(map)
            }
            builder.send()
        }
    }

}
