/*
 * With the helper's Nearby strategy, home's Wi-Fi tile opens the nearby-device picker, which
 * searches until discovery finds a phone, then shows the count; the phone tapped is asked of the
 * service (ACTION_NEARBY_CONNECT) and the picker closes.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;

import com.evtavan.openheadunit.StartApp;
import com.welt.openheadunit.R;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.DiscoveredEndpoint;
import unnamed.NearbyClient;

@RunWith(RobolectricTestRunner.class)
public class NearbyPickerTest {

    @Test
    public void wifiTileShowsFoundPhonesAndTheTappedOneIsConnected() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartApp.madeUpDevice(context);
        context.getSharedPreferences("settings", 0).edit().putString("wifi-connection-mode", "HELPER")
                .putString("helper-connection-strategy", "NEARBY_DEVICES").commit();
        NearbyClient.endpoints.setValue(Collections.emptyList());
        Activity activity = StartApp.launch(context);
        activity.findViewById(R.id.wifi_button).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(context.getString(R.string.searching), title.getText().toString());

        NearbyClient.endpoints.setValue(List.of(new DiscoveredEndpoint("E7", "Pixel")));
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.nearby_device_found), title.getText().toString());
        TextView hint = dialog.findViewById(R.id.nearbyHint);
        assertEquals(context.getString(R.string.select_nearby_device) + " (1)", hint.getText().toString());
        // The hint reads against the dialog's surface.
        int surface = MaterialColors.getColor(dialog.getContext(), com.google.android.material.R.attr.colorSurface, 0);
        assertTrue(ColorUtils.calculateContrast(hint.getCurrentTextColor(), surface) >= 4.5);

        ListView list = dialog.findViewById(R.id.nearbyList);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!"com.example.openheadunit.ACTION_NEARBY_CONNECT".equals(started.getAction())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals("E7", started.getStringExtra("extra_endpoint_id"));
        assertFalse(dialog.isShowing());
        NearbyClient.endpoints.setValue(Collections.emptyList());
        StartApp.launched.pause().stop().destroy();
    }
}
