/*
 * Shows a head unit model picker and, for each device of the chosen model, a toggle whose
 * usability depends on an availability check run in the background. onViewCreated creates the
 * settings and adapter, draws the list, then starts the checks. Each finished check stores its
 * result and redraws the list. checkGeneration stamps each batch of checks, so results that arrive
 * after a model change or after the view is destroyed are thrown away; both of those events bump
 * it and clear the in-flight state.
 */
package com.evtavan.openheadunit.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welt.openheadunit.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.content.DialogInterface
import unnamed.DeviceProfile
import unnamed.DeviceSettingSpec
import unnamed.DeviceSettings
import unnamed.currentProfile
import unnamed.profiles

class DeviceSpecificSettingsFragment : Fragment() {

    private lateinit var deviceSettings: DeviceSettings
    private var settingsAdapter: SettingsAdapter? = null

    // Per-device availability; each check runs on its own and its result shows up as soon as it finishes
    val availability = mutableMapOf<String, Boolean?>()
    /**
     * Ids with a check in flight; add returning false stops a second coroutine for the same id,
     * and the list shows a checking message for these ids.
     */
    val checking = mutableSetOf<String>()
    /**
     * Each coroutine captures this value at launch and discards its result if it has changed by
     * the time the check returns.
     */
    var checkGeneration = 0

    /**
     * Launches one coroutine per device of the current profile that has no stored result and no
     * check running. The checker runs on the IO dispatcher and the result is handled back on the
     * main thread. The last redraw shows the checking messages at once.
     */
    private fun checkAvailability() {
        val profile = currentProfile(deviceSettings)
        val generation = checkGeneration
        for (spec in profile.devices) {
            // A stored result, even false or null, skips the device, so each check runs once per
            // model selection until availability is cleared.
            if (spec.id in availability) continue
            if (!checking.add(spec.id)) continue
            viewLifecycleOwner.lifecycleScope.launch {
                val result = withContext(Dispatchers.IO) { spec.checker() }
                // Drop the result if the model changed while we were waiting
                if (generation != checkGeneration) return@launch
                if (currentProfile(deviceSettings).id != profile.id) return@launch
                checking.remove(spec.id)
                availability[spec.id] = result
                updateSettingsList()
            }
        }
        updateSettingsList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_device_specific_settings, container, false)
    }

    override fun onDestroyView() {
        // Any result still arriving is dropped, and clearing checking lets a new view start checks
        // again; availability is kept, so earlier results still show.
        checkGeneration++
        checking.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // updateSettingsList builds nothing until this is set, thanks to its isInitialized guard.
        deviceSettings = DeviceSettings(requireContext())
        settingsAdapter = SettingsAdapter()

        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = settingsAdapter

        val toolbar: MaterialToolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onNavigateUpClick(this, it) }

        updateSettingsList()
        checkAvailability()
    }

    /**
     * Rebuilds the whole item list from the current prefs and check state and submits it; it does
     * nothing before onViewCreated has set the adapter and settings.
     */
    fun updateSettingsList() {
        val adapter = settingsAdapter ?: return
        if (!::deviceSettings.isInitialized) return

        val items = mutableListOf<SettingItem>()
        val profiles = profiles
        val selected = currentProfile(deviceSettings)
        val currentModelName = getString(selected.nameRes)

        items.add(SettingItem.SettingEntry(
            key = "deviceSpecificHeadUnitModel",
            titleRes = R.string.device_specific_head_unit_model,
            value = currentModelName,
            summarySetRes = R.string.device_specific_head_unit_model_help,
            onClick = { showHeadUnitModelPicker(profiles, this, selected, it) }
        ))

        for (spec in selected.devices) {
            val key = spec.id
            // A null or pending result counts as not enabled; the toggle stays usable when its
            // pref is already true, so it can still be turned off.
            val enabled = availability[key] == true
            val explicitlyEnabled = deviceSettings.prefs.getBoolean(spec.prefKey, false)
            items.add(SettingItem.ToggleSettingEntry(
                key = key,
                titleRes = spec.titleRes,
                iconResId = spec.iconRes,
                isChecked = explicitlyEnabled,
                isEnabled = enabled || deviceSettings.prefs.getBoolean(spec.prefKey, false),
                statusMessage = if (key in checking) getString(R.string.device_specific_mcu_checking) else null,
                helpRes = spec.helpRes,
                onToggle = { isChecked -> setDeviceSettingEnabled(this, spec, isChecked) }
            ))
            // Only an explicit false result adds the banner; unknown or pending results add
            // nothing.
            if (availability[key] == false) {
                items.add(SettingItem.InfoBanner(
                    key = "$key.unavailable",
                    textResId = R.string.device_specific_mcu_unavailable
                ))
            }
        }

        adapter.submitList(items)
    }

    companion object {
        @JvmStatic
        fun onNavigateUpClick(fragment: DeviceSpecificSettingsFragment, view: View) {
            // With no back destination left, the host activity is closed instead.
            if (!fragment.findNavController().navigateUp()) fragment.requireActivity().finish()
        }

        /** The model row: a single-choice dialog of every head-unit model. */
        @JvmStatic
        fun showHeadUnitModelPicker(profiles: List<DeviceProfile>, fragment: DeviceSpecificSettingsFragment, selected: DeviceProfile, key: String?) {
            val names = profiles.map { fragment.getString(it.nameRes) }.toTypedArray<CharSequence>()
            MaterialAlertDialogBuilder(fragment.requireContext(), R.style.DarkAlertDialog)
                .setTitle(R.string.device_specific_head_unit_model)
                .setSingleChoiceItems(names, profiles.indexOf(selected)) { dialog, which -> onHeadUnitModelChosen(fragment, profiles, dialog, which) }
                .show()
        }

        @JvmStatic
        fun onHeadUnitModelChosen(fragment: DeviceSpecificSettingsFragment, profiles: List<DeviceProfile>, dialog: DialogInterface, which: Int) {
            fragment.deviceSettings.prefs.edit().putString("device-specific-head-unit-model", profiles[which].id).apply()
            // Example: switching from model A to B while A's check is pending moves the generation
            // from 0 to 1, so A's coroutine sees 0 ≠ 1 and returns; the cleared maps let every
            // device of B get a fresh check.
            fragment.checkGeneration++
            fragment.availability.clear()
            fragment.checking.clear()
            dialog.dismiss()
            fragment.updateSettingsList()
            fragment.checkAvailability()
        }

        @JvmStatic
        fun setDeviceSettingEnabled(fragment: DeviceSpecificSettingsFragment, spec: DeviceSettingSpec, isChecked: Boolean?) {
            fragment.deviceSettings.prefs.edit().putBoolean(spec.prefKey, isChecked == true).apply()
        }
    }
}
