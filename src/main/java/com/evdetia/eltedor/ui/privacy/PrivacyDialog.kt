/*
 * Shows a privacy Page in an AlertDialog. show stores the page and sets whether the dialog can be
 * cancelled from the style. onCreateDialog then builds the title, the content and the style's
 * buttons, which call the page's onShow or onHide. onStart makes the links in the message respond
 * to taps. show must run before the dialog is created, or onCreateDialog falls back to the base
 * dialog.
 */
package com.evdetia.eltedor.ui.privacy

import android.app.Dialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.privacy.page.Page
import com.chuanqu.gametdxxl.R

/**
 * Shows a page with its title, its content (links clickable) and the buttons of its style.
 */
class PrivacyDialog(private val style: PrivacyDialogStyle) : DialogFragment() {
    companion object {
        const val TAG = "PrivacyDialog"
    }

    private var page: Page? = null

    fun show(page: Page, fragmentManager: FragmentManager) {
        this.page = page
        // Only Confirm can be dismissed with back or an outside touch. AgreeCancel forces a choice
        // between its two buttons.
        isCancelable = style == PrivacyDialogStyle.Confirm
        show(fragmentManager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val page = page ?: return super.onCreateDialog(savedInstanceState)
        // The page is given the activity before its title and content are read.
        page.setActivity(requireActivity())
        val builder = AlertDialog.Builder(requireActivity())
            .setTitle(page.getTitle())
            .setMessage(page.buildContent())
        when (style) {
            PrivacyDialogStyle.Confirm -> builder.setPositiveButton(android.R.string.ok) { _, _ -> page.onShow() }
            PrivacyDialogStyle.AgreeCancel -> builder
                .setPositiveButton(R.string.privacy_agree) { _, _ -> page.onShow() }
                .setNegativeButton(R.string.privacy_cancel) { _, _ -> page.onHide() }
        }
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // After super.onStart the dialog is showing and its message TextView exists.
        // LinkMovementMethod lets the links in the built content take taps.
        dialog?.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }
}
