package app.core.common.events

import app.args.ArgsHandler
import app.args.Arguments

/**
 * A handler for the events of one name; a once-event handles a single event and then expires.
 */
open class Event : ArgsHandler {
    private var name = ""
    private var handler: ((Arguments) -> Unit)? = null
    private var once = false
    private var fired = false

    fun setName(name: String) {
        this.name = name
    }

    fun setHandler(handler: (args: Arguments) -> Unit) {
        this.handler = handler
    }

    fun setOnce(once: Boolean) {
        this.once = once
    }

    /**
     * An event that is not once never expires.
     */
    fun isExpired(): Boolean = once && fired

    protected open fun accept(args: Arguments): Boolean = args.name == name

    override fun handle(args: Arguments) {
        // An ignored event does not mark the handler fired.
        if (isExpired() || !accept(args)) {
            return
        }
        // Marked fired before the handler runs, so a throwing handler still expires a once-event
        // and EventBus removes it.
        fired = true
        handler?.invoke(args)
    }
}
