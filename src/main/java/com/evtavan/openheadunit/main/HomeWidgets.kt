/*
 * App widgets on the home pages: the installed widget providers offered in the picker (sorted by
 * app, then by widget label), their minimum sizes, and telling a hosted widget the size of the
 * page cell it got, in dp, so it lays itself out for that cell.
 */
package com.evtavan.openheadunit.main

import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle

object HomeWidgets {

    /** One widget the picker offers: its label, the app that provides it and its preview icon. */
    data class Provider(
        val info: AppWidgetProviderInfo,
        val label: String,
        val appLabel: String,
        val icon: Drawable?,
    )

    /** Every installed widget provider, grouped by app and then by label. */
    @JvmStatic
    fun providers(context: Context): List<Provider> {
        val pm = context.packageManager
        return AppWidgetManager.getInstance(context).installedProviders.map { info ->
            val appLabel = try {
                pm.getApplicationLabel(pm.getApplicationInfo(info.provider.packageName, 0)).toString()
            } catch (e: Exception) {
                info.provider.packageName
            }
            Provider(info, info.loadLabel(pm) ?: info.provider.className, appLabel, info.loadIcon(context, 0))
        }.sortedWith(compareBy(::appLabelSortKey, ::labelSortKey))
    }

    @JvmStatic
    fun appLabelSortKey(provider: Provider): String = provider.appLabel.lowercase()

    @JvmStatic
    fun labelSortKey(provider: Provider): String = provider.label.lowercase()

    @JvmStatic
    fun minWidthOf(info: AppWidgetProviderInfo): Int = info.minWidth

    @JvmStatic
    fun minHeightOf(info: AppWidgetProviderInfo): Int = info.minHeight

    /** Tells the widget its cell size in pixels, converted to the dp that widgets lay out in. */
    @JvmStatic
    fun tellSize(hosted: AppWidgetHostView, widthPx: Int, heightPx: Int) {
        if (widthPx <= 0 || heightPx <= 0) return
        val density = hosted.resources.displayMetrics.density
        val widthDp = (widthPx / density).toInt()
        val heightDp = (heightPx / density).toInt()
        @Suppress("DEPRECATION")
        hosted.updateAppWidgetSize(Bundle(), widthDp, heightDp, widthDp, heightDp)
    }
}
