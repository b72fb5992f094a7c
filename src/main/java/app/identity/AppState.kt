package app.identity

import app.identity.store.CounterStore

/**
 * A missing count reads as 0, which also counts as a new install.
 */
object AppState {
    /**
     * True on the first launch after install, the only one whose launch count is 1.
     */
    fun isInstallNew(): Boolean = CounterStore.getInt("LaunchCount") <= 1
}
