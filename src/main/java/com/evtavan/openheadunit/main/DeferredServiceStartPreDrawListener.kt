/*
 * Runs the activity's deferredServiceStart by posting it to the decor view once that view is about
 * to draw for the first time.
 */
package com.evtavan.openheadunit.main

import android.view.View
import android.view.ViewTreeObserver

/**
 * Posts [MainActivity.deferredServiceStart] to the decor view on its first pre-draw
 * pass, then unregisters itself so it runs only once.
 */
internal class DeferredServiceStartPreDrawListener(
    private val decor: View,
    private val activity: MainActivity
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        val observer = decor.viewTreeObserver
        // removeOnPreDrawListener throws on an observer that is no longer alive, so the check
        // guards it; the observer is re-read because the one registered earlier may have been
        // replaced.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(this)
        }
        decor.post(activity.deferredServiceStart)
        // Returning true lets the pending frame draw.
        return true
    }
}
