/*
 * Maps a report event to a new one whose name comes from the subclass's buildEventName and whose
 * arguments pass through a translator. setTranslator may be called before map or never.
 */
package app.report.event

import app.report.ReportEventBuilder
import app.report.event.arg.DefaultEventArgTranslator
import app.report.event.arg.EventArgTranslator
import com.evdetia.eltedor.report.ReportEvent

abstract class BaseEventRenamer : ReportEventMapper {
    
    private var translator: EventArgTranslator? = null
    
    companion object {
        private val defaultTranslator: EventArgTranslator = DefaultEventArgTranslator()
    }
    
    private fun getTranslator(): EventArgTranslator {
        // Until setTranslator is called, every instance falls back to the one default translator
        // shared through the companion object.
        return translator ?: defaultTranslator
    }
    
    override fun map(reportEvent: ReportEvent): ReportEvent {
        return ReportEventBuilder
            .create(buildEventName(reportEvent), getTranslator().translate(reportEvent.args))
    }
    
    fun setTranslator(translator: EventArgTranslator) {
        this.translator = translator
    }
    
    /**
     * 生成最终的事件名称
     */
    abstract fun buildEventName(reportEvent: ReportEvent): String
}
