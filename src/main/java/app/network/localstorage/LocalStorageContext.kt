/*
 * Routes bridge requests named save, load and delete to a LocalStorage backend and turns each
 * outcome into a BridgeResult. handleSendRequest parses the JSON parameters into StorageParams,
 * then dispatches by invokeName. Each operation catches its own failures and logs them with the
 * key. Availability also depends on the backend accepting the current activity.
 */
package app.network.localstorage

import android.app.Activity
import android.util.Log
import app.bridge.handler.ApiContext
import app.bridge.handler.BridgeResult
import app.bridge.request.ContextRequest
import com.alibaba.fastjson.JSON

open class LocalStorageContext(private val localStorage: LocalStorage) : ApiContext() {

    private fun removeValue(param: StorageParams): BridgeResult {
        return try {
            val key = param.key
            val result = localStorage.remove(key)
            BridgeResult.success(result)
        } catch (e: Exception) {
            Log.e(TAG, "onDelete: exception! key=>[${param.key}]", e)
            BridgeResult.error(e.message ?: "delete error")
        }
    }

    private fun loadValue(param: StorageParams): BridgeResult {
        return try {
            val key = param.key
            val value = localStorage.load(key)
            BridgeResult.success(value)
        } catch (e: Exception) {
            Log.e(TAG, "onLoad: exception! key=>[${param.key}]", e)
            BridgeResult.error(e.message ?: "load error")
        }
    }

    private fun saveValue(param: StorageParams): BridgeResult {
        return try {
            val key = param.key
            // A missing value throws here and is caught below, so a save without a value gives an
            // error result instead of storing null.
            val value = param.value!!
            val result = localStorage.save(key, value)
            BridgeResult.success(result)
        } catch (e: Exception) {
            Log.e(TAG, "onSave: exception! key=>[${param.key}]", e)
            BridgeResult.error(e.message ?: "save error")
        }
    }

    override fun handleSendRequest(request: ContextRequest): BridgeResult {
        return try {
            // Parsing happens before dispatch, so malformed parameters fail even for names the
            // base class would handle.
            val param = JSON.parseObject(request.parameters, StorageParams::class.java)
            when (request.invokeName) {
                "save" -> saveValue(param)
                "load" -> loadValue(param)
                "delete" -> removeValue(param)
                else -> super.handleSendRequest(request)
            }
        } catch (e: Exception) {
            // Mostly reached by parse failures, since the three operations return their own error
            // results.
            Log.i(TAG, "handleSendRequest: action=>[${request.invokeName}], params=>[${request.parameters}]", e)
            BridgeResult.error(e.message ?: "handle send request error")
        }
    }

    override fun isAvailable(): Boolean {
        // The backend check runs last because it needs the activity fetched below.
        if (!super.isAvailable()) return false

        val activity: Activity = getActivity() ?: return false

        if (!localStorage.isAvailable(activity)) {
            return false
        }

        return true
    }

    companion object {
        const val TAG = "LocalStorageContext"
    }
}
