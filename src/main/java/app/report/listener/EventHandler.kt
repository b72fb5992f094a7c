/*
 * Callback contract that receives an event's Arguments for handling.
 */
package app.report.listener

import app.args.Arguments

interface EventHandler {
    fun handle(eventArgs: Arguments)
}
