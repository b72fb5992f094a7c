/*
 * Describes an upgrade failure as a reason plus optional extra detail.
 */
package com.evdetia.eltedor.upgrade

class UpgradeFailedArgs(val reason: FailedReason, val extra: Any?) {
    enum class FailedReason {
        Unknown,
        RequestLatestVersion,
        DownloadFailed,
        UnzipFailed,
        CheckReportFail,
        UpdateFailed,
    }

    companion object {
        fun create(reason: FailedReason, extra: Any? = null): UpgradeFailedArgs {
            return UpgradeFailedArgs(reason, extra)
        }

        /**
         * Shortcut factories exist only for the request, download and unzip stages, while the
         * other reasons go through create, whose extra defaults to null.
         */
        fun requestLatestVersion(extra: Any?): UpgradeFailedArgs {
            return create(FailedReason.RequestLatestVersion, extra)
        }

        fun downloadFailed(extra: Any?): UpgradeFailedArgs {
            return create(FailedReason.DownloadFailed, extra)
        }

        fun unzipFailed(extra: Any?): UpgradeFailedArgs {
            return create(FailedReason.UnzipFailed, extra)
        }
    }
}
