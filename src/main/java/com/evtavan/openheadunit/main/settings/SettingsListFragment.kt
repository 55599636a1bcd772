/*
 * The frame shared by the settings sub-screens: a toolbar with a back arrow over a list of
 * SettingItem rows. A screen names its title and builds its rows from the stored settings in
 * rows(); render() rebuilds them after every change, so each row shows what is stored. The
 * helpers below make the common rows, each writing its value to AppSettings' preferences.
 */
package com.evtavan.openheadunit.main.settings

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evtavan.openheadunit.main.AudioOffsetSeekListener
import com.evtavan.openheadunit.main.QuickSettingsFragment
import com.welt.openheadunit.R
import unnamed.AppSettings
import unnamed.DialogClickHandler2
import unnamed.DispatchCallback2
import unnamed.QuickSettingsClickListener2
import unnamed.SeekBarProgressHandler
import unnamed.SettingsClickListener
import unnamed.SettingsSyncAction

abstract class SettingsListFragment : Fragment() {
    lateinit var settings: AppSettings
    protected lateinit var adapter: SettingsAdapter

    /** The list's view id; the main settings list has its own layout. */
    protected open val listViewId = R.id.recycler_view

    abstract val titleRes: Int

    /** The rows in display order, read from the stored settings. */
    protected abstract fun rows(): List<SettingItem>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_settings_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        settings = AppSettings(requireContext())
        view.findViewById<MaterialToolbar>(R.id.toolbar)?.let { toolbar ->
            toolbar.setTitle(titleRes)
            toolbar.setNavigationOnClickListener { onViewClicked(this, it) }
        }
        adapter = SettingsAdapter()
        view.findViewById<RecyclerView>(listViewId).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SettingsListFragment.adapter
        }
        render()
    }

    open fun render() {
        if (::adapter.isInitialized && view != null) adapter.submitList(rows())
    }

    protected fun goBack() {
        if (!findNavController().popBackStack()) requireActivity().finish()
    }

    val prefs get() = settings.preferences()

    /** Stores a dialog's choice under prefKey (null forgets it), closes the dialog and redraws. */
    fun storeChoice(prefKey: String, value: Int?, dialog: DialogInterface?) {
        if (value == null) prefs.edit().remove(prefKey).apply() else prefs.edit().putInt(prefKey, value).apply()
        dialog?.dismiss()
        render()
    }

    /** A switch stored as a boolean under prefKey. */
    protected fun toggle(prefKey: String, titleRes: Int, default: Boolean, summaryRes: Int? = null, helpRes: Int? = null,
                         onChanged: (Boolean) -> Unit = {}) =
        SettingItem.ToggleSettingEntry(prefKey, titleRes, summaryRes, prefs.getBoolean(prefKey, default), helpRes = helpRes) { checked ->
            prefs.edit().putBoolean(prefKey, checked).apply()
            onChanged(checked)
            render()
        }

    /** A row whose tap offers labels; the chosen index is stored as an int under prefKey. */
    protected fun choice(prefKey: String, titleRes: Int, labels: List<String>, default: Int, helpRes: Int? = null,
                         onChanged: (Int) -> Unit = {}): SettingItem.SettingEntry {
        val current = prefs.getInt(prefKey, default).coerceIn(0, labels.size - 1)
        return SettingItem.SettingEntry(prefKey, titleRes, labels[current], summarySetRes = helpRes) {
            showChoice(titleRes, labels, current) { index ->
                prefs.edit().putInt(prefKey, index).apply()
                onChanged(index)
                render()
            }
        }
    }

    /** A slider stored as an int under prefKey; summary shows value with unit. */
    protected fun slider(prefKey: String, titleRes: Int, default: Int, from: Int, to: Int, step: Int = 1, unit: String = "",
                         helpRes: Int? = null): SettingItem.SliderSettingEntry {
        val current = prefs.getInt(prefKey, default).coerceIn(from, to)
        return SettingItem.SliderSettingEntry(prefKey, titleRes, "$current$unit", current.toFloat(), from.toFloat(), to.toFloat(),
            step.toFloat(), helpRes) { v ->
            prefs.edit().putInt(prefKey, v.toInt()).apply()
            render()
        }
    }

    /** A row whose tap asks for text; an empty answer is refused with a toast and nothing is stored. */
    protected fun text(prefKey: String, titleRes: Int, default: String, numeric: Boolean = false, helpRes: Int? = null,
                       onChanged: (String) -> Unit = {}): SettingItem.SettingEntry {
        val current = prefs.getString(prefKey, default).orEmpty()
        return SettingItem.SettingEntry(prefKey, titleRes, current, summarySetRes = helpRes) {
            showInput(titleRes, current, numeric) { value ->
                prefs.edit().putString(prefKey, value).apply()
                onChanged(value)
                render()
            }
        }
    }

    /** A row that opens another settings screen; none when that screen is not in the graph. */
    protected fun navigate(key: String, titleRes: Int, destination: Int, value: String? = null): SettingItem? =
        if (findNavController().graph.findNode(destination) == null) null
        else SettingItem.SettingEntry(key, titleRes, value) { findNavController().navigate(destination) }

    /** A list dialog; with [test], its Test button runs it (the audio stream rows play a tone). */
    fun showChoice(titleRes: Int, labels: List<String>, selected: Int, test: (() -> Unit)? = null, onChosen: (Int) -> Any?) {
        MaterialAlertDialogBuilder(requireContext(), R.style.DarkAlertDialog)
            .setTitle(titleRes)
            .setSingleChoiceItems(labels.toTypedArray<CharSequence>(), selected) { dialog, which -> onStreamOptionChosen(onChosen, this, dialog, which) }
            .setNegativeButton(android.R.string.cancel, null)
            .apply { if (test != null) setNeutralButton(R.string.onb_audio_stream_play) { _, _ -> test() } }
            .show()
    }

    /** The volume offsets row of the quick and the full settings: its summary shows the three stored offsets. */
    protected fun volumeOffsetsRow(): SettingItem.SettingEntry {
        val offsets = VOLUME_OFFSETS.map { prefs.getInt(it.first, 0) }
        return SettingItem.SettingEntry("volumeOffsets", R.string.volume_offsets,
            getString(R.string.volume_offsets_summary, offsets[0], offsets[1], offsets[2])) { showVolumeOffsets() }
    }

    /**
     * The three volume offsets that the running service applies to its audio channels (PreferenceChangeHandler, in percent,
     * the gain kept between 0 and 2.5): a seek bar each with its value label and −, + and reset buttons; OK stores them.
     * The quick settings run the first commit's quick forms (SettingsSyncAction mode 0, DispatchCallback2 kind 24,
     * QuickSettingsClickListener2, DialogClickHandler2 selector 4), the full settings theirs (mode 1, kind 27,
     * SettingsClickListener, the default selector).
     */
    fun showVolumeOffsets() {
        val quick = this is QuickSettingsFragment
        val content = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val rows = VOLUME_OFFSETS.map { (_, title) ->
            layoutInflater.inflate(R.layout.item_volume_offset, content, false).also {
                it.findViewById<TextView>(R.id.offset_title).setText(title)
                content.addView(it)
            }
        }
        val bars = rows.map { it.findViewById<SeekBar>(R.id.offset_bar).apply { min = -100; max = 150; tag = 0 } }
        val labels = rows.map { it.findViewById<TextView>(R.id.offset_value) }
        val sync = SettingsSyncAction(labels[0], bars[0], labels[1], bars[1], labels[2], bars[2], if (quick) 0 else 1)
        val changed = DispatchCallback2(if (quick) 24 else 27, this, sync)
        rows.forEachIndexed { i, row ->
            val bar = bars[i]
            bar.setOnSeekBarChangeListener(AudioOffsetSeekListener { sync.invoke() })
            SeekBarProgressHandler(bar, sync, if (quick) 0 else 1).invoke(prefs.getInt(VOLUME_OFFSETS[i].first, 0))
            listOf(R.id.offset_minus, R.id.offset_plus, R.id.offset_reset).forEachIndexed { kind, id ->
                row.findViewById<View>(id).setOnClickListener(
                    if (quick) QuickSettingsClickListener2(changed, bar, kind) else SettingsClickListener(changed, bar, kind))
            }
        }
        MaterialAlertDialogBuilder(requireContext(), R.style.DarkAlertDialog)
            .setTitle(R.string.volume_offsets)
            .setView(content)
            .setPositiveButton(android.R.string.ok, DialogClickHandler2(this, bars[0], bars[1], bars[2], if (quick) 4 else 6))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun showInput(titleRes: Int, current: String, numeric: Boolean, onEntered: (String) -> Unit) {
        val input = EditText(requireContext())
        input.setText(current)
        input.id = R.id.settings_input
        if (numeric) input.inputType = InputType.TYPE_CLASS_NUMBER
        MaterialAlertDialogBuilder(requireContext(), R.style.DarkAlertDialog)
            .setTitle(titleRes)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { dialog, which -> onInputDialogClick(onEntered, input, dialog, which) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        /** A slider's minus button: one step down, then the slider's change callback. */
        @JvmStatic
        fun onSeekBarDecreaseClick(onChanged: Function1<Any?, Any?>, bar: SeekBar, view: View) {
            bar.progress = bar.progress - 1
            onChanged.invoke(bar)
        }

        @JvmStatic
        fun onSeekBarIncreaseClick(onChanged: Function1<Any?, Any?>, bar: SeekBar, view: View) {
            bar.progress = bar.progress + 1
            onChanged.invoke(bar)
        }

        /** Reset: the slider goes back to the default its tag holds (its minimum when none). */
        @JvmStatic
        fun onSeekBarResetClick(onChanged: Function1<Any?, Any?>, bar: SeekBar, view: View) {
            bar.progress = bar.tag as? Int ?: bar.min
            onChanged.invoke(bar)
        }

        /** A dialog's button on a settings screen: the dialog closes and the list shows the stored values. */
        @JvmStatic
        fun onDialogClick(fragment: SettingsListFragment, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            fragment.render()
        }

        @JvmStatic
        fun onDialogCancelled(fragment: SettingsListFragment, dialog: DialogInterface) = fragment.render()

        /** The volume offsets' OK: the navigation, assistant and media offsets are stored, and the list shows them. */
        @JvmStatic
        fun onSeekBarsDialogClick(fragment: SettingsListFragment, first: SeekBar, second: SeekBar, third: SeekBar, dialog: DialogInterface, which: Int) {
            val editor = fragment.prefs.edit()
            listOf(first, second, third).forEachIndexed { i, bar -> editor.putInt(VOLUME_OFFSETS[i].first, bar.progress) }
            editor.apply()
            onDialogClick(fragment, dialog, which)
        }

        /** The offsets' preferences (AppSettings' channel gains 4, 5 and 6) with their titles, in the dialog's order. */
        val VOLUME_OFFSETS = listOf(
            "navigation-volume-offset" to R.string.volume_offset_navigation,
            "assistant-volume-offset" to R.string.volume_offset_assistant,
            "media-volume-offset" to R.string.volume_offset_media,
        )

        /** The toolbar's back arrow of a settings screen (ViewClickRouter kinds 0, 15, 19 and 23). */
        @JvmStatic
        fun onViewClicked(fragment: SettingsListFragment, view: View) = fragment.goBack()

        /** A slider of the quick or the full settings moved (DispatchCallback2 kinds 24 and 27): its labels follow. */
        @JvmStatic
        fun onSeekBarChanged(fragment: SettingsListFragment, labels: Function0<*>, bar: SeekBar): Any {
            labels.invoke()
            return Unit
        }

        /** A settings screen's lazily made settings (SwitchTask kinds 4, 5, 10, 17, 18, 21). */
        @JvmStatic
        fun lazyValue(fragment: SettingsListFragment): AppSettings = AppSettings(fragment.requireContext())

        /** A pick in a list dialog (DialogClickHandler kind 2, the audio streams' dialog): the dialog closes, then the choice goes on. */
        @JvmStatic
        fun onStreamOptionChosen(onChosen: Function1<Int, Any?>, fragment: SettingsListFragment, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            onChosen.invoke(which)
        }

        /**
         * The text dialog's OK button (DialogClickListener kinds 2 and 3 for the quick settings and vehicle
         * screens): an empty answer is refused with a toast and nothing is stored; else the text goes on.
         */
        @JvmStatic
        fun onInputDialogClick(onEntered: Function1<String, Any?>, input: EditText, dialog: DialogInterface, which: Int) {
            val value = input.text.toString().trim()
            if (value.isEmpty()) {
                Toast.makeText(input.context, R.string.settings_value_empty, Toast.LENGTH_SHORT).show()
            } else {
                onEntered.invoke(value)
            }
        }

        /** A slider's new progress (SeekBarProgressHandler): the bar moves to it, then [labels] redraws the value labels. */
        @JvmStatic
        fun onSeekBarProgress(bar: SeekBar, labels: Function0<*>, progress: Int): Any {
            bar.progress = progress
            labels.invoke()
            return Unit
        }

        /** Each label shows its slider's value (SettingsSyncAction, for the quick and the full settings). */
        @JvmStatic
        fun syncSliderLabels(first: TextView, firstBar: SeekBar, second: TextView, secondBar: SeekBar, third: TextView, thirdBar: SeekBar): Any {
            first.text = "${firstBar.progress}%"
            second.text = "${secondBar.progress}%"
            third.text = "${thirdBar.progress}%"
            return Unit
        }

        @JvmStatic
        fun updateSliderLabels(first: TextView, firstBar: SeekBar, second: TextView, secondBar: SeekBar, third: TextView, thirdBar: SeekBar): Any =
            syncSliderLabels(first, firstBar, second, secondBar, third, thirdBar)

        /** Puts the screen's list back where the saved scroll state had it (MessageTask restores the sub-screens by it). */
        @JvmStatic
        fun restoreState(scrollState: Parcelable?, fragment: SettingsListFragment) {
            fragment.view?.findViewById<RecyclerView>(fragment.listViewId)?.layoutManager?.onRestoreInstanceState(scrollState)
        }
    }
}
