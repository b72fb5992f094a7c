/*
 * Holds the upgrade response's "data" object; latest is null until set.
 */
package app.builtin

class UpgradeResponseData {
    var latest: PackageUpgradeContext? = null
}
