/*
 * Builds an Advertise from a type name and a JSON config; null means failure.
 */
package app.bridge.response.advertise

import com.alibaba.fastjson.JSONObject

interface AdvertiseFactory {

    fun create(type: String, configs: JSONObject): Advertise?

}
