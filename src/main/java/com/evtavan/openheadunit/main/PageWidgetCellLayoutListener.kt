/*
 * Sizes a hosted app widget to its page cell once the cell has been laid out.
 */
package com.evtavan.openheadunit.main

import android.appwidget.AppWidgetHostView
import android.view.View

/**
 * On the first layout of the cell, reports its size minus the padding on
 * each side to the hosted widget, then stops listening.
 */
internal class PageWidgetCellLayoutListener(
    private val hosted: AppWidgetHostView,
    private val padding: Int
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // The listener is removed first so later layout passes never resend the size. For example,
        // a 300 by 200 cell with padding 8 reports 284 by 184.
        view.removeOnLayoutChangeListener(this)
        HomeWidgets.tellSize(
            hosted,
            view.width - padding * 2,
            view.height - padding * 2
        )
    }
}
