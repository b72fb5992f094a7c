package app.builtin

/**
 * Told the outcome of installing a package: the new version, or the failure's args
 * (ExtractBuiltinPackageFailedArgs for the builtin package, UpgradeFailedArgs for an upgrade).
 */
interface UpgradeListener {
    fun onUpgradeSuccess(version: String)

    /**
     * Typed Any so both failure kinds pass through this one method; the receiver checks which one
     * it got.
     */
    fun onUpgradeFailed(args: Any)
}
