/*
 * The scan-control user service that Shizuku runs for the app in its own process (SystemProbe kind
 * 5 names it; WifiScanManager binds it and talks to it through WifiScanControlProxy). It answers
 * the four calls of "com.evtavan.openheadunit.IWifiScanControl": 1 readState(mode), 2 apply(token,
 * id, mode, original), 3 restore(id, mode, original) and 4 renew(id). Modes 1 and 2 pause scans
 * through the global setting wifi_scan_always_enabled (read as 0 or 1, paused at 0); modes 3 and 4
 * have no value to read (-1) and pause them by forcing Wi-Fi low-latency mode. A pause is a lease
 * of its id: it is undone when the client's token dies, and a mode 4 lease also when it is not
 * renewed for ten minutes. Every change goes through writeState, which runs the shell command with
 * the rights that Shizuku gives the process.
 */
package com.evtavan.openheadunit.connection.wifi.scan;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.jvm.functions.Function2;
import unnamed.TransportCallbackAdapter;

public final class WifiScanUserService extends Binder {
    private static final String DESCRIPTOR = "com.evtavan.openheadunit.IWifiScanControl";
    /** The transaction that Shizuku sends when it unbinds a user service for good. */
    private static final int DESTROY = 16777115;
    private static final long LEASE_MS = 600000L;

    /** A pause that is held: how to undo it, and when a mode 4 lease was last renewed. */
    private static final class Lease {
        final int mode;
        final int original;
        final IBinder token;
        final IBinder.DeathRecipient onDeath;
        long renewedAt = SystemClock.elapsedRealtime();

        Lease(int mode, int original, IBinder token, IBinder.DeathRecipient onDeath) {
            this.mode = mode;
            this.original = original;
            this.token = token;
            this.onDeath = onDeath;
        }
    }

    private final Map<String, Lease> leases = new HashMap<>();
    /** writeState as a callback: the leases undo themselves through it. */
    private final Function2 writer = new TransportCallbackAdapter(this);
    private final Timer timer = new Timer("wifi_scan_control", true);

    public WifiScanUserService() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                expireLeases();
            }
        }, 60000L, 60000L);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == DESTROY) {
            restoreAll();
            System.exit(0);
            return true;
        }
        if (code < 1 || code > 4) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        int result;
        switch (code) {
            case 1:
                result = readState(data.readInt());
                break;
            case 2:
                result = apply(data.readStrongBinder(), data.readString(), data.readInt(), data.readInt()) ? 1 : 0;
                break;
            case 3:
                result = restore(data.readString(), data.readInt(), data.readInt()) ? 1 : 0;
                break;
            default:
                result = renew(data.readString()) ? 1 : 0;
                break;
        }
        reply.writeNoException();
        reply.writeInt(result);
        return true;
    }

    /** Modes 1 and 2 give the setting's 0 or 1 (-2 when it cannot be read); modes 3 and 4 give -1. */
    public int readState(int mode) {
        if (mode == 1 || mode == 2) {
            String value = run("settings get global wifi_scan_always_enabled");
            try {
                return value == null ? -2 : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return value.trim().equals("null") ? 0 : -2;
            }
        }
        return -1;
    }

    /** Pauses scans for the mode and holds the pause for id until restore, the token's death or, for mode 4, a missed renewal. */
    public synchronized boolean apply(IBinder token, String id, int mode, int original) {
        if (id == null || mode < 1 || mode > 4) {
            return false;
        }
        IBinder.DeathRecipient onDeath = () -> restore(id, mode, original);
        try {
            if (token != null) {
                token.linkToDeath(onDeath, 0);
            }
        } catch (RemoteException e) {
            return false;
        }
        Lease previous = leases.put(id, new Lease(mode, original, token, onDeath));
        if (previous != null && previous.token != null) {
            previous.token.unlinkToDeath(previous.onDeath, 0);
        }
        writer.invoke(mode, 0);
        return mode > 2 || readState(mode) == 0;
    }

    /** Puts the original value back for the mode and drops id's lease. */
    public synchronized boolean restore(String id, int mode, int original) {
        Lease lease = id == null ? null : leases.remove(id);
        if (lease != null && lease.token != null) {
            lease.token.unlinkToDeath(lease.onDeath, 0);
        }
        writer.invoke(mode, original);
        return mode > 2 || readState(mode) == original;
    }

    /** Keeps id's lease alive; false when no such lease is held. */
    public synchronized boolean renew(String id) {
        Lease lease = id == null ? null : leases.get(id);
        if (lease == null) {
            return false;
        }
        lease.renewedAt = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Sets the mode's scan state: for modes 1 and 2 the setting's value, for modes 3 and 4 low-latency
     * mode forced on at 0 (scans paused) and off for any other value.
     */
    public void writeState(int mode, int value) {
        if (mode == 1 || mode == 2) {
            run("settings put global wifi_scan_always_enabled " + value);
        } else if (mode == 3 || mode == 4) {
            run("cmd wifi force-low-latency-mode " + (value == 0 ? "enabled" : "disabled"));
        }
    }

    private synchronized void expireLeases() {
        long now = SystemClock.elapsedRealtime();
        for (Map.Entry<String, Lease> entry : new HashMap<>(leases).entrySet()) {
            Lease lease = entry.getValue();
            if (lease.mode == 4 && now - lease.renewedAt >= LEASE_MS) {
                restore(entry.getKey(), lease.mode, lease.original);
            }
        }
    }

    private synchronized void restoreAll() {
        for (Map.Entry<String, Lease> entry : new HashMap<>(leases).entrySet()) {
            restore(entry.getKey(), entry.getValue().mode, entry.getValue().original);
        }
    }

    /** Runs a shell command and gives its output, or null when it could not run or failed. */
    private static String run(String command) {
        try {
            Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[256];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.append(new String(buffer, 0, n));
                }
            }
            return process.waitFor() == 0 ? out.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
