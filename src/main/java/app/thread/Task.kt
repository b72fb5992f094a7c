package app.thread

/**
 * Work handed to the UI thread.
 */
fun interface Task {
    /**
     * Runs on the UI thread, e.g. through UiThreadCallback.
     */
    fun run()
}
