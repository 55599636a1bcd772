/*
 * A3: a tap on an empty favourite slot opens the app drawer as a picker; the picked app is pinned
 * to that slot, which then shows its label, and a tap on the slot launches the app.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evtavan.openheadunit.StartApp;
import com.welt.openheadunit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FavoriteAppsTest {

    @Test
    public void emptySlotPicksAnAppThatItThenLaunches() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppDrawerFragment.Companion.invalidateCache();
        StartApp.addApp(context, "com.example.maps", "Maps");
        MainActivity activity = (MainActivity) StartApp.launch(context);
        activity.findViewById(R.id.favorite_slot_2).performClick();
        StartApp.settle();

        StartApp.tapFirstRow(activity.findViewById(R.id.app_drawer_list));
        StartApp.settle();

        TextView label = activity.findViewById(R.id.favorite_slot_2).findViewById(R.id.favorite_label);
        assertEquals("Maps", label.getText().toString());
        activity.findViewById(R.id.favorite_slot_2).performClick();
        Intent launched = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.maps", launched.getComponent().getPackageName());
    }
}
