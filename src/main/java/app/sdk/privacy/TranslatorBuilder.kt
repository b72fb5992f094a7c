package app.sdk.privacy

import android.util.Log
import app.report.filter.ConfigEventRenamer
import app.report.filter.ReportEventFilter
import com.evdetia.eltedor.config.report.ReportEvents

/**
 * Builds the renamers of one report target, named by its tag.
 */
class TranslatorBuilder(private val tag: String) {
    fun build(names: Map<ReportEvents, String>): List<ReportEventFilter> {
        Log.i("TranslatorBuilder", "build: translator [$tag] renames ${names.size} events")
        // One renamer per map entry, in the map's iteration order; an empty map gives an empty
        // list.
        return names.map { (event, name) -> ConfigEventRenamer(event, name) }
    }
}
