/*
 * Contract for turning one content string into another string.
 */
package app.privacy.page

interface ContentFilter {
    fun transform(content:String):String
}
