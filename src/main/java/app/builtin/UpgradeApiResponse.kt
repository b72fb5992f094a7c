package app.builtin

/**
 * The upgrade server's upgrade.json: {"code": 200, "data": {"latest": {...}}}.
 */
class UpgradeApiResponse {
    var code: Int = 0
    /**
     * Null unless the response carries a data object.
     */
    var data: UpgradeResponseData? = null
}
