/*
 * Renders nearby endpoints as one rounded list, one endpoint name per row, falling back to
 * "Unknown" when the item or its name is missing.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.welt.openheadunit.R
import unnamed.DiscoveredEndpoint

internal class NearbyDeviceAdapter(context: Context, resource: Int) : ArrayAdapter<DiscoveredEndpoint>(context, resource) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_nearby, parent, false)
        val item = getItem(position)
        view.findViewById<TextView>(R.id.deviceName).text = item?.endpointName ?: "Unknown"
        
        // Backgrounds follow position so the rows read as one group: a lone row gets the single
        // shape, otherwise the first gets top, the last gets bottom and the rest get middle.
        val isFirst = position == 0
        val isLast = position == count - 1
        view.setBackgroundResource(
            if (isFirst && isLast) R.drawable.bg_setting_single
            else if (isFirst) R.drawable.bg_setting_top
            else if (isLast) R.drawable.bg_setting_bottom
            else R.drawable.bg_setting_middle
        )
        return view
    }
}
