package app.sdk.setup.config

// sdk 配置项的读写接口。
interface ConfigAccess {
    /** 设置一个配置项 */
    fun setParam(key: String, value: Any?)
    /** 获取一个配置项 */
    fun getParam(key: String, defaultVal: Any? = null): Any?
}
