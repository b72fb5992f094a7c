/*
 * A no-argument callback, called once the awaited initialization completes.
 */
package app.init

fun interface Callback {
    fun onComplete()
}
