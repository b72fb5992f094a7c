/*
 * Answers native requests from the bridge. handleSendRequest switches on the invoke name, and each
 * branch returns a BridgeResult carrying app, device or channel data, or the outcome of a
 * clipboard write, the privacy dialog or a log call. Names it does not know fall through to
 * ApiContext. The channel is read once from config in initChannel and cached, so getChannel
 * returns an empty string until that succeeds. Helpers that need an Activity return fail when
 * getActivity gives none.
 */
package app.context.android

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.bridge.handler.ApiContext
import app.bridge.handler.BridgeResult
import app.bridge.request.ContextRequest
import app.identity.AgentIdProvider
import app.identity.AppState
import app.privacy.page.PrivacyPage
import com.alibaba.fastjson.JSON
import com.evdetia.eltedor.ui.privacy.PrivacyDialog
import com.evdetia.eltedor.ui.privacy.PrivacyDialogStyle
import com.evdetia.eltedor.utils.DeviceUtils

class AndroidContext : ApiContext() {
    /**
     * Controls both the canLog answer and whether logMessage writes anything.
     */
    private var canLog = false
    private var customChannel = ""

    /**
     * customChannel is cached only when the base setup succeeds; otherwise it keeps its empty
     * default and false is passed up.
     */
    override fun initChannel(): Boolean {
        return if (super.initChannel()) {
            customChannel = getConfigValue("customChannel")
            true
        } else {
            false
        }
    }

    override fun handleSendRequest(request: ContextRequest): BridgeResult {
        // Dispatch uses the exact invokeName, and unmatched names go to the base class.
        return when (request.invokeName) {
            "getVersion" -> getVersion()
            "getChannel" -> getChannel()
            "isInstallNew" -> isInstallNew()
            "getDeviceId" -> getDeviceId()
            "getAgentId" -> getAgentId()
            "getDeviceName" -> getDeviceName()
            "setClipboard" -> setClipboard(request)
            "showPrivacy" -> showPrivacy()
            "canLog" -> BridgeResult.success(canLog)
            "log" -> logMessage(request.parameters)
            else -> super.handleSendRequest(request)
        }
    }

    private fun isInstallNew(): BridgeResult {
        return BridgeResult.success(AppState.isInstallNew())
    }

    /**
     * Expects JSON with a content field; parse errors are logged and still report success, as the
     * disabled case does.
     */
    private fun logMessage(logContent: String): BridgeResult {
        try {
            if (canLog) {
                val jsonObj = JSON.parseObject(logContent)
                Log.i(TAG, jsonObj.getString("content"))
            }
        } catch (ex: Exception) {
            Log.e(TAG, "logContent: error logContent=>[$logContent]", ex)
        }
        return BridgeResult.success(true)
    }

    /**
     * Parameters must be a JSON string such as {"content":"abc"}. An empty string, a null parse
     * result, empty content or no activity returns fail, and anything thrown is logged and
     * returned as error.
     */
    private fun setClipboard(request: ContextRequest): BridgeResult {
        return try {
            val content = request.parameters
            if (content.isEmpty()) {
                return BridgeResult.fail("empty context!")
            }
            val jsonObject = JSON.parseObject(content) ?: return BridgeResult.fail("parse params fail! param=>[$content]")
            val text = jsonObject.getString("content")
            if (text.isEmpty()) {
                return BridgeResult.fail("invalid content param! param=>[$content]")
            }
            val context = getActivity() ?: return BridgeResult.fail("activity cannot be null")
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Writes a plain-text clip labelled text as the new primary clip.
            val data = ClipData.newPlainText("text", text)
            clipboard.setPrimaryClip(data)
            BridgeResult.success(true)
        } catch (ex: Exception) {
            Log.e(TAG, "setClipboard: ", ex)
            BridgeResult.error(ex.message ?: "set clipboard error!")
        }
    }

    /**
     * The dialog needs a FragmentActivity for its fragment manager, so any other activity, or
     * none, returns fail without showing anything.
     */
    private fun showPrivacy(): BridgeResult {
        val context = getActivity()
        if (context != null) {
            if (context is FragmentActivity) {
                val privacyDialog = PrivacyDialog(PrivacyDialogStyle.Confirm)
                val privacy = PrivacyPage()
                privacyDialog.show(privacy, context.supportFragmentManager)
            } else {
                return BridgeResult.fail("activity is not fragment")
            }
        } else {
            return BridgeResult.fail("invalid activity")
        }
        return BridgeResult.success(true)
    }

    private fun getAgentId(): BridgeResult {
        return try {
            // Exceptions from the provider are returned as error, with a default message when the
            // exception has none.
            val id = AgentIdProvider.getAgentId()
            Log.i(TAG, "getAgentId: current agent id => [$id]")
            BridgeResult.success(id)
        } catch (ex: Exception) {
            BridgeResult.error(ex.message ?: "get agent id fail!")
        }
    }

    private fun getChannel(): BridgeResult {
        return BridgeResult.success(customChannel)
    }

    private fun getVersion(): BridgeResult {
        return BridgeResult.success(AppVersion.getVersionName())
    }

    private fun getDeviceId(): BridgeResult {
        return BridgeResult.success(DeviceUtils.getDeviceId())
    }

    private fun getDeviceName(): BridgeResult {
        // Joins brand and model with one space; for example, brand Acme and model X1 give "Acme
        // X1".
        return BridgeResult.success(Build.BRAND + " " + Build.MODEL)
    }

    companion object {
        private const val TAG = "AndroidContext"
    }
}
