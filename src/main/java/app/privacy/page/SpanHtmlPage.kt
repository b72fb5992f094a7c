/*
 * Turns HTML into styled text and makes registered links run a PageAction: each URLSpan whose url
 * matches a registered key gets a SpanClickHandler over the same range, and clicking it performs
 * the action with this page.
 */
package app.privacy.page

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import app.page.PageAction
import java.util.LinkedHashMap

open class SpanHtmlPage  : HtmlPage() {

    /**
     * Registering the same url again replaces the earlier action.
     */
    private val spanObjects:MutableMap<String,PageAction> = LinkedHashMap()

    override fun toSpannable(inputContent:String): SpannableStringBuilder = Html.fromHtml(inputContent)
        .let {original ->
            SpannableStringBuilder(original).apply {
                // Unregistered links keep only their URLSpan; matched ones keep it too, with the
                // handler added at identical start, end and flags.
                getSpans(
                    0,original.length,
                    URLSpan::class.java).forEach { span ->

                    spanObjects[span.url]?.let { action ->
                        setSpan(
                                SpanClickHandler(action,this,span,this@SpanHtmlPage,original),
                                getSpanStart(span),
                                getSpanEnd(span),
                                getSpanFlags(span)
                        )
                    }
                }
            }
        }

    /**
     * Takes effect only for content built afterwards, since handlers are attached inside
     * toSpannable.
     */
    fun registerSpan(url:String, spanObject: PageAction) {
        spanObjects[url] = spanObject
    }

    class SpanClickHandler(
            val action: PageAction,
            val builder:SpannableStringBuilder,
            val span:URLSpan,
            val page: SpanHtmlPage,
            val spanned:Spanned) : ClickableSpan(){

        override fun onClick(widget: View) {
            action.perform(page)
        }
    }
}
