/*
 * The auto-connect method list: one row per AutoConnectMethod with a drag handle, its name and
 * description, and a switch that puts it in or out of the active set. Dragging a handle starts
 * the ItemTouchHelper drag, whose AutoConnectTouchCallback moves rows through swapItems; every
 * change reports the new list through onChanged.
 */
package com.evtavan.openheadunit.main.settings

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.welt.openheadunit.R
import java.util.Collections

class AutoConnectAdapter(
    val methods: MutableList<AutoConnectMethod>,
    private val onChanged: (List<AutoConnectMethod>) -> Unit,
) : RecyclerView.Adapter<AutoConnectAdapter.Holder>() {
    var touchHelper: ItemTouchHelper? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val handle: ImageView = view.findViewById(R.id.auto_connect_handle)
        val title: TextView = view.findViewById(R.id.setting_title)
        val description: TextView = view.findViewById(R.id.setting_value)
        val toggle: SwitchMaterial = view.findViewById(R.id.setting_switch)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_auto_connect_method, parent, false))

    override fun getItemCount() = methods.size

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val method = methods[position]
        holder.title.setText(method.nameResId)
        holder.description.setText(method.descriptionResId)
        holder.toggle.setOnCheckedChangeListener(null)
        holder.toggle.isChecked = method.isEnabled
        holder.toggle.setOnCheckedChangeListener { button, checked -> onMethodChecked(method, this, button, checked) }
        holder.handle.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) touchHelper?.startDrag(holder)
            false
        }
    }

    fun swapItems(from: Int, to: Int) {
        if (from !in methods.indices || to !in methods.indices) return
        Collections.swap(methods, from, to)
        notifyItemMoved(from, to)
        onChanged(methods)
    }

    companion object {
        @JvmStatic
        fun onMethodChecked(method: AutoConnectMethod, adapter: AutoConnectAdapter, button: CompoundButton, checked: Boolean) {
            method.isEnabled = checked
            adapter.onChanged(adapter.methods)
        }
    }
}
