/*
 * Keeps a record of which intents currently bind to this service, so the rest of the app can tell
 * whether a projection client is attached. A bind carrying the claim-embedded-window action gets a
 * Messenger whose messages are handled on the main looper; any other bind gets a plain local
 * Binder. The static embeddedWindows list, the volatile bound flag and the observers set are
 * shared process-wide. They are reset when the last claim binding goes away or when the service is
 * destroyed.
 */
package com.evtavan.openheadunit.aap;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.WeakHashMap;

import unnamed.MessageHandler;

public final class EmbeddedProjectionHostService extends Service {
    public static final ArrayList embeddedWindows;
    public static final Set observers;
    public static final Handler mainHandler;
    public static volatile boolean bound;
    public final LinkedHashSet boundIntents = new LinkedHashSet();
    public final Binder localBinder = new Binder();
    public final Messenger messenger = new Messenger(
            new Handler(Looper.getMainLooper(), new MessageHandler(this, 2)));

    static {
        embeddedWindows = new ArrayList();
        // The set has weak keys, so an observer that is no longer referenced elsewhere drops out
        // without being removed.
        observers = Collections.newSetFromMap(new WeakHashMap<>());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** Returns true if any currently bound intent is a claim for the embedded window. */
    public final boolean hasClaimIntent() {
        Iterator it = boundIntents.iterator();
        while (it.hasNext()) {
            if (java.util.Objects.equals(((Intent.FilterComparison) it.next()).getIntent().getAction(), "com.evtavan.openheadunit.ACTION_CLAIM_EMBEDDED_WINDOW"))
                return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Throws NullPointerException on a null intent before anything is recorded.
        intent.getClass();
        // FilterComparison compares intents by filterEquals and ignores extras, so equivalent
        // intents share one entry.
        boundIntents.add(new Intent.FilterComparison(intent));
        bound = true;
        if (java.util.Objects.equals(intent.getAction(), "com.evtavan.openheadunit.ACTION_CLAIM_EMBEDDED_WINDOW")) {
            IBinder binder = messenger.getBinder();
            binder.getClass();
            return binder;
        }
        return localBinder;
    }

    @Override
    public void onDestroy() {
        boundIntents.clear();
        embeddedWindows.clear();
        bound = false;
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        intent.getClass();
        boundIntents.add(new Intent.FilterComparison(intent));
        bound = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        // START_NOT_STICKY: after stopping itself, the service is not restarted by the system.
        return 2;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        intent.getClass();
        boundIntents.remove(new Intent.FilterComparison(intent));
        // bound stays true while any other intent is still recorded.
        bound = !boundIntents.isEmpty();
        if (!hasClaimIntent())
            embeddedWindows.clear();
        // Returning true makes the system call onRebind, not onBind, for a later bind with the
        // same intent.
        return true;
    }
}
