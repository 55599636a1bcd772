/*
 * The app starts from its launcher entry to the home screen, which shows the primary card for
 * the allowed transports and the connection stage, and AapService is started once home has drawn.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.evtavan.openheadunit.StartApp;
import com.evtavan.openheadunit.aap.AapService;
import com.welt.openheadunit.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import unnamed.ConnectStage;
import unnamed.WifiDirectState;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
    /** The connect stage this test's session or stage change leaves is put back after it. */
    private final Runnable connectState = StartApp.connectStateKeeper();

    @After
    public void putConnectStateBack() {
        connectState.run();
    }

    @Test
    public void launcherStartsHomeWithCardPillAndService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("settings", 0).edit().putString("connection-modes", "wifi,self").apply();
        Activity activity = StartApp.launch(context);

        TextView title = activity.findViewById(R.id.home_primary_title);
        assertEquals(context.getString(R.string.home_title_wifi_ready), title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.usb_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.splash_overlay).getVisibility());

        // A Wi-Fi stage reaches home's card, which tells it, so the pill holds it back.
        WifiDirectState.setState(ConnectStage.SEARCHING);
        StartApp.settle();
        TextView subtitle = activity.findViewById(R.id.home_primary_subtitle);
        assertEquals(context.getString(R.string.stage_searching), subtitle.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.stage_pill).getVisibility());

        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(AapService.class.getName(), service.getComponent().getClassName());
    }

    /** The home palette comes from HomeUiHelper: a custom Wi-Fi colour fills the card of a Wi-Fi home by day. */
    @Test
    public void customConnectionColourPaintsTheCard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("settings", 0).edit().putString("connection-modes", "wifi")
                .putInt("custom-wifi-button-color", 0xFFAA2200).apply();
        Activity activity = StartApp.launch(context);

        GradientDrawable card = (GradientDrawable) activity.findViewById(R.id.home_primary_card).getBackground();
        assertEquals(0xFFAA2200, card.getColor().getDefaultColor());
        TextView title = activity.findViewById(R.id.home_primary_title);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
    }
}
