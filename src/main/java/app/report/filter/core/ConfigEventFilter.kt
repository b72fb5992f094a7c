package app.report.filter.core

import com.evdetia.eltedor.config.report.ReportEvents

/**
 * 配置事件过滤器，用于根据配置的事件名称过滤事件
 */
class ConfigEventFilter(reportEvent: ReportEvents) : EventNameFilter(reportEvent.name)
