package app.workflow

/**
 * A way of getting the game page into the launcher activity.
 */
interface Workflow {
    fun start()
}
