package app.core.common.events

import app.args.Arguments

/**
 * An event handler that also needs its filter to accept the event's arguments.
 */
class FilteredEvent : Event() {
    private var filter: (Arguments) -> Boolean = { true }

    fun setFilter(filter: (args: Arguments) -> Boolean) {
        this.filter = filter
    }

    /**
     * The filter is called only when the base check already accepts.
     */
    override fun accept(args: Arguments): Boolean = super.accept(args) && filter(args)
}
