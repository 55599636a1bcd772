/*
 * Binds widget provider entries into the picker's list rows, reusing recycled rows and filling in
 * the label, app name and icon from each provider.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.welt.openheadunit.R

/** A row in the widget picker: icon, widget label, owning app. */
internal class PickWidgetAdapter(
    context: Context,
    private val providers: List<HomeWidgets.Provider>,
    resource: Int
) : ArrayAdapter<HomeWidgets.Provider>(context, resource, providers) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row already holds the three views, so only their contents are replaced.
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.item_widget_option, parent, false)
        val provider = providers[position]
        view.findViewById<TextView>(R.id.widget_option_label).text = provider.label
        view.findViewById<TextView>(R.id.widget_option_app).text = provider.appLabel
        // The icon view is looked up as nullable, so a row layout without it still binds its
        // labels.
        view.findViewById<ImageView?>(R.id.widget_option_icon)?.setImageDrawable(provider.icon)
        return view
    }
}
