/*
 * Clears the fragment's pending card-fit flag, then fits card text within root.
 */
package com.evtavan.openheadunit.main

import android.view.View

internal class CardFitRunnable(
    private val fragment: HomeFragment,
    private val root: View
) : Runnable {
    override fun run() {
        fragment.cardFitPending = false
        fragment.fitCardText(root)
    }
}
