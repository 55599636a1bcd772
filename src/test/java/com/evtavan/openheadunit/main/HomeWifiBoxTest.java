/*
 * In the automatic mode on the phone's hotspot, home's Car Wi-Fi box shows the joined network
 * with its band and signal, and tells when Wi-Fi is off.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.evtavan.openheadunit.StartApp;
import com.welt.openheadunit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeWifiBoxTest {

    @Test
    public void boxShowsNetworkBandAndSignalThenWifiOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartApp.madeUpDevice(context);
        Activity activity = StartApp.launch(context);
        TextView line = activity.findViewById(R.id.home_wifi_line);
        assertEquals("CarNet · 5 GHz · 80%", line.getText().toString());

        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        HomeFragment home = (HomeFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_content);
        home.renderHome();
        assertEquals(context.getString(R.string.home_wifi_off), line.getText().toString());
        // Home left started would go on following the process-wide connection stage in later tests.
        StartApp.launched.pause().stop().destroy();
    }
}
