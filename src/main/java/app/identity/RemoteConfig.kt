package app.identity

/**
 * With no parts the key is empty; one part comes back unchanged.
 */
object RemoteConfig {
    /**
     * Joins the parts with dots, e.g. "privacyDialog" and "show" give "privacyDialog.show".
     */
    fun buildKey(vararg parts: String): String = parts.joinToString(".")
}
