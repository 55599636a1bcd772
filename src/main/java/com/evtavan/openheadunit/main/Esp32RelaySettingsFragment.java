/*
 * Builds a settings screen for pairing an ESP32 Bluetooth relay, whose options live in an
 * Esp32RelayStore's SharedPreferences under the keys enabled, name, address and
 * end_aa_on_disconnect. Every change ends in refresh or renderRows, which rebuild the whole row
 * list from those preferences, the scanning flag, the found map and Esp32RelayManager.state. A
 * scan goes through requestScan, which gathers runtime permissions, then startScan, whose device
 * callback fills the found map; choosing a found row saves the device and calls beginPairing.
 * onViewCreated must run first, because it creates the store and scanner the handlers need and
 * installs the manager's static status sink, which onDestroyView removes.
 */
package com.evtavan.openheadunit.main;

import kotlin.text.StringsKt;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavan.openheadunit.main.settings.SettingItem;
import com.evtavan.openheadunit.main.settings.SettingsAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.welt.openheadunit.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.core.content.ContextCompat;
import unnamed.BranchedFunction;
import unnamed.DispatchCallback2;
import unnamed.Diagnostics;
import unnamed.Esp32RelayManager;
import unnamed.Status2;
import unnamed.Esp32RelayStore;
import unnamed.GattClient;
import unnamed.KeyLogUtils;
import unnamed.MultiCallbackAdapter;
import unnamed.GattUuids;
import unnamed.RelaySettingsAction;
import unnamed.StringUtils;
import unnamed.SwitchTask;
import unnamed.TaggedCallback;
import kotlin.Unit;
import unnamed.ViewClickRouter;

public final class Esp32RelaySettingsFragment extends Fragment {
    /**
     * Created in onViewCreated; handlers that reach it while it is null throw through
     * throwUninitialized instead of skipping.
     */
    private GattClient scanner;
    private Esp32RelayStore store;
    /**
     * Set by startScan and cleared by onScanFinished, select and disabling; it only switches the
     * scan row's label between scanning and the scan action.
     */
    private boolean scanning;
    /**
     * Maps a device address to its trimmed advertised name. Insertion order keeps rows in
     * discovery order, and keying by address means a device seen again updates its name instead of
     * adding a second row.
     */
    private final LinkedHashMap<String, String> found = new LinkedHashMap<>();
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created.
     */
    private final ActivityResultLauncher permissionLauncher = registerForActivityResult(
        new ActivityResultContracts.RequestMultiplePermissions(), new MultiCallbackAdapter(this, 3));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return KeyLogUtils.inflateView(inflater, R.layout.fragment_esp32_relay, container, false);
    }

    @Override
    public void onDestroyView() {
        // Stops any running scan so its callbacks stop refreshing, and detaches the static sink so
        // this view's adapter is no longer referenced. The scanner can be null here if
        // onViewCreated left early.
        GattClient scanner = this.scanner;
        if (scanner != null) {
            scanner.stopScan();
        }
        Esp32RelayManager.relayStatusSink = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On an unsupported SDK the screen closes before store and scanner exist, so none of the
        // handlers below may run in that case.
        if (!Esp32RelayManager.isSdkSupported()) {
            leave();
            return;
        }
        Context context = requireContext();
        store = new Esp32RelayStore(context);
        scanner = new GattClient(requireContext());
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        SettingsAdapter adapter = new SettingsAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        recycler.setAdapter(adapter);
        ViewClickRouter navigationOnClickListener = new ViewClickRouter(this, 11);
        ((MaterialToolbar) view.findViewById(R.id.toolbar)).setNavigationOnClickListener(navigationOnClickListener);
        OnBackPressedDispatcher onBackPressedDispatcher = requireActivity().getOnBackPressedDispatcher();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // The callback is bound to the view lifecycle owner, so it goes away with the view; until
        // then, back navigation takes the same path as the toolbar arrow.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Esp32RelaySettingsFragment.this.leave();
            }
        };
        onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback);
        // The sink sits in a static manager field, so only the most recently created view holds
        // it. It is dispatched once with the current state before the first full render.
        DispatchCallback2 sink = new DispatchCallback2(16, adapter, this);
        Esp32RelayManager.relayStatusSink = sink;
        sink.invoke(Esp32RelayManager.state);
        renderRows(adapter, this);
    }

    private final boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == 0;
    }

    /**
     * navigateUp returns false when there is no destination to pop, and it throws when no
     * NavController is attached; in both cases the whole activity finishes.
     */
    private final void leave() {
        try {
            if (!FragmentKt.findNavController(this).navigateUp()) {
                requireActivity().finish();
            }
        } catch (Exception ex) {
            requireActivity().finish();
        }
    }

    /**
     * Returns quietly when the view is gone, the recycler is missing or its adapter is not a
     * SettingsAdapter, so late scan callbacks after teardown change nothing.
     */
    private final void refresh() {
        View root = getView();
        if (root == null) {
            return;
        }
        RecyclerView recycler = (RecyclerView) root.findViewById(R.id.recycler_view);
        if (recycler == null) {
            return;
        }
        RecyclerView.Adapter current = recycler.getAdapter();
        androidx.recyclerview.widget.ListAdapter adapter2;
        if (current instanceof SettingsAdapter) {
            adapter2 = (SettingsAdapter) current;
        } else {
            adapter2 = null;
        }
        if (adapter2 == null) {
            return;
        }
        adapter2.submitList((List) rows());
    }

    /**
     * Reads every preference again on each call; the store must already exist. The device label
     * falls back from name to address to the none text, so a blank name with address "AA:BB" shows
     * "AA:BB".
     */
    private final List<SettingItem> rows() {
        ArrayList<SettingItem> list = new ArrayList<>();
        Esp32RelayStore relayStore = store;
        boolean enabled;
        if (relayStore != null) {
            enabled = relayStore.prefs.getBoolean("enabled", false);
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        relayStore = store;
        String label;
        if (relayStore != null) {
            label = relayStore.prefs.getString("name", null);
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        // A blank stored value is treated the same as a missing one.
        if (label == null || StringsKt.isBlank(label)) {
            label = null;
        }
        if (label == null) {
            relayStore = store;
            if (relayStore != null) {
                label = relayStore.prefs.getString("address", null);
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("store");
                throw null;
            }
            if (label == null || StringsKt.isBlank(label)) {
                label = null;
            }
        }
        relayStore = store;
        String address;
        if (relayStore != null) {
            address = relayStore.prefs.getString("address", null);
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        boolean hasAddress = address != null && !StringsKt.isBlank(address);
        SettingItem.ToggleSettingEntry enabledEntry;
        enabledEntry = new SettingItem.ToggleSettingEntry("esp32RelayEnabled", R.string.esp32_relay_enabled, Integer.valueOf(R.string.esp32_relay_enabled_summary), enabled, true, null, null, null, Integer.valueOf(R.string.esp32_relay_enabled_help), new RelaySettingsAction(this, 1));
        list.add(enabledEntry);
        if (label == null) {
            label = getString(R.string.esp32_relay_none);
        }
        String savedNotice = getString(R.string.esp32_relay_saved_notice, new Object[] {label});
        SettingItem.InfoBanner savedBanner = new SettingItem.InfoBanner("esp32RelaySaved", R.string.esp32_relay_saved_device, savedNotice);
        list.add(savedBanner);
        String status;
        // While the relay is disabled the status always reads idle, whatever phase the manager
        // reports.
        if (enabled) {
            status = statusText();
        } else {
            status = getString(R.string.esp32_relay_phase_idle);
        }
        String statusNotice = getString(R.string.esp32_relay_status_notice, new Object[] {status});
        SettingItem.InfoBanner statusBanner = new SettingItem.InfoBanner("esp32RelayStatus", R.string.esp32_relay_status, statusNotice);
        list.add(statusBanner);
        String action = getString(scanning ? R.string.esp32_relay_scanning : R.string.esp32_relay_scan_action);
        SettingItem.SettingEntry entry;
        // The scan row is enabled only while the relay is enabled; requestScan checks the same
        // flag again.
        entry = new SettingItem.SettingEntry("esp32RelayScan", R.string.esp32_relay_scan, action, null, null, enabled, null, null, new RelaySettingsAction(this, 2));
        list.add(entry);
        // Found devices are listed only when enabled, and each row key carries the address, so
        // every device gets a distinct row.
        if (enabled) {
            for (Map.Entry<String, String> device : found.entrySet()) {
                String deviceAddress = device.getKey();
                String deviceName = device.getValue();
                String key = KeyLogUtils.concatStrings("esp32Relay-", deviceAddress);
                TaggedCallback onSelect = new TaggedCallback(this, deviceAddress, deviceName, 2);
                list.add(new SettingItem.SettingEntry(key, R.string.esp32_relay_found_device, deviceAddress, deviceName, null, true, null, null, onSelect));
            }
        }
        list.add(new SettingItem.CategoryHeader("esp32RelayPairing", R.string.esp32_relay_pairing_header));
        list.add(new SettingItem.InfoBanner("esp32RelayPairingSteps", R.string.esp32_relay_pairing_steps, null));
        String pairLabel = getString(R.string.esp32_relay_pair_value);
        // Pairing and forgetting both need the relay enabled and a non-blank saved address.
        boolean canPair = enabled && hasAddress;
        entry = new SettingItem.SettingEntry("esp32RelayPair", R.string.esp32_relay_pair, pairLabel, null, null, canPair, null, null, new RelaySettingsAction(this, 3));
        list.add(entry);
        relayStore = store;
        boolean disconnectEnabled;
        if (relayStore != null) {
            disconnectEnabled = relayStore.prefs.getBoolean("end_aa_on_disconnect", false);
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        SettingItem.ToggleSettingEntry endAaEntry;
        // The end-AA toggle shows its saved value but can be changed only while the relay is
        // enabled.
        endAaEntry = new SettingItem.ToggleSettingEntry("esp32RelayEndAaOnDisconnect", R.string.esp32_relay_end_aa_on_disconnect, Integer.valueOf(R.string.esp32_relay_end_aa_on_disconnect_summary), disconnectEnabled, enabled, null, null, null, Integer.valueOf(R.string.esp32_relay_end_aa_on_disconnect_description), new RelaySettingsAction(this, 4));
        list.add(endAaEntry);
        String forgetLabel = getString(R.string.esp32_relay_forget_value);
        boolean forgetEnabled = enabled && hasAddress;
        entry = new SettingItem.SettingEntry("esp32RelayForget", R.string.esp32_relay_forget, forgetLabel, null, null, forgetEnabled, null, null, new RelaySettingsAction(this, 0));
        list.add(entry);
        return list;
    }

    /**
     * apply writes to disk in the background but updates the in-memory preferences at once, so the
     * refresh at the end already sees the new flag. Disabling also stops the scan, drops found
     * devices and resets the manager, and the manager is then initialized in both cases.
     */
    private static final Unit onEnabledChanged(Esp32RelaySettingsFragment fragment, boolean checked) {
        Esp32RelayStore relayStore = fragment.store;
        if (relayStore != null) {
            relayStore.prefs.edit().putBoolean("enabled", checked).apply();
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        if (!checked) {
            GattClient scanner = fragment.scanner;
            if (scanner != null) {
                scanner.stopScan();
                fragment.scanning = false;
                fragment.found.clear();
                Esp32RelayManager.reset();
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("scanner");
                throw null;
            }
        }
        Esp32RelayManager.initialize(fragment.requireContext());
        fragment.refresh();
        return Unit.INSTANCE;
    }

    private static final Unit onScanRequested(Esp32RelaySettingsFragment fragment, String it) {
        fragment.requestScan();
        return Unit.INSTANCE;
    }

    public static final Unit onDeviceSelected(Esp32RelaySettingsFragment fragment, String address, String name, String it) {
        fragment.select(address, name);
        return Unit.INSTANCE;
    }

    /**
     * Starts pairing again with whatever device is saved, without running a new scan.
     */
    private static final Unit onReconnect(Esp32RelaySettingsFragment fragment, String it) {
        Esp32RelayManager manager = Esp32RelayManager.INSTANCE;
        Context context = fragment.requireContext();
        manager.beginPairing(context);
        fragment.refresh();
        return Unit.INSTANCE;
    }

    private static final Unit onEndAaChanged(Esp32RelaySettingsFragment fragment, boolean checked) {
        Esp32RelayStore relayStore = fragment.store;
        if (relayStore != null) {
            relayStore.prefs.edit().putBoolean("end_aa_on_disconnect", checked).apply();
            // Re-initializes the manager after the flag changes, in the same way as toggling
            // enabled.
            Esp32RelayManager.initialize(fragment.requireContext());
            fragment.refresh();
            return Unit.INSTANCE;
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("store");
            throw null;
        }
    }

    private static final Unit onForgetDevice(Esp32RelaySettingsFragment fragment, String it) {
        Esp32RelayStore relayStore = fragment.store;
        if (relayStore != null) {
            // Clears both the address and the name, so rows falls back to the none label and the
            // pair and forget rows become disabled.
            relayStore.prefs.edit().remove("address").remove("name").apply();
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        Esp32RelayManager.reset();
        fragment.found.clear();
        fragment.refresh();
        return Unit.INSTANCE;
    }

    /**
     * Does nothing while the relay is disabled. On API 31 and above the scan and connect Bluetooth
     * permissions are checked; fine location is checked on every version. If nothing is missing
     * the scan starts at once, otherwise only the missing permissions are requested.
     */
    private final void requestScan() {
        Esp32RelayStore relayStore = store;
        if (relayStore != null) {
            if (!relayStore.prefs.getBoolean("enabled", false)) {
                return;
            }
            ArrayList<String> missing = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= 31) {
                if (!granted("android.permission.BLUETOOTH_SCAN")) {
                    missing.add("android.permission.BLUETOOTH_SCAN");
                }
                if (!granted("android.permission.BLUETOOTH_CONNECT")) {
                    missing.add("android.permission.BLUETOOTH_CONNECT");
                }
            }
            if (!granted("android.permission.ACCESS_FINE_LOCATION")) {
                missing.add("android.permission.ACCESS_FINE_LOCATION");
            }
            if (missing.isEmpty()) {
                startScan();
                return;
            }
            permissionLauncher.launch(missing.toArray(new String[0]));
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("store");
            throw null;
        }
    }

    /**
     * Ignored while disabled. The address is trimmed and upper-cased with Locale.ROOT, so "
     * aa:bb:cc:dd:ee:ff " is stored as "AA:BB:CC:DD:EE:FF", while the name is stored as given.
     */
    private final void select(String address, String name) {
        Esp32RelayStore relayStore = store;
        if (relayStore == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        if (!relayStore.prefs.getBoolean("enabled", false)) {
            return;
        }
        relayStore = store;
        if (relayStore == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        SharedPreferences.Editor editor = relayStore.prefs.edit();
        String trimmed;
        String normalized;
        if (address != null && (trimmed = StringsKt.trim((CharSequence) address).toString()) != null) {
            normalized = trimmed.toUpperCase(Locale.ROOT);
        } else {
            normalized = null;
        }
        // A null address puts null, which SharedPreferences treats as removing the key.
        editor.putString("address", normalized).apply();
        relayStore = store;
        if (relayStore == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("store");
            throw null;
        }
        relayStore.prefs.edit().putString("name", name).apply();
        // Removes the entry by the raw address, which is the same key onDeviceFound used.
        found.remove(address);
        GattClient scanner = this.scanner;
        if (scanner == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("scanner");
            throw null;
        }
        // The scan is stopped and the flag cleared before pairing starts, and then the list is
        // redrawn once.
        scanner.stopScan();
        scanning = false;
        Esp32RelayManager manager = Esp32RelayManager.INSTANCE;
        Context context = requireContext();
        manager.beginPairing(context);
        refresh();
    }

    private final void startScan() {
        Esp32RelayStore relayStore = store;
        if (relayStore != null) {
            if (!relayStore.prefs.getBoolean("enabled", false)) {
                return;
            }
            // The flag is set and old results are cleared, then the list is redrawn before the
            // scan starts, so the label changes and stale rows disappear right away.
            scanning = true;
            found.clear();
            refresh();
            GattClient scanner = this.scanner;
            if (scanner != null) {
                BranchedFunction onFound = new BranchedFunction(this, 3);
                SwitchTask onFinished = new SwitchTask(this, 12);
                scanner.scan(onFound, onFinished);
                return;
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("scanner");
                throw null;
            }
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("store");
            throw null;
        }
    }

    private final String statusText() {
        Status2 state = Esp32RelayManager.state;
        // Relies on the declaration order of the phase enum; reordering its constants changes
        // which text each phase gets. Phases 0 and 4 share the idle text, and phase 3 puts
        // state.detail into the failed text.
        int ordinal = state.phase.ordinal();
        String label;
        switch (ordinal) {
            case 0:
            case 4:
                label = getString(R.string.esp32_relay_phase_idle);
                return label;
            case 1:
                label = getString(R.string.esp32_relay_phase_connecting);
                return label;
            case 2:
                label = getString(R.string.esp32_relay_phase_ready);
                return label;
            case 3:
                return getString(R.string.esp32_relay_phase_failed, new Object[] {state.detail});
            case 5:
                label = getString(R.string.esp32_relay_phase_pairing);
                return label;
            default:
                Diagnostics.failNoBranch();
                return null;
        }
    }

    private static final Unit onDeviceFound(Esp32RelaySettingsFragment fragment, BluetoothDevice device, String name) {
        // A null name becomes empty, and an empty name is never listed.
        String trimmed = name != null ? StringsKt.trim((CharSequence) name).toString() : null;
        String candidate = "";
        if (trimmed == null) {
            trimmed = "";
        }
        String retrimmed = StringsKt.trim((CharSequence) trimmed).toString();
        if (retrimmed != null) {
            candidate = retrimmed;
        }
        // Only devices advertising the relay setup name are listed.
        boolean setupDevice = candidate.length() == 0 ? false : StringUtils.startsWith(candidate, true, "OpenHU-BT-Relay-Setup");
        if (!setupDevice) {
            return Unit.INSTANCE;
        }
        fragment.found.put(device.getAddress(), trimmed);
        fragment.refresh();
        return Unit.INSTANCE;
    }

    public static final Unit onScanFinished(Esp32RelaySettingsFragment fragment) {
        // Only the flag changes; the found devices stay listed after the scan ends.
        fragment.scanning = false;
        fragment.refresh();
        return Unit.INSTANCE;
    }

    public static final Unit bindRows(SettingsAdapter adapter, Esp32RelaySettingsFragment fragment, Status2 it) {
        renderRows(adapter, fragment);
        return Unit.INSTANCE;
    }

    /**
     * Shared by the initial render and each relay state dispatch; the state argument is ignored
     * because rows reads Esp32RelayManager.state directly.
     */
    private static final void renderRows(SettingsAdapter adapter, Esp32RelaySettingsFragment fragment) {
        adapter.submitList(fragment.rows());
    }

    private static final void goBack(Esp32RelaySettingsFragment fragment, View it) {
        fragment.leave();
    }

    /**
     * The scan starts only when no result value is false. An empty result map leaves the flag true
     * and also starts it, and startScan still checks that the relay is enabled.
     */
    public static final void onPermissionsResult(Esp32RelaySettingsFragment fragment, Map result) {
        Collection values = result.values();
        boolean fallback = true;
        if (values != null) {
            if (values.isEmpty()) {
                values = null;
            }
            if (values != null) {
                Iterator iterator = values.iterator();
                while (iterator.hasNext()) {
                    if (!(boolean) iterator.next()) {
                        fallback = false;
                        break;
                    }
                }
            }
        }
        if (!fallback) {
            return;
        }
        fragment.startScan();
    }

    // Entry points used by the callback classes created for the lambdas above.
    public static Unit handleRelayState(SettingsAdapter adapter, Esp32RelaySettingsFragment fragment, Status2 state) {
        return bindRows(adapter, fragment, state);
    }

    public static Unit handleReconnect(Esp32RelaySettingsFragment fragment, String it) {
        return onReconnect(fragment, it);
    }

    public static Unit handleEndAaChanged(Esp32RelaySettingsFragment fragment, boolean checked) {
        return onEndAaChanged(fragment, checked);
    }

    public static void handleNavigationClick(Esp32RelaySettingsFragment fragment, View view) {
        goBack(fragment, view);
    }

    public static Unit handleForget(Esp32RelaySettingsFragment fragment, String it) {
        return onForgetDevice(fragment, it);
    }

    public static Unit handleEnabledChanged(Esp32RelaySettingsFragment fragment, boolean checked) {
        return onEnabledChanged(fragment, checked);
    }

    public static Unit handleScanRequest(Esp32RelaySettingsFragment fragment, String it) {
        return onScanRequested(fragment, it);
    }

    public static Unit handleDeviceFound(Esp32RelaySettingsFragment fragment, BluetoothDevice device, String name) {
        return onDeviceFound(fragment, device, name);
    }

    public static void handlePermissionResult(Esp32RelaySettingsFragment fragment, Map result) {
        onPermissionsResult(fragment, result);
    }

    public static Unit handleScanFinished(Esp32RelaySettingsFragment fragment) {
        return onScanFinished(fragment);
    }

    public static Unit handleDeviceSelected(Esp32RelaySettingsFragment fragment, String address, String name, String it) {
        return onDeviceSelected(fragment, address, name, it);
    }
}
