/*
 * Holds the BridgeConfig for a Bridge and reports readiness from two overridable checks that
 * accept everything by default.
 */
package app.bridge

import app.bridge.config.BridgeConfig

abstract class ConfigBridge: Bridge {

    private lateinit var configs: BridgeConfig

    override fun isReady(): Boolean {
        // configs is lateinit, so this throws if setConfigs was never called.
        return checkConfigs(configs) && checkExtra()
    }

    protected open fun checkConfigs(configs: BridgeConfig): Boolean {
        return true
    }
    protected open fun checkExtra(): Boolean {
        return true
    }

    fun getConfigs():BridgeConfig {
        return configs
    }

    fun setConfigs(configs: BridgeConfig) {
        this.configs = configs
    }
}
