package app.init

/**
 * A callback waiting for all of its names to be initialized.
 */
class InitializerEntry(val names: List<String>, val listener: Callback)
