package app.report.filter

import com.evdetia.eltedor.config.report.ReportEvents

/**
 * 配置事件重命名器，将配置中的事件重命名为自定义事件名
 */
class ConfigEventRenamer(reportEvent: ReportEvents, customEventName:String) :
    EventRenamer(reportEvent.name, customEventName)
