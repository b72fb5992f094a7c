/*
 * Loads a page body from an asset file and its title from a string resource, runs both through
 * transform, and wraps the body as spannable text; subclasses set titleRes and contentFile and may
 * override toSpannable.
 */
package app.privacy.page

import android.text.SpannableStringBuilder
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

open class HtmlPage  : TemplateRenderer() {

    var titleRes: Int = 0
    var contentFile: String = ""

    // 从html布局文件中导入内容
    private fun readAssetText() :String{
        // Lines are concatenated with no separator, and a failed read logs the exception and
        // yields an empty body.
        try {
            // Without an activity there is no content.
            return getActivity()?.assets?.open(contentFile)
                ?.let { inputStream ->
                    BufferedReader(InputStreamReader(inputStream)).use { bufferReader ->
                        bufferReader.readLines().joinToString("")
                    }
                } ?: ""
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }
    }

    private fun loadString(resourceId: Int) = getActivity()?.resources?.getString(resourceId)?:""

    override fun buildContent(): SpannableStringBuilder = toSpannable(transform(readAssetText()))

    override fun getTitle(): String = transform(loadString(titleRes))

    open fun toSpannable(inputContent: String) = SpannableStringBuilder(inputContent)
}
