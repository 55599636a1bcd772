/*
 * The app drawer's grid: each cell shows an entry's icon (the app's, or the shortcut's through
 * LauncherShortcuts, cached in AppDrawerCache) and label. A tap hands the entry to the drawer,
 * which launches it or returns it as a pick; a long press offers it as a favourite.
 */
package com.evtavan.openheadunit.main

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welt.openheadunit.R

class AppDrawerAdapter(
    private val fragment: AppDrawerFragment,
) : RecyclerView.Adapter<AppDrawerAdapter.ViewHolder>() {

    var items: List<AppDrawerItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_drawer, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.label.text = item.label
        holder.icon.setImageDrawable(iconOf(holder.itemView, item))
        holder.itemView.setOnClickListener { ViewHolder.onItemClick(this, item, it) }
        holder.itemView.setOnLongClickListener { ViewHolder.onItemLongClick(this, item, it) }
    }

    private fun iconOf(view: View, item: AppDrawerItem): Drawable? {
        val key = item.packageName + "/" + (item.shortcutId ?: "")
        val cache = AppDrawerCache.INSTANCE.iconCache
        cache.get(key)?.let { return it }
        val context = view.context
        val icon = try {
            item.shortcutId?.let { LauncherShortcuts.icon(context, item.packageName, it) }
                ?: context.packageManager.getApplicationIcon(item.packageName)
        } catch (e: Exception) {
            null
        }
        icon?.let { cache.put(key, it) }
        return icon
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.app_drawer_icon)
        val label: TextView = view.findViewById(R.id.app_drawer_label)

        companion object {
            @JvmStatic
            fun onItemClick(adapter: AppDrawerAdapter, item: AppDrawerItem, view: View) {
                adapter.fragment.onItemChosen(item)
            }

            @JvmStatic
            fun onItemLongClick(adapter: AppDrawerAdapter, item: AppDrawerItem, view: View): Boolean {
                adapter.fragment.onItemLongPressed(item)
                return true
            }
        }
    }
}
