/*
 * Builds error answer bodies; toString gives a JSON object with a single field, for example
 * {"message":"x"}.
 */
package app.bridge.handler.errors

import com.alibaba.fastjson.JSON

/**
 * An error answer's body: {"message": ...}.
 */
class ResponseErrors private constructor(val message: String) {
    override fun toString(): String = JSON.toJSONString(mapOf("message" to message))

    companion object {
        fun create(message: String): ResponseErrors = ResponseErrors(message)
    }
}
