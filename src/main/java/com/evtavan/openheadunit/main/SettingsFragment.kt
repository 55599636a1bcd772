/*
 * The main settings list: every category under its header, with the everyday settings as rows
 * that write AppSettings at once, rows that open each settings screen, and the backup rows that
 * export the settings to a file (then offer to share it), import them from a picked file, and
 * reset them to defaults after a confirmation; the CarPlay identity row imports a picked
 * certificate and key, and shows whether one is stored. SettingsHeaderController runs the header (back,
 * basic/advanced tabs, search, reset) and the category rail or chips, which follow the list's
 * scrolling; the query filters the rows through SettingsFilterPolicy, and a query passed in the
 * activity's extra_search_query is shown on open. The basic tier leaves out the advanced
 * categories. The wireless connection mode row stores the picked mode; picking native Android
 * Auto runs HandleNativeAaSelectionTask, which shows the compatibility or the external Bluetooth
 * module dialog. In helper mode on the unit's hotspot a row shows the hotspot's QR for the helper
 * app; in native mode on the local-only hotspot one shows the setup link's QR, or why there is none.
 */
package com.evtavan.openheadunit.main

import unnamed.WifiRadioType
import kotlin.enums.EnumEntries
import unnamed.SettingsChoice
import unnamed.PreflightReport
import unnamed.P2pCredentials
import android.widget.CompoundButton
import android.content.Intent
import android.content.ClipboardManager
import android.content.ClipData
import android.os.Parcelable
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsCategory
import com.evtavan.openheadunit.main.settings.SettingsHeaderController
import com.evtavan.openheadunit.main.settings.SettingsFilterPolicy
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welt.openheadunit.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import unnamed.AdbMode
import unnamed.ClickHandler
import unnamed.OemAppStatus
import unnamed.AppLog
import unnamed.BackupResult
import unnamed.CarLauncherCompat
import unnamed.DialogClickListener3
import unnamed.FileSharer
import unnamed.InvalidKeyFiles
import unnamed.PrivateKeyPayload
import unnamed.WifiBandCapability
import unnamed.ConnectionMode2
import unnamed.ConnectionStrategy
import unnamed.HeadUnitUtils
import unnamed.IntHolder
import unnamed.LocalHotspotHelper
import unnamed.PollingStatusUpdater
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import unnamed.ProfileInstallUtils
import unnamed.ProfileInstallerAdapter
import unnamed.RadioBackend
import unnamed.SettingsClickListener2
import unnamed.ZbtConnector
import unnamed.ZbtMessageHandler

class SettingsFragment : SettingsListFragment() {
    override val titleRes = R.string.settings_title

    private var query = ""
    private var advanced = false
    private var header: SettingsHeaderController? = null
    override val listViewId = R.id.settingsRecyclerView

    /** The last export, kept so that a test or the share button can reach it. */
    var lastExport: File? = null
        private set

    /** Decodes the base64 body of a PEM block (ImportCarPlayIdentityTask reads the picked identity files with it). */
    val androidBase64: (String) -> ByteArray = { Base64.decode(it, Base64.DEFAULT) }

    /** The system's home-role dialog; when it returns, CarLauncherCompat checks what was decided. */
    private val homeRole = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        CarLauncherCompat.checkHomeRoleResult(requireContext())
    }

    private val pickBackup = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) importSettings(uri)
    }

    /** The CarPlay identity: one or two picked files holding the certificate and its PKCS#8 key. */
    private val pickIdentity = registerForActivityResult(OpenAnyFiles()) { uris: Any? ->
        @Suppress("UNCHECKED_CAST")
        if ((uris as List<Uri>).isNotEmpty()) importCarPlayIdentity(uris)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        advanced = prefs.getBoolean(KEY_ADVANCED, false)
        header = SettingsHeaderController(
            view, advanced, prefs.getBoolean(KEY_RAIL_COLLAPSED, false),
            { requireActivity().finish() },
            { confirmReset() },
            {},
            { isAdvanced: Any? ->
                advanced = isAdvanced as Boolean
                prefs.edit().putBoolean(KEY_ADVANCED, advanced).apply()
                render()
            },
            { text: Any? ->
                query = text as String
                header?.setSearching(query.isNotEmpty())
                render()
            },
            { collapsed: Any? -> prefs.edit().putBoolean(KEY_RAIL_COLLAPSED, collapsed as Boolean).apply() },
        )
        requireActivity().intent.getStringExtra(SettingsActivity.EXTRA_SEARCH_QUERY)?.let { header?.showQuery(it) }
        render()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        header = null
    }

    /** Shows the rows and hands the categories, at their header rows' positions, to the rail. */
    override fun render() {
        if (view == null) return
        val items = rows()
        adapter.submitList(items)
        header?.submitCategories(items.mapIndexedNotNull { position, item ->
            (item as? SettingItem.CategoryHeader)?.let { SettingsCategory(it.stableId, it.titleResId, position) }
        })
    }

    fun updateSettingsList() = render()

    override fun rows(): List<SettingItem> {
        val pm = requireContext().packageManager
        val all = allRows().let { rows ->
            if (advanced) rows else rows.filterByCategory { it !in ADVANCED_CATEGORIES }
        }
        val shown = SettingsFilterPolicy.filter(
            all, query, showDeviceSections = true,
            hasUsb = pm.hasSystemFeature(PackageManager.FEATURE_USB_HOST),
            hasWireless = pm.hasSystemFeature(PackageManager.FEATURE_WIFI),
            crossReferenceIds = emptySet(),
            resolver = { getString(it) },
        )
        return SettingsFilterPolicy.withNoResultsNote(shown, query, SettingItem.InfoBanner("noResults", R.string.settings_no_results))
    }

    private fun allRows(): List<SettingItem> = listOfNotNull(
        SettingItem.CategoryHeader("general", R.string.settings_category_general),
        toggle("show-toast-messages", R.string.setting_show_toast_messages, true),
        toggle("auto-request-usb-permission", R.string.setting_auto_request_usb_permission, true),
        toggle("usb-wireless-dongle", R.string.setting_usb_wireless_dongle, false),
        // The car's Home app: the HOME alias follows the switch, and turning it on asks for the home role.
        toggle("enable-car-launcher", R.string.setting_car_launcher, false) { on ->
            CarLauncherCompat.updateLauncherAlias(requireContext(), on)
            if (on) CarLauncherCompat.requestHomeRole(requireContext(), homeRole)
        },
        navigate("permissions", R.string.permissions_title, R.id.permissionsFragment),
        navigate("usbDevices", R.string.usb_devices_title, R.id.usbListFragment),
        navigate("quickSettings", R.string.quick_settings_title, R.id.quickSettingsFragment),

        SettingItem.CategoryHeader("wirelessConnection", R.string.settings_category_wireless),
        connectionModeRow(),
        hotspotQrRow(),
        setupQrRow(),
        // The external Bluetooth module probe (StartZbtProbe): the row shows its last report.
        SettingItem.SettingEntry("zbtProbe", R.string.zbt_probe_title, zbtProbeResult ?: getString(R.string.zbt_probe_hint)) { probeZbt() },
        toggle("auto-restart-wifi-p2p-stuck", R.string.setting_auto_restart_wifi, false),
        toggle("wait-for-wifi-before-wifi-direct", R.string.setting_wait_for_wifi, false),
        slider("wait-for-wifi-timeout", R.string.setting_wait_for_wifi_timeout, 10, 5, 60, 5, " s"),
        navigate("networkList", R.string.network_list_title, R.id.networkListFragment),
        navigate("wifiScan", R.string.wifi_scan_title, R.id.wifiScanSettingsFragment),

        SettingItem.CategoryHeader("automation", R.string.settings_category_automation),
        navigate("autoStart", R.string.auto_start_title, R.id.autoStartFragment),
        navigate("autoConnectSettings", R.string.auto_connect_title, R.id.autoConnectFragment),
        toggle("allow-external-configuration", R.string.setting_allow_external_configuration, false),

        SettingItem.CategoryHeader("moreFeatures", R.string.settings_category_more_features),
        navigate("deviceSpecificSettings", R.string.device_specific_title, R.id.deviceSpecificSettingsFragment),
        navigate("esp32Relay", R.string.esp32_relay_title, R.id.esp32RelaySettingsFragment),
        navigate("performanceOverlay", R.string.performance_overlay_title, R.id.performanceOverlaySettingsFragment),
        SettingItem.SettingEntry("oemApps", R.string.oem_apps_title, null) { showOemApps() },

        SettingItem.CategoryHeader("navigation", R.string.settings_category_navigation),
        navigate("mapPicker", R.string.map_picker_title, R.id.mapPickerFragment),
        navigate("locations", R.string.locations_title, R.id.locationsFragment),

        SettingItem.CategoryHeader("graphic", R.string.settings_category_graphic),
        navigate("displays", R.string.displays_title, R.id.displaysSettingsFragment),
        navigate("dpi", R.string.dpi_title, R.id.dpiSettingsFragment),

        SettingItem.CategoryHeader("theming", R.string.settings_category_theming),
        navigate("darkMode", R.string.dark_mode_title, R.id.darkModeFragment),
        navigate("customization", R.string.customization_title, R.id.customizationFragment),
        navigate("loadingScreen", R.string.loading_screen_title, R.id.loadingScreenFragment),
        toggle("hide-clock", R.string.setting_hide_clock, false),
        toggle("hide-phone-signal", R.string.setting_hide_phone_signal, false),
        toggle("hide-battery-level", R.string.setting_hide_battery_level, false),

        SettingItem.CategoryHeader("video", R.string.settings_category_video),
        SettingItem.SettingEntry("videoTest", R.string.settings_video_test, getString(R.string.settings_video_test_summary)) { runVideoTest() },
        navigate("vehicleInfoSettings", R.string.vehicle_info_title, R.id.vehicleInfoFragment),

        SettingItem.CategoryHeader("input", R.string.settings_category_input),
        navigate("gestures", R.string.gestures_title, R.id.gesturesFragment),
        navigate("keymap", R.string.keymap_title, R.id.keymapFragment),
        toggle("locked-gestures", R.string.setting_locked_gestures, false),

        SettingItem.CategoryHeader("audio", R.string.settings_category_audio),
        navigate("audioStreamSettings", R.string.audio_streams_title, R.id.audioStreamSettingsFragment),
        navigate("microphone", R.string.mic_title, R.id.micSettingsFragment),
        volumeOffsetsRow(),
        toggle("sync-media-session-aa-metadata", R.string.setting_sync_media_session, false),
        toggle("auto-resume-playback-on-reconnect", R.string.setting_auto_resume_playback, false),

        SettingItem.CategoryHeader("backup", R.string.settings_category_backup),
        SettingItem.SettingEntry("exportSettings", R.string.settings_export, null) { exportSettings() },
        SettingItem.SettingEntry("importSettings", R.string.settings_import, null) { pickBackup.launch(arrayOf("application/json", "text/*", "*/*")) },
        SettingItem.SettingEntry("resetSettings", R.string.settings_reset, null) { confirmReset() },
        SettingItem.SettingEntry("carPlayIdentity", R.string.carplay_identity, getString(
            if (WifiBandCapability.hasCertificates(requireContext(), android.os.Build.VERSION.SDK_INT)) R.string.carplay_identity_installed
            else R.string.carplay_identity_missing,
        )) { pickIdentity.launch("*/*") },

        SettingItem.CategoryHeader("debug", R.string.settings_category_debug),
        toggle("keep-dummy-vpn-during-session", R.string.setting_keep_dummy_vpn, false),
        SettingItem.SettingEntry("exportLogs", R.string.settings_export_logs, null) {
            viewLifecycleOwner.lifecycleScope.launch { showLogsExported(requireContext(), settings.logCaptureOptions()) }
        },

        SettingItem.CategoryHeader("info", R.string.settings_category_info),
        navigate("about", R.string.about_title, R.id.aboutFragment),
    )

    /**
     * The wireless connection mode, a single choice over ConnectionMode2's entries picked through the first commit's
     * SettingsClickListener2 (its two-argument form, mode 3); picking native Android Auto checks this unit for it.
     */
    private fun connectionModeRow(): SettingItem {
        val labels = resources.getStringArray(R.array.connection_mode_labels)
        val current = settings.connectionMode.ordinal
        return SettingItem.SettingEntry("wifiConnectionMode", R.string.setting_connection_mode, labels[current]) {
            MaterialAlertDialogBuilder(requireContext(), R.style.DarkAlertDialog)
                .setTitle(R.string.setting_connection_mode)
                .setSingleChoiceItems(labels, current, SettingsClickListener2(this, ConnectionMode2.entries))
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    /** In helper mode on the unit's hotspot: the hotspot's QR for the helper app. */
    private fun hotspotQrRow(): SettingItem? =
        if (settings.connectionMode != ConnectionMode2.HELPER || settings.getStrategy() != ConnectionStrategy.HEADUNIT_HOTSPOT) null
        else SettingItem.SettingEntry("shareHotspotQr", R.string.share_hotspot_qr_title, null) { showHotspotQr() }

    /** Native Android Auto, where its row applies (the local-only hotspot's keys): the setup link's QR. */
    private fun setupQrRow(): SettingItem? {
        val scope = LocalHotspotHelper.chooseHotspotMode(android.os.Build.VERSION.SDK_INT, settings.isNativeHotspotAllowed())
        return if (settings.connectionMode != ConnectionMode2.NATIVE || "projectionSetupQr" !in LocalHotspotHelper.getLocalOnlyKeys(scope)) null
        else SettingItem.SettingEntry("projectionSetupQr", R.string.native_aa_setup_qr_title, null) { showSetupQr() }
    }

    /** The QR dialog (dialog_setup_qr) under [title]; its handler's posts end when it closes. */
    private fun showQrDialog(title: Int, handler: Handler): Pair<AlertDialog, View> {
        val body = layoutInflater.inflate(R.layout.dialog_setup_qr, null)
        val dialog = MaterialAlertDialogBuilder(requireContext(), R.style.DarkAlertDialog).setTitle(title).setView(body)
            .setPositiveButton(android.R.string.ok, null).setOnDismissListener { handler.removeCallbacksAndMessages(null) }.show()
        return dialog to body
    }

    /** The hotspot's name and password as a wirelesshelper:// QR, while the dialog's switch is on (HeadUnitUtils.showHotspotQr). */
    private fun showHotspotQr() {
        val handler = Handler(Looper.getMainLooper())
        val body = showQrDialog(R.string.share_hotspot_qr_title, handler).second
        val toggle = body.findViewById<Switch>(R.id.qr_toggle)
        val container = body.findViewById<View>(R.id.qr_container)
        val status = body.findViewById<TextView>(R.id.qr_status)
        val attempts = IntHolder()
        val show = { HeadUnitUtils.showHotspotQr(toggle, requireContext(), body.findViewById(R.id.qr_image), container, status, attempts, handler) }
        toggle.setOnCheckedChangeListener { _, on ->
            attempts.value = 0
            if (on) show() else {
                container.visibility = View.GONE
                status.visibility = View.GONE
            }
        }
        show()
    }

    /** The native setup link's QR, or why there is none, as the service reports it (PollingStatusUpdater, once a second). */
    private fun showSetupQr() {
        val handler = Handler(Looper.getMainLooper())
        val (dialog, body) = showQrDialog(R.string.native_aa_setup_qr_title, handler)
        body.findViewById<View>(R.id.qr_toggle).visibility = View.GONE
        handler.post(PollingStatusUpdater(dialog, SystemClock.elapsedRealtime() + SETUP_QR_WAIT_MS, handler, body.findViewById(R.id.qr_image),
            body.findViewById(R.id.qr_container), body.findViewById(R.id.qr_hint), body.findViewById(R.id.qr_status)))
    }

    /**
     * Reads the unit's Bluetooth bridge detection and the chosen radio backend off the main thread,
     * then HandleNativeAaSelectionTask decides which native Android Auto dialog to show.
     */
    private fun checkNativeAa() {
        val ctx = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            val (discovery, backend) = withContext(Dispatchers.IO) {
                ProfileInstallUtils.getClockState() to ProfileInstallerAdapter.resolveRadio(ctx)
            }
            HandleNativeAaSelectionTask(backend == RadioBackend.MODULE, discovery, this@SettingsFragment,
                ZbtConnector(discovery.decision), discovery.decision.evidence.orEmpty()).run()
        }
    }

    /** Probes the external Bluetooth module, asking it to reconnect the phone; the row follows its reports until it ends. */
    private fun probeZbt() {
        viewLifecycleOwner.lifecycleScope.launch {
            val probe = launch { coroutineScope { startZbtProbe(true) } }
            while (probe.isActive) {
                render()
                delay(250)
            }
            render()
        }
    }

    fun showAndroidNativeAaCompatibility() {
        MaterialAlertDialogBuilder(requireContext(), R.style.DarkAlertDialog)
            .setTitle(R.string.native_aa_compat_title)
            .setMessage(R.string.native_aa_compat_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun showExternalBtNativeAaDialog(evidence: String, reachable: Boolean) {
        MaterialAlertDialogBuilder(requireContext(), R.style.DarkAlertDialog)
            .setTitle(R.string.native_aa_external_bt_title)
            .setMessage(getString(if (reachable) R.string.native_aa_external_bt_reachable else R.string.native_aa_external_bt_unreachable, evidence))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun exportSettings() {
        val ctx = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) { ShareSettingsFileTask(ctx).run() }
            lastExport = file
            MaterialAlertDialogBuilder(requireContext(), R.style.DarkAlertDialog)
                .setTitle(R.string.settings_exported)
                .setMessage(getString(R.string.settings_saved_to, file.absolutePath))
                .setPositiveButton(R.string.share) { _, _ -> FileSharer.share(requireContext(), file) }
                .setNegativeButton(R.string.close, null)
                .show()
        }
    }

    /** Imports the picked file; a file that is not a settings backup is reported and changes nothing. */
    fun importSettings(uri: Uri) {
        val ctx = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            val result = try {
                withContext(Dispatchers.IO) { ImportSettingsFromUriTask(ctx, uri).run() }
            } catch (e: Exception) {
                AppLog.info("Settings import failed: $e")
                toast(ctx, getString(R.string.settings_import_failed, e.localizedMessage.orEmpty()))
                return@launch
            }
            toast(ctx, getString(R.string.settings_imported, result.importedCount, result.skippedCount))
            render()
        }
    }

    /** Imports the picked identity files; a key that does not match the certificate, or bad files, store nothing. */
    fun importCarPlayIdentity(uris: List<Uri>) {
        val ctx = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { ImportCarPlayIdentityTask(uris, this@SettingsFragment, ctx).run() }
            toast(ctx, when (result) {
                is PrivateKeyPayload -> getString(R.string.carplay_identity_imported)
                is InvalidKeyFiles -> getString(R.string.carplay_identity_rejected, getString(R.string.carplay_identity_bad_files))
                else -> getString(R.string.carplay_identity_rejected, result.toString())
            })
            render()
        }
    }

    private fun confirmReset() {
        MaterialAlertDialogBuilder(requireContext(), R.style.DarkAlertDialog)
            .setTitle(R.string.settings_reset)
            .setMessage(R.string.settings_reset_confirm)
            .setPositiveButton(R.string.reset) { _, _ -> resetSettings() }
            .setNegativeButton(android.R.string.cancel, DialogClickListener3(4))
            .show()
    }

    fun resetSettings() {
        val ctx = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            val result: BackupResult = withContext(Dispatchers.IO) { ResetSettingsTask(ctx).run() }
            toast(ctx, getString(R.string.settings_reset_done, result.count))
            render()
        }
    }

    /**
     * Lists the OEM projection apps with their state; the first list comes without the daemon
     * scan, then the full status with the shell route follows. Tapping an installed app disables
     * it when it is enabled, else enables it, and the list is read again.
     */
    private var oemProgress: ProgressBar? = null
    private var oemLoadStatus: (() -> Unit)? = null

    fun showOemApps() {
        val ctx = requireContext()
        val content = layoutInflater.inflate(R.layout.dialog_oem_apps, null)
        val progress = content.findViewById<ProgressBar>(R.id.progressLoading)
        val list = content.findViewById<LinearLayout>(R.id.oemAppList)
        val updateUI = Ref.ObjectRef<((List<OemAppStatus>, AdbMode) -> Unit)?>()
        val loadStatus: () -> Unit = {
            progress.visibility = View.VISIBLE
            viewLifecycleOwner.lifecycleScope.launch { loadOemAppStatus(ctx, progress, updateUI) }
        }
        oemProgress = progress
        oemLoadStatus = loadStatus
        // The first commit's list callback (ZbtMessageHandler kind 0) fills the dialog through showDeviceList.
        @Suppress("UNCHECKED_CAST")
        updateUI.element = ZbtMessageHandler(content.findViewById(R.id.oemAppMode), ctx, list, this,
            content.findViewById(R.id.oemAppHint), progress, viewLifecycleOwner) as (List<OemAppStatus>, AdbMode) -> Unit
        MaterialAlertDialogBuilder(ctx, R.style.DarkAlertDialog)
            .setTitle(R.string.oem_apps_title)
            .setView(content)
            .setPositiveButton(R.string.close, null)
            .setOnDismissListener { updateUI.element = null }
            .show()
        viewLifecycleOwner.lifecycleScope.launch { loadOemAppList(ctx, updateUI, loadStatus) }
    }

    private fun toast(ctx: Context, text: String) = Toast.makeText(ctx, text, Toast.LENGTH_LONG).show()

    /** Keeps the rows of the categories whose id passes [keep]. */
    private fun List<SettingItem>.filterByCategory(keep: (String) -> Boolean): List<SettingItem> {
        var current = ""
        return filter { item ->
            if (item is SettingItem.CategoryHeader) current = item.stableId
            keep(current)
        }
    }

    companion object {
        /**
         * The OEM apps dialog's list (ZbtMessageHandler kind 0): the shell route found, each app
         * with its state (an installed one's row toggles it), and, once the status read is done
         * with no shell route, the note that the apps can't be changed.
         */
        @JvmStatic
        fun showDeviceList(modeLabel: TextView, ctx: Context, list: LinearLayout, fragment: SettingsFragment, hint: TextView,
                           progress: ProgressBar, host: androidx.lifecycle.LifecycleOwner, apps: List<*>, mode: AdbMode): Any {
            modeLabel.text = fragment.getString(R.string.oem_apps_mode, mode.name)
            hint.visibility = if (mode == AdbMode.NONE && progress.visibility == View.GONE) View.VISIBLE else View.GONE
            list.removeAllViews()
            for (status in apps.filterIsInstance<OemAppStatus>()) {
                val state = when {
                    !status.isInstalled -> R.string.oem_app_not_installed
                    status.isRunning -> R.string.oem_app_running
                    status.isEnabled -> R.string.oem_app_enabled
                    else -> R.string.oem_app_disabled
                }
                list.addView(TextView(ctx).apply {
                    text = fragment.getString(R.string.oem_app_row, status.target.label, fragment.getString(state))
                    setPadding(0, 24, 0, 24)
                    if (status.isInstalled) setOnClickListener(ClickHandler(status, fragment, ctx, 2))
                })
            }
            return Unit
        }

        /** ClickHandler kind 2: an installed OEM app's row disables the app when it is enabled, else enables it; the list is read again. */
        @JvmStatic
        fun onRowClicked(status: OemAppStatus, fragment: SettingsFragment, ctx: Context, view: View) {
            val progress = fragment.oemProgress ?: return
            val loadStatus = fragment.oemLoadStatus ?: return
            progress.visibility = View.VISIBLE
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                if (status.isEnabled) fragment.performOemAppDisable(ctx, status, progress, loadStatus)
                else fragment.performOemAppEnable(ctx, status, progress, loadStatus)
            }
        }

        /*
         * The handlers below are the first commit's dispatcher forms (DispatchCallback2, DialogClickHandler,
         * TaggedCallback, DisplaySettingsDispatcher, CheckedChangeListener) for list, dialog and switch rows.
         */
        @JvmStatic
        fun onToggleChanged(row: SettingItem.ToggleSettingEntry, fragment: SettingsFragment, checked: Boolean?): Any {
            fragment.prefs.edit().putBoolean(row.stableId, checked == true).apply()
            fragment.render()
            return Unit
        }

        /** A switch whose tag names its preference. */
        @JvmStatic
        fun onSwitchChecked(fragment: SettingsFragment, button: CompoundButton, checked: Boolean) {
            val key = button.tag as? String ?: return
            fragment.prefs.edit().putBoolean(key, checked).apply()
            fragment.render()
        }

        /** A multi-choice row: the tapped option joins or leaves the picked set. */
        @JvmStatic
        fun onSetOptionSelected(fragment: SettingsFragment, picked: Set<*>, option: String?): Any {
            @Suppress("UNCHECKED_CAST")
            (picked as? MutableSet<Any?>)?.let { if (!it.remove(option)) it.add(option) }
            fragment.render()
            return Unit
        }

        /** The Wi-Fi Direct group's credentials, shown so they can be typed on the phone; OK copies them. */
        @JvmStatic
        fun onCredentialsOptionSelected(fragment: SettingsFragment, credentials: P2pCredentials, value: String?): Any {
            MaterialAlertDialogBuilder(fragment.requireContext(), R.style.DarkAlertDialog)
                .setMessage("${credentials.networkName}\n${credentials.passphrase}" + (credentials.bssid?.let { "\n$it" } ?: ""))
                .setPositiveButton(android.R.string.copy) { dialog, which -> onP2pCredentialsConfirmed(fragment, credentials, dialog, which) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
            return Unit
        }

        @JvmStatic
        fun onP2pCredentialsConfirmed(fragment: SettingsFragment, credentials: P2pCredentials, dialog: DialogInterface, which: Int) =
            onTextDialogClick(fragment.requireContext(), "${credentials.networkName} ${credentials.passphrase}", dialog, which)

        /** A text dialog's copy button: the text goes to the clipboard. */
        @JvmStatic
        fun onTextDialogClick(context: Context, text: String, dialog: DialogInterface, which: Int) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text))
            dialog.dismiss()
        }

        /** A settings file picked from a list: its settings are imported. */
        @JvmStatic
        fun onFileChosen(fragment: SettingsFragment, file: File, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            fragment.importSettings(Uri.fromFile(file))
        }

        /** The preflight report's action: with location services off, their settings page opens. */
        @JvmStatic
        fun onPreflightReportAction(fragment: SettingsFragment, report: PreflightReport, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            if (report.locationServicesOff) fragment.startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }

        /** A picked choice: its value is stored under its key. */
        @JvmStatic
        fun onOptionChosen(fragment: SettingsFragment, choices: Array<SettingsChoice>, dialog: DialogInterface, which: Int) {
            onChoiceSelected(fragment, choices[which], dialog)
        }

        /** A list dialog whose entries are actions: the picked one runs. */
        @JvmStatic
        fun onListItemChosen(fragment: SettingsFragment, actions: ArrayList<*>, dialog: DialogInterface, which: Int) =
            onItemListChosen(fragment, actions, dialog, which)

        @JvmStatic
        fun onItemListChosen(fragment: SettingsFragment, actions: List<*>, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            (actions[which] as? Function0<*>)?.invoke()
            fragment.render()
        }

        /** A list row: its labels offered with the current one checked; the pick redraws the list. */
        private fun offer(fragment: SettingsFragment, labels: List<String>, current: Int): Any {
            fragment.showChoice(R.string.settings_title, labels, current) { fragment.render() }
            return Unit
        }

        @JvmStatic
        fun onWifiRadioTypeSelected(fragment: SettingsFragment, types: ArrayList<*>, current: WifiRadioType, value: String?): Any =
            offer(fragment, types.map { it.toString() }, types.indexOf(current))

        @JvmStatic
        fun onListItemSelected(values: ArrayList<*>, fragment: SettingsFragment, labels: ArrayList<*>, value: String?): Any =
            offer(fragment, labels.map { it.toString() }, labels.indexOf(value))

        /** Also the entry rows of SettingsPrefCallback and SettingsFragmentAction2, whose entries come as a plain list. */
        @JvmStatic
        fun onEnumEntrySelected(entries: List<*>, fragment: SettingsFragment, labels: Array<String>, value: String?): Any =
            offer(fragment, labels.toList(), labels.indexOf(value))

        /** A list row whose current option comes by position (SettingsItemCallback): its labels offered, that one checked. */
        @JvmStatic
        fun onOptionPicked(fragment: SettingsFragment, labels: Array<String>, current: Int, value: String?): Any =
            offer(fragment, labels.toList(), current)

        @JvmStatic
        fun handleEnumChoice(fragment: SettingsFragment, labels: Array<String>, current: Int, entries: EnumEntries<*>, value: String?): Any =
            offer(fragment, labels.toList(), current)

        @JvmStatic
        fun handleListChoice(fragment: SettingsFragment, labels: Array<String>, values: List<*>, current: Int, value: String?): Any =
            offer(fragment, labels.toList(), current)

        /** A density row: the densities offered by label; the pick is stored as the projection dpi. */
        @JvmStatic
        fun handleDensityChoice(fragment: SettingsFragment, labels: Array<String>, densities: ArrayList<*>, current: Int, value: String?): Any {
            fragment.showChoice(R.string.dpi_title, labels.toList(), densities.indexOf(current)) { index ->
                fragment.prefs.edit().putInt("dpi", (densities[index] as Number).toInt()).apply()
                fragment.render()
            }
            return Unit
        }

        /** A string row's new value (SettingsDispatchFunction): stored under the row's key, and the rows show it. */
        @JvmStatic
        fun onStringChosen(fragment: SettingsFragment, key: String, value: String?): Any {
            fragment.prefs.edit().putString(key, value).apply()
            fragment.render()
            return Unit
        }

        /** DispatchRunnable2 kind 9: shows the new rows, then puts the list back where the saved scroll state had it. */
        @JvmStatic
        fun applyListUpdate(scrollState: Parcelable?, fragment: SettingsFragment, rows: List<SettingItem>) {
            fragment.adapter.submitList(rows)
            SettingsListFragment.restoreState(scrollState, fragment)
        }

        /** The Cancel buttons of this list's dialogs (DialogClickListener3 kinds 3 and 4) close the dialog and change nothing. */
        @JvmStatic
        fun onSettingsOptionClick(dialog: DialogInterface, which: Int) = dialog.dismiss()

        @JvmStatic
        fun onSettingsDialogClick(dialog: DialogInterface, which: Int) = dialog.dismiss()

        /** DeferredAction kind 11: the picked choice is stored under its preference, the dialog closes and the rows show it. */
        @JvmStatic
        fun onChoiceSelected(fragment: SettingsFragment, choice: unnamed.SettingsChoice, dialog: DialogInterface): Any {
            val editor = fragment.prefs.edit()
            when (val value = choice.value) {
                is Boolean -> editor.putBoolean(choice.key, value)
                is Int -> editor.putInt(choice.key, value)
                is Long -> editor.putLong(choice.key, value)
                else -> editor.putString(choice.key, value?.toString())
            }
            editor.apply()
            dialog.dismiss()
            fragment.render()
            return Unit
        }

        /**
         * SettingsClickListener2's pick from an enum's entries: the connection mode row builds mode 3, stored by name
         * (native Android Auto is then checked for); no row builds modes 0 to 2, which make the same pick.
         */
        @JvmStatic
        fun onDialogOption3(which: Int, entries: EnumEntries<*>, dialog: DialogInterface, fragment: SettingsFragment) {
            dialog.dismiss()
            val mode = entries[which] as ConnectionMode2
            fragment.prefs.edit().putString("wifi-connection-mode", mode.name).apply()
            fragment.render()
            if (mode == ConnectionMode2.NATIVE) fragment.checkNativeAa()
        }

        @JvmStatic
        fun onDialogOption0(which: Int, entries: EnumEntries<*>, dialog: DialogInterface, fragment: SettingsFragment) =
            onDialogOption3(which, entries, dialog, fragment)

        @JvmStatic
        fun onDialogOption1(which: Int, entries: EnumEntries<*>, dialog: DialogInterface, fragment: SettingsFragment) =
            onDialogOption3(which, entries, dialog, fragment)

        @JvmStatic
        fun onDialogOption2(which: Int, entries: EnumEntries<*>, dialog: DialogInterface, fragment: SettingsFragment) =
            onDialogOption3(which, entries, dialog, fragment)

        /** The position of value among a choice dialog's values, the item it shows checked; -1 when absent. */
        @JvmStatic
        fun checkedIndex(fragment: SettingsFragment, values: Array<String>, value: String): Int = values.indexOf(value)

        private const val KEY_ADVANCED = "settings-show-advanced"
        private const val KEY_RAIL_COLLAPSED = "settings-rail-collapsed"
        /** How long the setup QR dialog asks the service for its network before it shows why there is no QR. */
        private const val SETUP_QR_WAIT_MS = 15_000L
        /** The categories that only the advanced tier shows. */
        private val ADVANCED_CATEGORIES = setOf("moreFeatures", "debug")

        /** The last report of the external Bluetooth module probe (StartZbtProbe writes it). */
        @Volatile
        @JvmStatic
        var zbtProbeResult: String? = null
    }
}
