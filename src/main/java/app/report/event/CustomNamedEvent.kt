/*
 * Passes eventName to EventBase with a FixedNameRenamer built from customName.
 */
package app.report.event

class CustomNamedEvent(
    eventName: String,
    customName: String
) : EventBase(eventName, FixedNameRenamer(customName))
