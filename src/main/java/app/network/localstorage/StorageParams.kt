package app.network.localstorage

/**
 * The page's storage parameters: {"key": ..., "value": ...}.
 */
class StorageParams {
    var key: String = ""
    /**
     * Stays null when the page's JSON has no value.
     */
    var value: String? = null
}
