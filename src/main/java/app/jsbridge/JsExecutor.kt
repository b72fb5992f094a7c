/*
 * Declares a one-method contract for running a JavaScript string.
 */
package app.jsbridge

interface JsExecutor {
    fun execute(javascriptContext: String)
}
