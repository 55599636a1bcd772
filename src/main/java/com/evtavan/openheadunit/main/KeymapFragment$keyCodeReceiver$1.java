/*
 * KeymapFragment's receiver of ACTION_KEYPRESS, the broadcast that every car key source sends
 * (KeyLogUtils.broadcastKey, MediaSessionCallback) with the KeyEvent under "event" and its source
 * under "route". While the fragment learns a key, the first key going down is handed to it.
 */
package com.evtavan.openheadunit.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import unnamed.AppLog;

public final class KeymapFragment$keyCodeReceiver$1 extends BroadcastReceiver {
    public static final String ACTION_KEYPRESS = "com.welt.openheadunit.ACTION_KEYPRESS";

    private final KeymapFragment fragment;

    public KeymapFragment$keyCodeReceiver$1(KeymapFragment fragment) {
        this.fragment = fragment;
    }

    /** One extra of the broadcast as "name=value", for the log line. */
    public static String handleKeyCode(Intent intent, String key) {
        Bundle extras = intent.getExtras();
        return key + "=" + (extras != null ? extras.get(key) : null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        StringBuilder line = new StringBuilder("KeymapFragment: key broadcast");
        if (extras != null) {
            for (String key : extras.keySet()) line.append(' ').append(handleKeyCode(intent, key));
        }
        AppLog.info(line.toString());
        KeyEvent event = intent.getParcelableExtra("event");
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            fragment.onKeyLearned(event.getKeyCode());
        }
    }
}
