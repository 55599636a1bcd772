/*
 * The app drawer opened from home lists the installed apps, a tap launches one, and a package
 * change (through the CacheInvalidationReceiver that App registers) drops the cached list so it is read
 * again.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavan.openheadunit.StartApp;
import com.welt.openheadunit.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppDrawerTest {
    @After
    public void closeHome() {
        StartApp.closeLaunched();
    }


    @Test
    public void drawerListsLaunchesAndRefreshesOnPackageChange() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The catalog cache is process-wide; start from none, as after a fresh start.
        AppDrawerFragment.Companion.invalidateCache();
        StartApp.addApp(context, "com.example.maps", "Maps");
        MainActivity activity = (MainActivity) StartApp.launch(context);
        activity.findViewById(R.id.sidebar_apps_button).performClick();
        StartApp.settle();

        RecyclerView list = activity.findViewById(R.id.app_drawer_list);
        StartApp.tapFirstRow(list);
        assertEquals(1, list.getAdapter().getItemCount());
        Intent launched = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.maps", launched.getComponent().getPackageName());

        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")));
        StartApp.settle();
        assertNull(AppDrawerCache.INSTANCE.getCachedApps());
    }
}
