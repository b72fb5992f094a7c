package com.evdetia.eltedor.report

/**
 * One analytics event: where it came from, its name and its arguments.
 */
class ReportEvent(
    val source: SourceFrom,
    val name: String,
    val args: Map<String, Any?>
) {
    /**
     * Android for events raised natively, Web for the ones the page sends.
     */
    enum class SourceFrom {
        Android,
        Web,
    }

    override fun toString(): String = "ReportEvent(source=$source, name=$name, args=$args)"
}
