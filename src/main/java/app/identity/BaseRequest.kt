package app.identity

import com.alibaba.fastjson.JSON

/**
 * Base of the requests parsed from JSON; prints as the JSON of its fields.
 */
open class BaseRequest {
    /**
     * Subclass fields appear too, since fastjson serializes the runtime object.
     */
    override fun toString(): String = JSON.toJSONString(this)
}
