package app.bridge.handler.cashout

import app.args.Arguments

/**
 * The level and amount of a "CashOut.CashOutSuccess" event.
 */
class CashOutEventData(args: Arguments) {
    /**
     * Both values are read once, when the object is made, and kept untyped.
     */
    val level: Any? = args.getValue("level")
    val amount: Any? = args.getValue("amount")
}
