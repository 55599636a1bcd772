/*
 * RecyclerView adapter for SettingItem rows. Rows are diffed by stableId, so a fragment rebuilds
 * its whole list after each change and hands it to submitList. Entry, toggle, slider and
 * segmented rows share one layout and show only the views their type uses; headers, banners and
 * notices use a plain text layout. Runs of rows that SettingsLayoutPolicy groups get the palette's
 * grouped-box background, rounded at the run's outer corners. The click handlers are statics on
 * the holders, where the shared click routers also reach them.
 */
package com.evtavan.openheadunit.main.settings

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.slider.Slider
import com.google.android.material.switchmaterial.SwitchMaterial
import com.welt.openheadunit.R

class SettingsAdapter : ListAdapter<SettingItem, RecyclerView.ViewHolder>(DIFF) {

    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is SettingItem.SettingEntry, is SettingItem.StreamSettingEntry -> TYPE_ENTRY
        is SettingItem.ToggleSettingEntry -> TYPE_TOGGLE
        is SettingItem.SliderSettingEntry -> TYPE_SLIDER
        is SettingItem.SegmentedButtonSettingEntry -> TYPE_SEGMENTED
        is SettingItem.ActionButton -> TYPE_BUTTON
        is SettingItem.ScopeNotice -> TYPE_NOTICE
        else -> TYPE_TEXT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layout = if (viewType == TYPE_TEXT || viewType == TYPE_NOTICE) R.layout.item_setting_text else R.layout.item_setting
        val view = inflater.inflate(layout, parent, false)
        return when (viewType) {
            TYPE_ENTRY -> SettingViewHolder(view)
            TYPE_TOGGLE -> ToggleSettingViewHolder(view)
            TYPE_SLIDER -> SliderViewHolder(view)
            TYPE_SEGMENTED -> SegmentedViewHolder(view)
            TYPE_BUTTON -> ActionButtonViewHolder(view)
            TYPE_NOTICE -> ScopeNoticeViewHolder(view)
            else -> TextViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as RowHolder).bind(item)
        val policy = SettingsLayoutPolicy.INSTANCE
        if (policy.joinsGroup(item)) {
            val joinsPrevious = position > 0 && policy.joinsGroup(getItem(position - 1))
            val joinsNext = position < itemCount - 1 && policy.joinsGroup(getItem(position + 1))
            val place = when {
                joinsPrevious && joinsNext -> GroupPosition.MIDDLE
                joinsPrevious -> GroupPosition.BOTTOM
                joinsNext -> GroupPosition.TOP
                else -> GroupPosition.SINGLE
            }
            val ctx = holder.itemView.context
            // The Java companion is reached through its own instance; Kotlin resolves SettingsPalette.Companion to the class.
            val palette = SettingsPalette.Companion(null).from(ctx)
            holder.itemView.background = SettingsDrawables.groupItem(ctx, palette, place, GROUP_RADIUS_DP * ctx.resources.displayMetrics.density)
        }
    }

    /** The common row: title, value, help button; the type's own control is made visible in bind. */
    abstract class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView? = view.findViewById(R.id.setting_title)
        val value: TextView? = view.findViewById(R.id.setting_value)
        val help: ImageButton? = view.findViewById(R.id.setting_help)
        val toggle: SwitchMaterial? = view.findViewById(R.id.setting_switch)
        val slider: Slider? = view.findViewById(R.id.setting_slider)
        val segments: MaterialButtonToggleGroup? = view.findViewById(R.id.setting_segments)
        val button: MaterialButton? = view.findViewById(R.id.setting_button)

        abstract fun bind(item: SettingItem)

        protected fun show(titleText: CharSequence?, valueText: CharSequence?, helpRes: Int?, enabled: Boolean = true) {
            val ctx = itemView.context
            listOfNotNull(toggle, slider, segments, button).forEach { it.visibility = View.GONE }
            title?.text = titleText
            value?.text = valueText
            value?.visibility = if (valueText.isNullOrEmpty()) View.GONE else View.VISIBLE
            help?.visibility = if (helpRes == null) View.GONE else View.VISIBLE
            help?.setOnClickListener { if (helpRes != null) SettingHelpDialog.show(ctx, titleText, helpRes) }
            itemView.isEnabled = enabled
            itemView.alpha = if (enabled) 1f else 0.5f
        }
    }

    class SettingViewHolder(view: View) : RowHolder(view) {
        override fun bind(item: SettingItem) {
            val ctx = itemView.context
            if (item is SettingItem.StreamSettingEntry) {
                show(ctx.getString(item.nameResId), item.value, null)
                itemView.setOnClickListener { item.onClick(item.value) }
                return
            }
            val entry = item as SettingItem.SettingEntry
            show(entry.nameOverride ?: ctx.getString(entry.nameResId), entry.value, entry.helpResId, entry.isEnabled)
            itemView.setOnClickListener { onEntryClicked(entry, it) }
        }

        companion object {
            @JvmStatic
            fun onEntryClicked(entry: SettingItem.SettingEntry, view: View) {
                if (entry.isEnabled) entry.onClick(entry.value.orEmpty())
            }
        }
    }

    class ToggleSettingViewHolder(view: View) : RowHolder(view) {
        override fun bind(item: SettingItem) {
            val entry = item as SettingItem.ToggleSettingEntry
            val ctx = itemView.context
            val summary = entry.statusMessage ?: entry.descriptionResId?.let { ctx.getString(it) }
            show(entry.nameOverride ?: ctx.getString(entry.nameResId), summary, entry.helpResId, entry.isEnabled)
            val switch = toggle ?: return
            switch.visibility = View.VISIBLE
            // The listener is cleared first so that setting the bound state does not report a change.
            switch.setOnCheckedChangeListener(null)
            switch.isChecked = entry.isChecked
            switch.isEnabled = entry.isEnabled
            switch.setOnCheckedChangeListener { button, checked -> onToggleChecked(entry, button, checked) }
            itemView.setOnClickListener { onToggleClick(entry, this, it) }
        }

        companion object {
            @JvmStatic
            fun onToggleChecked(entry: SettingItem.ToggleSettingEntry, button: CompoundButton, checked: Boolean) {
                entry.onToggle(checked)
            }

            /** A tap on the row flips the switch, which then reports through onToggleChecked. */
            @JvmStatic
            fun onToggleClick(entry: SettingItem.ToggleSettingEntry, holder: ToggleSettingViewHolder, view: View) {
                if (entry.isEnabled) holder.toggle?.toggle()
            }
        }
    }

    class SliderViewHolder(view: View) : RowHolder(view) {
        override fun bind(item: SettingItem) {
            val entry = item as SettingItem.SliderSettingEntry
            show(itemView.context.getString(entry.nameResId), entry.summary, entry.helpResId)
            val s = slider ?: return
            s.visibility = View.VISIBLE
            s.clearOnChangeListeners()
            s.valueFrom = entry.valueFrom
            s.valueTo = entry.valueTo
            s.stepSize = entry.stepSize
            s.value = entry.value.coerceIn(entry.valueFrom, entry.valueTo)
            s.addOnChangeListener { _, v, fromUser -> if (fromUser) entry.onChange(v) }
        }
    }

    class SegmentedViewHolder(view: View) : RowHolder(view) {
        override fun bind(item: SettingItem) {
            val entry = item as SettingItem.SegmentedButtonSettingEntry
            show(itemView.context.getString(entry.nameResId), null, entry.helpResId)
            val group = segments ?: return
            group.visibility = View.VISIBLE
            group.clearOnButtonCheckedListeners()
            group.removeAllViews()
            entry.options.forEachIndexed { index, label ->
                val b = MaterialButton(itemView.context, null, com.google.android.material.R.attr.materialButtonOutlinedStyle)
                b.id = View.generateViewId()
                b.text = label
                group.addView(b)
                if (index == entry.selectedValue) group.check(b.id)
            }
            group.addOnButtonCheckedListener { g, id, checked ->
                if (checked) entry.onSelect(g.indexOfChild(g.findViewById(id)))
            }
        }
    }

    class ActionButtonViewHolder(view: View) : RowHolder(view) {
        override fun bind(item: SettingItem) {
            val entry = item as SettingItem.ActionButton
            show(null, null, null)
            title?.visibility = View.GONE
            val b = button ?: return
            b.visibility = View.VISIBLE
            b.setText(entry.textResId)
            b.isEnabled = entry.isEnabled
            b.setOnClickListener { onActionClicked(entry, it) }
        }

        companion object {
            @JvmStatic
            fun onActionClicked(entry: SettingItem.ActionButton, view: View) {
                entry.onClick()
            }
        }
    }

    class ScopeNoticeViewHolder(view: View) : RowHolder(view) {
        override fun bind(item: SettingItem) {
            val notice = item as SettingItem.ScopeNotice
            title?.text = notice.text
            itemView.setOnClickListener { onNoticeClicked(notice, it) }
        }

        companion object {
            @JvmStatic
            fun onNoticeClicked(notice: SettingItem.ScopeNotice, view: View) {
                notice.onClick()
            }
        }
    }

    /** Category and sub headers in bold, banners as plain text. */
    class TextViewHolder(view: View) : RowHolder(view) {
        override fun bind(item: SettingItem) {
            val ctx = itemView.context
            val t = title ?: return
            when (item) {
                is SettingItem.CategoryHeader -> t.text = ctx.getString(item.titleResId)
                is SettingItem.SubHeader -> t.text = ctx.getString(item.titleResId)
                is SettingItem.InfoBanner -> t.text = item.text ?: ctx.getString(item.textResId)
                else -> {}
            }
            val header = item is SettingItem.CategoryHeader || item is SettingItem.SubHeader
            t.setTypeface(null, if (header) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    companion object {
        private const val TYPE_ENTRY = 0
        private const val TYPE_TOGGLE = 1
        private const val TYPE_SLIDER = 2
        private const val TYPE_SEGMENTED = 3
        private const val TYPE_BUTTON = 4
        private const val TYPE_NOTICE = 5
        private const val TYPE_TEXT = 6
        private const val GROUP_RADIUS_DP = 16f

        private val DIFF = object : DiffUtil.ItemCallback<SettingItem>() {
            override fun areItemsTheSame(oldItem: SettingItem, newItem: SettingItem) = oldItem.stableId == newItem.stableId
            // Rows hold lambdas, so contents are never taken as unchanged: each submitted row is rebound.
            override fun areContentsTheSame(oldItem: SettingItem, newItem: SettingItem) = oldItem === newItem
        }
    }
}
