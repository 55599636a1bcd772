/*
 * A native wireless failure that the session recorded shows on the main screen as a banner
 * with its remedy, and the banner's dismiss button hides it.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtavan.openheadunit.StartApp;
import com.welt.openheadunit.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import unnamed.NativeAaFailure2;
import unnamed.SessionRecorder;

@RunWith(RobolectricTestRunner.class)
public class ConnectionIssueBannerTest {
    @After
    public void closeHome() {
        StartApp.closeLaunched();
    }


    @Test
    public void recordedFailureShowsItsRemedyUntilDismissed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("settings", 0).edit().putString("wifi-connection-mode", "NATIVE").apply();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.NEARBY_WIFI_DEVICES");
        Activity activity = StartApp.launch(context);
        View banner = activity.findViewById(R.id.connection_issue_banner);
        assertEquals(View.GONE, banner.getVisibility());

        SessionRecorder.start(context, NativeAaFailure2.WIFI_DIRECT_STACK_STUCK);
        StartApp.settle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        String[] lines = context.getResources().getStringArray(R.array.connection_issue_banner);
        assertEquals(lines[NativeAaFailure2.WIFI_DIRECT_STACK_STUCK.ordinal()],
                ((TextView) activity.findViewById(R.id.connection_issue_text)).getText().toString());

        activity.findViewById(R.id.connection_issue_dismiss).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        MainActivity.dismissedIssues.clear();
    }
}
