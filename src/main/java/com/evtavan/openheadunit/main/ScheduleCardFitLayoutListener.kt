/*
 * Defers fitting card text until a view has been laid out once, then hands the work to
 * CardFitRunnable.
 */
package com.evtavan.openheadunit.main

import android.view.View

/**
 * Tras el primer layout de la vista, deja de escuchar y programa en el root
 * el ajuste del texto de las cards.
 */
internal class ScheduleCardFitLayoutListener(
    private val root: View,
    private val fragment: HomeFragment
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        view.removeOnLayoutChangeListener(this)
        // Posting runs the fit in a later message rather than inside this layout callback.
        root.post(CardFitRunnable(fragment, root))
    }
}
