/*
 * Contract for a component that takes an Arguments bundle and processes it.
 */
package app.args

interface ArgsHandler {
    fun handle(args: Arguments);
}
