/*
 * Shows the privacy consent dialog while the SDK is being configured, but only when the configured
 * activity is a FragmentActivity. The user's answer is saved as a boolean in CounterStore under a
 * key built by RemoteConfig. Once the user agrees, later configure calls skip the dialog. A
 * refusal saves false and sends the ExitApp event, and because false is saved, the dialog can show
 * again.
 */
package app.sdk.privacy

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.identity.RemoteConfig
import app.identity.store.CounterStore
import sdk.common.SdkBase
import sdk.common.SdkResult
import app.sdk.setup.config.ActivityCreator
import app.sdk.setup.config.ConfigAccess
import app.privacy.page.PrivacyPage
import com.evdetia.eltedor.ui.privacy.PrivacyDialog
import com.evdetia.eltedor.ui.privacy.PrivacyDialogStyle
import com.evdetia.eltedor.utils.EventUtils

class PrivacyModule : SdkBase("Privacy") {
    /** 显示隐私政策界面 */
    private fun showPrivacyDialog(fragmentManager: FragmentManager) {
        // This key is read here and written in the listener, so both uses must match.
        val agreedKey = RemoteConfig.buildKey("privacyDialog", "show")
        // 已记录用户选择时不再显示；用户拒绝则退出应用
        if (!CounterStore.getBoolean(agreedKey, false)) {
            val dialog = PrivacyDialog(PrivacyDialogStyle.AgreeCancel)
            val page = PrivacyPage()
            page.setListener {
                CounterStore.putBoolean(agreedKey, it)
                if (!it) {
                    EventUtils.sendEvent("ApplicationEvents.ExitApp")
                }
            }
            dialog.show(page, fragmentManager)
        }
    }
    override fun onConfigure(configs: ConfigAccess?): SdkResult? {
        val activityCreator = ActivityCreator(configs)
        val activity = activityCreator.getActivity()
        // Any other activity type, or a null activity, skips the dialog, and the module still
        // reports success.
        when(activity) {
            is FragmentActivity -> {
                // 显示隐私政策界面
                showPrivacyDialog(activity.supportFragmentManager)
            }
        }
        return SdkResult.success()
    }
}
