package app.sdk.account

/**
 * Told the outcome of one sign-in.
 */
interface LoginCallback {
    fun onLoginSuccess(code: String)

    /**
     * The error may be null, so handle a missing message.
     */
    fun onLoginError(loginError: String?)
}
