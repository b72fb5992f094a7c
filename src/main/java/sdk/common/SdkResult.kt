package sdk.common

/**
 * Outcome of one sdk initialize step; a result that is not finished waits for a later one.
 */
class SdkResult(
    val isSuccess: Boolean,
    val message: String = "",
    val isFinished: Boolean = true
) {
    override fun toString(): String = "SdkResult(isSuccess=$isSuccess, message=$message, isFinished=$isFinished)"

    companion object Factory {
        /**
         * Results made here are always finished. Build one directly with isFinished false to wait
         * for a later one.
         */
        fun create(isSuccess: Boolean, message: String = ""): SdkResult = SdkResult(isSuccess, message)

        fun success(message: String = ""): SdkResult = create(true, message)

        fun error(message: String): SdkResult = create(false, message)

        /**
         * A result with an empty message.
         */
        fun of(isSuccess: Boolean): SdkResult = create(isSuccess)
    }
}
