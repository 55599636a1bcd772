/*
 * A VPN that carries no traffic: while it is up, IPv4 of other apps on this unit goes to a dead
 * interface, so a phone's Android Auto sees no competing internet route. It is started by
 * HeadUnitUtils2.startVpnService with a request id and an exclude-self flag, and stopped through
 * stop() or stopService. The user's VPN consent is Android's; without it establish() gives null
 * and the service stops itself.
 */
package com.evtavan.openheadunit.aap;

import unnamed.AppLog;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.IOException;

public final class DummyVpnService extends VpnService {
    public static volatile DummyVpnService instance;
    public ParcelFileDescriptor tunnel;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String requestId = intent != null ? intent.getStringExtra("vpn_start_request") : null;
        AppLog.info("VpnControl: start request " + requestId);
        boolean excludeSelf = intent != null && intent.getBooleanExtra("exclude_self", false);
        instance = this;
        closeTunnel();
        try {
            Builder builder = new Builder().setSession("OpenHeadUnit").addAddress("10.254.0.2", 32).addRoute("0.0.0.0", 0);
            if (excludeSelf) {
                builder.addDisallowedApplication(getPackageName());
            }
            this.tunnel = builder.establish();
        } catch (Exception e) {
            AppLog.error("VpnControl: could not establish the dummy VPN: " + e.getMessage());
        }
        if (this.tunnel == null) {
            AppLog.warn("VpnControl: no VPN consent; the dummy VPN stays down");
            stop();
        }
        return START_NOT_STICKY;
    }

    /** Closes the interface and stops the service. */
    public void stop() {
        closeTunnel();
        if (instance == this) {
            instance = null;
        }
        stopSelf();
    }

    private void closeTunnel() {
        ParcelFileDescriptor fd = this.tunnel;
        this.tunnel = null;
        if (fd != null) {
            try {
                fd.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void onDestroy() {
        closeTunnel();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
