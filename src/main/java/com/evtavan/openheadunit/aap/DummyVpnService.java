/*
 * The dummy VPN kept up during an Android Auto session: a VPN interface that routes IPv4 nowhere,
 * so the unit's other apps stay off the network the phone shares. Each start carries a request id
 * (vpn_start_request) from HeadUnitUtils2.startVpnService; only the newest one is served.
 * exclude_self keeps this app outside the VPN. stop closes the interface and ends the service.
 */
package com.evtavan.openheadunit.aap;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import unnamed.AppLog;
import unnamed.HeadUnitUtils2;
import unnamed.VpnSession;

public final class DummyVpnService extends VpnService {
    public static volatile DummyVpnService instance;

    public ParcelFileDescriptor tunnel;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        String request = intent != null ? intent.getStringExtra("vpn_start_request") : null;
        VpnSession session = HeadUnitUtils2.vpnSession;
        synchronized (session) {
            if (request == null || !request.equals(session.currentRequest)) {
                AppLog.info("VpnControl: ignoring a stale VPN start request");
                return START_NOT_STICKY;
            }
            session.pendingRequest = null;
        }
        if (tunnel != null) {
            return START_NOT_STICKY;
        }
        Builder builder = new Builder().setSession("OpenHeadUnit").addAddress("10.255.255.1", 32).addRoute("0.0.0.0", 0);
        if (intent.getBooleanExtra("exclude_self", false)) {
            try {
                builder.addDisallowedApplication(getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        try {
            tunnel = builder.establish();
            AppLog.info(tunnel != null ? "VpnControl: dummy VPN is up" : "VpnControl: no VPN consent, dummy VPN not started");
        } catch (Exception e) {
            AppLog.error("VpnControl: dummy VPN failed (" + e.getMessage() + ")");
        }
        if (tunnel == null) {
            session.release(request);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    public void stop() {
        ParcelFileDescriptor open = tunnel;
        tunnel = null;
        if (open != null) {
            try {
                open.close();
            } catch (Exception e) {
            }
        }
        stopSelf();
    }

    @Override
    public void onRevoke() {
        stop();
    }

    @Override
    public void onDestroy() {
        stop();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
