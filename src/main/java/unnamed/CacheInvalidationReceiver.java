/*
 * Broadcast receiver that clears AppDrawerFragment's cache through its companion on every intent
 * it receives; it ignores the context and the intent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtavan.openheadunit.main.AppDrawerFragment;

public final class CacheInvalidationReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        AppDrawerFragment.Companion.invalidateCache();
    }
}
