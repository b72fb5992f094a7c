/*
 * Accepts content that passes the base scanner's check and also starts with any of the given
 * prefixes.
 */
package app.network.mediatype

class HeadCharacteristicScanner(mediaTypeString: String, private val headCharacteristics:List<String>) : BaseMediaTypeScanner(mediaTypeString) {

    override fun matchesContent(content: String): Boolean {

        if(!super.matchesContent(content)) return false

        headCharacteristics.forEach {
            if(content.startsWith(it)) return true
        }

        return false
    }
}
