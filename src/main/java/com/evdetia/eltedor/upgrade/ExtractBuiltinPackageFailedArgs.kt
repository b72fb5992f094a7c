/*
 * Carries why extracting the built-in package stopped, plus an optional extra payload, and the
 * reason set also includes Success.
 */
package com.evdetia.eltedor.upgrade

class ExtractBuiltinPackageFailedArgs(val reason: FailedReason, val extra: Any?) {
    enum class FailedReason {
        Success,
        BadConfig,
        UnzipFailed,
        CheckReportFail,
        UpdateFailed,
        Exception,
    }

    companion object {
        fun create(reason: FailedReason, extra: Any? = null): ExtractBuiltinPackageFailedArgs {
            return ExtractBuiltinPackageFailedArgs(reason, extra)
        }
    }
}
