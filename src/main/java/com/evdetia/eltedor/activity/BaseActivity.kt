/*
 * Base activity that posts pause and resume events on the shared EventBus, so subclasses get
 * lifecycle reporting without extra code.
 */
package com.evdetia.eltedor.activity

import androidx.appcompat.app.AppCompatActivity
import app.args.Arguments
import app.args.EventBus

open class BaseActivity : AppCompatActivity() {
    private fun reportLifecycle(event: String) {
        // The payload map carries this activity under the key activity.
        EventBus.post(Arguments(event, hashMapOf("activity" to this)))
    }

    override fun onPause() {
        super.onPause()
        reportLifecycle("Activity.Paused")
    }

    override fun onResume() {
        super.onResume()
        reportLifecycle("Activity.Resumed")
    }
}
