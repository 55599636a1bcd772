/*
 * Counts down on a button once per second with the remaining seconds in its text. At zero it
 * restores the base text, enables the button and makes it fully opaque.
 */
package com.evtavan.openheadunit.main

import android.os.Handler
import android.widget.Button
import unnamed.IntHolder

class CountdownRunnable(
    private val remaining: IntHolder,
    private val positiveButton: Button,
    private val baseText: String,
    private val handler: Handler,
) : Runnable {

    override fun run() {
        // For example, a start value of 3 shows 3s, 2s and 1s over three runs. The fourth run
        // restores and enables the button and posts nothing more.
        if (remaining.value > 0) {
            positiveButton.text = "$baseText (${remaining.value}s)"
            remaining.value--
            handler.postDelayed(this, 1000)
        } else {
            positiveButton.text = baseText
            positiveButton.isEnabled = true
            positiveButton.alpha = 1.0f
        }
    }
}
