/*
 * Settings > Wi-Fi scan: the "pause Wi-Fi scans during projection" switch and its status line.
 * The view is built in code inside a LimitedWidthLayout. The switch saves the "enabled" flag
 * through CheckedChangeListener (kind 4), render shows WifiScanManager's summary for its state,
 * and SuspendTask2 (kind 11) follows the manager's state while the view lives, as does Shizuku's
 * arrival. Clicking the status line offers the FYT setup (CompositeAction kind 10) on a FYT unit
 * whose Shizuku is installed but stopped, and otherwise asks Shizuku for its permission when the
 * summary asks for it.
 */
package com.evtavan.openheadunit.connection.wifi.scan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;

import com.welt.openheadunit.R;

import rikka.shizuku.Shizuku;
import unnamed.CheckedChangeListener;
import unnamed.CompositeAction;
import unnamed.CoroutineUtil;
import unnamed.FytShizuku;
import unnamed.LimitedWidthLayout;
import unnamed.SuspendTask2;
import unnamed.WifiScanManager;

public final class WifiScanSettingsFragment extends Fragment {
    /** The request code of the Shizuku permission asked from the status line. */
    public static final int PERMISSION_REQUEST = 7316;

    public Switch toggle;
    public TextView summary;
    /** A late-initialised status line for the FYT authorisation and recovery progress; gone until used. */
    public TextView progress;
    /** Set while a recovery or authorisation runs; the switch is disabled meanwhile. */
    public boolean busy;
    public boolean authorizing;
    /** Set while render moves the switch, so CheckedChangeListener saves nothing then. */
    public boolean ignoreCheckedChange;
    /**
     * Shizuku coming up changes what the status line asks for (start it, allow this app) while the
     * manager's state stays the same, so its arrival renders the screen again.
     */
    private final Shizuku.OnBinderReceivedListener shizukuArrival = this::render;

    public int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LimitedWidthLayout root = new LimitedWidthLayout(requireContext(), this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(24), dp(16), dp(24), dp(16));
        toggle = new Switch(requireContext());
        toggle.setText(R.string.wifi_scan_title);
        toggle.setOnCheckedChangeListener(new CheckedChangeListener(this, 4));
        summary = new TextView(requireContext());
        summary.setOnClickListener(v -> onSummaryClicked());
        progress = new TextView(requireContext());
        progress.setVisibility(View.GONE);
        root.addView(toggle);
        root.addView(summary);
        root.addView(progress);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WifiScanManager.init(requireContext());
        render();
        Shizuku.addBinderReceivedListener(shizukuArrival);
        CoroutineUtil.launch(3, null, LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), new SuspendTask2(this, null, 11));
    }

    @Override
    public void onDestroyView() {
        Shizuku.removeBinderReceivedListener(shizukuArrival);
        super.onDestroyView();
    }

    /** Shows the saved switch and the manager's summary; does nothing once the view is gone. */
    public void render() {
        if (toggle == null || getView() == null) {
            return;
        }
        ignoreCheckedChange = true;
        toggle.setChecked(WifiScanManager.isScanEnabledInPrefs());
        ignoreCheckedChange = false;
        toggle.setEnabled(!busy && !authorizing && WifiScanManager.context != null);
        summary.setText(WifiScanManager.context == null ? R.string.wifi_scan_summary_unsupported
                : WifiScanManager.getSummaryResId(true, false));
    }

    /** Recomputes the manager's state, which re-renders through the state collector. */
    public void refreshScanResults() {
        WifiScanManager.updateState();
        render();
    }

    /** Offers the FYT setup when it can start a stopped Shizuku, else goes on as the dialog's confirm. */
    public void onSummaryClicked() {
        if (WifiScanManager.isShizukuInstalled() && !WifiScanManager.isShizukuRunning()
                && FytShizuku.INSTANCE.isSupported(requireContext())) {
            new CompositeAction(10, requireContext(), this).invoke();
            return;
        }
        onDialogConfirmed();
    }

    /** Asks Shizuku for its permission when it runs without granting it; the answer updates the state. */
    public void onDialogConfirmed() {
        if (WifiScanManager.isShizukuRunning() && !WifiScanManager.isShizukuReady() && !Shizuku.isPreV11()) {
            Shizuku.requestPermission(PERMISSION_REQUEST);
        }
        refreshScanResults();
    }

    /** Starts a system settings screen, false when no activity handles the intent. */
    public boolean tryStartActivity(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Runs the work off the main thread, then clears authorizing and renders again on it. */
    public void runAsync(Runnable work) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                work.run();
            } finally {
                main.post(() -> {
                    authorizing = false;
                    render();
                });
            }
        }, "wifi-scan-authorize").start();
    }
}
