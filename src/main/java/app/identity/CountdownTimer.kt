package app.identity

import android.os.Handler
import android.os.Looper

/**
 * A one-shot countdown on the main thread, its interval in seconds.
 */
class CountdownTimer {
    fun interface OnTimeoutListener {
        fun onTimeout()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var intervalOfSeconds = 30L
    private var listener: OnTimeoutListener? = null
    private val timeout = Runnable {
        // The listener is cleared before it is called, so isRunning is false inside onTimeout and
        // a start there begins a fresh countdown.
        val current = listener
        listener = null
        current?.onTimeout()
    }

    fun setInterval(intervalOfSeconds: Long) {
        this.intervalOfSeconds = intervalOfSeconds
    }

    fun getInterval(): Long = intervalOfSeconds

    fun isRunning(): Boolean = listener != null

    /**
     * Starts counting from now; a countdown already running is replaced.
     */
    fun start(listener: OnTimeoutListener) {
        handler.removeCallbacks(timeout)
        this.listener = listener
        // Seconds to milliseconds: an interval of 30 posts the timeout 30000 ms later.
        handler.postDelayed(timeout, intervalOfSeconds * 1000)
    }

    fun cancel() {
        handler.removeCallbacks(timeout)
        listener = null
    }

    /**
     * A running countdown starts again from now with the same listener.
     */
    fun reset() {
        listener?.let { start(it) }
    }
}
