/*
 * Gives the base bridge a JavascriptBridge at construction, with its six handlers already
 * registered.
 */
package app.launch

import app.bridge.BaseBridge
import app.bridge2.JavascriptBridge

class GameApp : BaseBridge() {
    init {
        // 设置前端消息分发器
        setJsClient(JavascriptBridge())
    }
}
