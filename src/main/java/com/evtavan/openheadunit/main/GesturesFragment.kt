/*
 * Shows a settings screen that binds each two-finger gesture to an action and configures the night
 * dimmer overlay. updateItems reads the current values from AppSettings and its preferences,
 * builds the full row list and hands it to the adapter. Each row's callback writes a changed value
 * back through one of the apply methods. Gesture rows navigate to the action picker, whose answer
 * comes back through the result listener registered in onCreate under REQUEST_KEY. The settings,
 * toolbar and adapter fields are only assigned in onViewCreated, so any code that reads them must
 * run after that.
 */
package com.evtavan.openheadunit.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evtavan.openheadunit.main.settings.SettingHelpDialog
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.welt.openheadunit.R

import unnamed.AppSettings
import unnamed.EdgeZone
import unnamed.GestureType
import unnamed.GesturesFragmentClickListener
import unnamed.GesturesFragmentFunction
import unnamed.GrayLevel
import unnamed.KeyLogUtils
import unnamed.NightTextSize
import unnamed.FragmentHelpers
import unnamed.Toasts
import unnamed.actionFor
import unnamed.decodeGestureAction
import unnamed.encode
import unnamed.dimOpacityPercent
import unnamed.edgeZone
import unnamed.nightBackground
import unnamed.nightTextSize

class GesturesFragment : Fragment() {
    private lateinit var settings: AppSettings
    private lateinit var adapter: SettingsAdapter
    private lateinit var toolbar: MaterialToolbar
    /**
     * Id of the reset item that setupToolbar adds to the toolbar menu; it only needs to differ
     * from the other item ids in that menu.
     */
    private val resetItemId = 1004

    /**
     * Builds one gesture row whose key is gesture.key and whose shown value is the label of the
     * action currently bound in settings; tapping it opens the picker with the same title.
     */
    private fun gestureSetting(gesture: GestureType, titleRes: Int, helpRes: Int): SettingItem.SettingEntry {
        return SettingItem.SettingEntry(gesture.key, titleRes, ActionCatalog.label(requireContext(), settings.actionFor(gesture)), summarySetRes = helpRes) {
            openActionPicker(gesture, titleRes)
        }
    }

    /**
     * The destination check blocks a second navigation on a quick double tap: after the first
     * navigate the current destination is the picker, where this action id cannot be found and
     * navigate would throw.
     */
    private fun openActionPicker(gesture: GestureType, titleRes: Int) {
        val navController = findNavController()
        val entry = navController.currentDestination ?: return
        if (entry.id != R.id.gesturesFragment) return
        // The args carry REQUEST_KEY so the picker's answer reaches the listener in onCreate,
        // along with gesture.key, which that listener expects back under "tag".
        navController.navigate(
            R.id.action_gesturesFragment_to_actionPickerFragment,
            ActionPickerFragment.args(
                REQUEST_KEY,
                gesture.key,
                getString(titleRes),
                settings.actionFor(gesture),
                R.string.gesture_action_disabled
            )
        )
    }

    private fun setupToolbar() {
        toolbar.setNavigationOnClickListener(GesturesFragmentClickListener(this, 1))
        SettingHelpDialog.addToolbarHelp(toolbar, toolbar.title, R.string.gestures_help, "gestures")

        // The click listener is attached to the button inside the custom action view rather than
        // to the menu item, because that view is what receives the taps.
        val resetItem = toolbar.menu.add(0, resetItemId, 1, getString(R.string.reset))
        resetItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        resetItem.setActionView(R.layout.layout_reset_button)
        resetItem.actionView?.findViewById<MaterialButton>(R.id.reset_button_widget)?.setOnClickListener(GesturesFragmentClickListener(this, 0))
    }

    /**
     * Rebuilds the whole list from the stored settings on every call, which is how rows pick up
     * changed values. List order is display order: six gesture rows, edge zone, then the night
     * dimmer header and its rows.
     */
    private fun updateItems() {
        val twoFingerLeft = gestureSetting(GestureType.LEFT, R.string.gesture_two_finger_left, R.string.gesture_two_finger_edge_swipe_help)
        val twoFingerRight = gestureSetting(GestureType.RIGHT, R.string.gesture_two_finger_right, R.string.gesture_two_finger_edge_swipe_help)
        val twoFingerDown = gestureSetting(GestureType.DOWN, R.string.gesture_two_finger_down, R.string.gesture_two_finger_down_help)
        val twoFingerTapLeft = gestureSetting(GestureType.TAP_LEFT, R.string.gesture_two_finger_tap_left, R.string.gesture_two_finger_edge_tap_help)
        val twoFingerTapRight = gestureSetting(GestureType.RIGHT_TAP, R.string.gesture_two_finger_tap_right, R.string.gesture_two_finger_edge_tap_help)
        val twoFingerLongPress = gestureSetting(GestureType.LONG_PRESS, R.string.gesture_two_finger_long_press, R.string.gesture_two_finger_long_press_help)
        // Label order must follow the enum values: selectedValue is the enum's value and a click
        // index is mapped back through byValue, so tapping the third label passes 2, which must
        // map to the zone whose value is 2.
        val edgeZoneLabels = listOf(
            getString(R.string.gesture_edge_zone_narrow),
            getString(R.string.gesture_edge_zone_normal),
            getString(R.string.gesture_edge_zone_wide)
        )
        val edgeZone = SettingItem.SegmentedButtonSettingEntry(
            key = "edgeZone",
            titleRes = R.string.gesture_edge_zone,
            entries = edgeZoneLabels,
            selectedValue = settings.edgeZone().value,
            summaryRes = R.string.gesture_edge_zone_help,
            onSelect = GesturesFragmentFunction(this, 0)
        )

        val dimGroup = SettingItem.CategoryHeader(key = "nightDimmerGroup", titleRes = R.string.gestures_night_dimmer_group)

        val textSizeLabels = listOf(
            getString(R.string.night_overlay_text_small),
            getString(R.string.night_overlay_text_normal),
            getString(R.string.night_overlay_text_large)
        )
        val textSize = SettingItem.SegmentedButtonSettingEntry(
            key = "nightTextSize",
            titleRes = R.string.night_overlay_text_size,
            entries = textSizeLabels,
            selectedValue = settings.nightTextSize().value,
            summaryRes = R.string.night_overlay_text_size_help,
            onSelect = GesturesFragmentFunction(this, 1)
        )

        val backgroundLabels = listOf(
            getString(R.string.night_overlay_background_black),
            getString(R.string.night_overlay_background_dark_gray)
        )
        val background = SettingItem.SegmentedButtonSettingEntry(
            key = "nightBackground",
            titleRes = R.string.night_overlay_background,
            entries = backgroundLabels,
            selectedValue = settings.nightBackground().value,
            summaryRes = R.string.night_overlay_background_help,
            onSelect = GesturesFragmentFunction(this, 2)
        )

        // The default true here must match the default in applyShowClock, and the same holds for
        // the navigation and track toggles below; otherwise the shown state and the compared state
        // could differ when nothing is stored.
        val showClock = SettingItem.ToggleSettingEntry(
            key = "nightShowClock",
            titleRes = R.string.night_overlay_show_clock,
            summaryRes = R.string.night_overlay_show_clock_summary,
            isChecked = settings.preferences().getBoolean("night-overlay-show-clock", true),
            onToggle = GesturesFragmentFunction(this, 3)
        )

        val showNav = SettingItem.ToggleSettingEntry(
            key = "nightShowNavigation",
            titleRes = R.string.night_overlay_show_navigation,
            summaryRes = R.string.night_overlay_show_navigation_summary,
            isChecked = settings.preferences().getBoolean("night-overlay-show-navigation", true),
            helpRes = R.string.night_overlay_show_navigation_help,
            onToggle = GesturesFragmentFunction(this, 4)
        )

        val showTrack = SettingItem.ToggleSettingEntry(
            key = "nightShowTrack",
            titleRes = R.string.night_overlay_show_track,
            summaryRes = R.string.night_overlay_show_track_summary,
            isChecked = settings.preferences().getBoolean("night-overlay-show-track", true),
            helpRes = R.string.night_overlay_show_track_help,
            onToggle = GesturesFragmentFunction(this, 5)
        )

        // The slider spans 10 to 90 in steps of 10, giving nine positions; the summary shows the
        // stored percent, so 40 becomes "40%".
        val currentOpacity = settings.dimOpacityPercent()
        val dimOpacity = SettingItem.SliderSettingEntry(
            key = "dimOpacity",
            titleRes = R.string.dim_opacity,
            summary = "$currentOpacity%",
            value = currentOpacity.toFloat(),
            valueFrom = 10f,
            valueTo = 90f,
            stepSize = 10f,
            summaryRes = R.string.dim_opacity_help,
            onChange = GesturesFragmentFunction(this, 6)
        )

        val allItems = listOf<SettingItem>(
            twoFingerLeft,
            twoFingerRight,
            twoFingerDown,
            twoFingerTapLeft,
            twoFingerTapRight,
            twoFingerLongPress,
            edgeZone,
            dimGroup,
            textSize,
            background,
            showClock,
            showNav,
            showTrack,
            dimOpacity
        )
        adapter.submitList(allItems)
    }

    /**
     * The early returns ignore indices with no matching zone and skip writes that would store the
     * value already saved.
     */
    private fun applyEdgeZone(index: Int) {
        val zone = EdgeZone.byValue[index] ?: return
        if (settings.edgeZone() == zone) return
        settings.preferences().edit().putInt("gesture-edge-zone", zone.value).apply()
    }

    private fun applyTextSize(index: Int) {
        val size = NightTextSize.byValue[index] ?: return
        if (settings.nightTextSize() == size) return
        settings.preferences().edit().putInt("night-overlay-text-size", size.value).apply()
    }

    /**
     * Same pattern as applyEdgeZone; the row offers only two labels, so only indices 0 and 1
     * arrive here.
     */
    private fun applyBackground(index: Int) {
        val level = GrayLevel.BY_VALUE[index] as GrayLevel? ?: return
        if (settings.nightBackground() == level) return
        settings.preferences().edit().putInt("night-overlay-background", level.value).apply()
    }

    /**
     * Compares against the stored value using the same default true as the row, so toggling to the
     * state already stored writes nothing.
     */
    private fun applyShowClock(value: Boolean) {
        if (settings.preferences().getBoolean("night-overlay-show-clock", true) != value) {
            KeyLogUtils.putBooleanPref(settings, "night-overlay-show-clock", value)
        }
    }

    private fun applyShowNavigation(value: Boolean) {
        if (settings.preferences().getBoolean("night-overlay-show-navigation", true) != value) {
            KeyLogUtils.putBooleanPref(settings, "night-overlay-show-navigation", value)
        }
    }

    private fun applyShowTrack(value: Boolean) {
        if (settings.preferences().getBoolean("night-overlay-show-track", true) != value) {
            KeyLogUtils.putBooleanPref(settings, "night-overlay-show-track", value)
        }
    }

    /**
     * The slider's float is truncated to an int, so 30.0f gives 30; updateItems then rebuilds the
     * rows so the percent summary shows the stored value.
     */
    private fun applyOpacity(value: Float) {
        val v = value.toInt()
        if (settings.dimOpacityPercent() != v) {
            FragmentHelpers.putIntSetting(settings, "dim-opacity-percent", v)
        }
        updateItems()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stores the action picked for a gesture and refreshes the list when the view exists.
        parentFragmentManager.setFragmentResultListener(REQUEST_KEY, this) { key, result -> onActionResult(this, key, result) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gestures, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: settings, toolbar and adapter must be assigned before setupToolbar and
        // updateItems read them.
        settings = AppSettings(requireContext())
        toolbar = view.findViewById(R.id.toolbar)

        adapter = SettingsAdapter()

        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        setupToolbar()
        updateItems()
    }

    companion object {
        /**
         * The picker's arguments and the result listener both use this key, so a result is only
         * delivered when the two strings match.
         */
        private const val REQUEST_KEY = "gesture_action"

        /** The action picker's result: the picked action is bound to the gesture that the tag names. */
        @JvmStatic fun onActionResult(fragment: GesturesFragment, key: String, result: Bundle) {
            val gestureKey = result.getString("tag").orEmpty()
            // A missing tag becomes an empty string, and a tag with no matching gesture key leaves
            // gesture null, so the result is ignored.
            val gesture = GestureType.values().firstOrNull { it.key == gestureKey }
            if (gesture != null) {
                val newAction = result.getString("action").decodeGestureAction()
                // A fresh AppSettings is built here because the settings field is only assigned in
                // onViewCreated and may not be set when a result arrives.
                val s = AppSettings(fragment.requireContext())
                if (newAction != s.actionFor(gesture)) {
                    // The encoded action is written under the gesture's prefKey only when it
                    // differs from the action currently bound.
                    s.preferences().edit().putString(gesture.prefKey, newAction.encode()).apply()
                }
                // updateItems needs the adapter and settings fields, both set in onViewCreated;
                // the isInitialized check skips the refresh before then, since onViewCreated
                // builds the list itself.
                if (fragment::adapter.isInitialized) fragment.updateItems()
            }
        }
        /** The handlers that GesturesFragmentClickListener and GesturesFragmentFunction call. */
        @JvmStatic fun onResetClick(fragment: GesturesFragment, view: View) = with(fragment) {
            // Every key in RESET_KEYS is removed in one editor with a single apply, so reads fall
            // back to their defaults; updateItems then rebuilds every row from those defaults.
            val editor = settings.preferences().edit()
            for (key in AppSettings.RESET_KEYS) {
                editor.remove(key)
            }
            editor.apply()
            updateItems()
            Toasts.show(getString(R.string.gestures_reset), 0, requireContext(), true)
        }
        @JvmStatic fun onBackClick(fragment: GesturesFragment, view: View): Any = fragment.findNavController().popBackStack()
        @JvmStatic fun onEdgeZoneChanged(fragment: GesturesFragment, index: Int): Any = fragment.applyEdgeZone(index)
        @JvmStatic fun onTextSizeChanged(fragment: GesturesFragment, index: Int): Any = fragment.applyTextSize(index)
        @JvmStatic fun onBackgroundChanged(fragment: GesturesFragment, index: Int): Any = fragment.applyBackground(index)
        @JvmStatic fun onShowClockChanged(fragment: GesturesFragment, value: Boolean): Any = fragment.applyShowClock(value)
        @JvmStatic fun onShowNavigationChanged(fragment: GesturesFragment, value: Boolean): Any = fragment.applyShowNavigation(value)
        @JvmStatic fun onShowTrackChanged(fragment: GesturesFragment, value: Boolean): Any = fragment.applyShowTrack(value)
        @JvmStatic fun onOpacityChanged(fragment: GesturesFragment, value: Float): Any = fragment.applyOpacity(value)
    }
}
