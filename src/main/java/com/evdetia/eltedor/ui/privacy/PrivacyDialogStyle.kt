package com.evdetia.eltedor.ui.privacy

/**
 * Confirm: one button that closes the page. AgreeCancel: the page must be agreed to or declined.
 */
enum class PrivacyDialogStyle {
    Confirm,
    /**
     * Not cancelable, so back and outside touches never close it.
     */
    AgreeCancel,
}
