/*
 * Declares a hook that runs a given Task on the UI thread.
 */
package app.thread

interface UiThreadCallback {
    fun runOnUiThread(uiThreadWork: Task)
}
