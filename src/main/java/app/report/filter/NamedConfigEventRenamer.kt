package app.report.filter

import com.evdetia.eltedor.config.report.ReportEvents

/**
 * 使用自定义名称的重命名扩展类
 */
class NamedConfigEventRenamer(event: ReportEvents, customName: String) : 
    EventRenamer(event.name, customName)
