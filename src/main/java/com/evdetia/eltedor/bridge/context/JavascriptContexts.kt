package com.evdetia.eltedor.bridge.context

/**
 * The contexts the page can target; a request's "target" is the constant's name.
 */
enum class JavascriptContexts {
    /**
     * Matched by name, so renaming a constant breaks the pages that use it.
     */
    HttpClient,
    LocalStorage,
    Android,
    BridgeEvents,
    Report,
    UserInput,
    Advertise,
    Account,
    Switch,
}
