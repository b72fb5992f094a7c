package app.privacy.page

import androidx.fragment.app.FragmentActivity

/**
 * A page shown in a dialog: its title and content come from the activity it is shown in.
 */
abstract class Page {
    /**
     * Set by the dialog showing the page, so title and content can read it.
     */
    private var activity: FragmentActivity? = null

    /**
     * The activity showing the page; null until a dialog shows it.
     */
    fun getActivity(): FragmentActivity? = activity

    /**
     * Replaces any earlier activity; the page never clears it.
     */
    fun setActivity(activity: FragmentActivity) {
        this.activity = activity
    }

    abstract fun getTitle(): String

    abstract fun buildContent(): CharSequence

    /**
     * The user accepted the page with its dialog's positive button.
     */
    open fun onShow() {
    }

    /**
     * The user turned the page down with its dialog's negative button.
     */
    open fun onHide() {
    }
}
