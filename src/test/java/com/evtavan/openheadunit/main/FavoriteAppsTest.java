/*
 * A tap on an empty favourite slot opens the app drawer as a picker; the picked app is pinned
 * to that slot, which then shows its label, and a tap on the slot launches the app. A long press
 * on a filled slot opens its action dialog, whose Remove row empties the slot.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtavan.openheadunit.StartApp;
import com.welt.openheadunit.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoriteAppsTest {
    @After
    public void closeHome() {
        StartApp.closeLaunched();
    }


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

    @Test
    public void longPressOnAFilledSlotOffersRemove() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartApp.addApp(context, "com.example.maps", "Maps");
        new unnamed.AppSettings(context).preferences().edit()
                .putString(HomeFragment.KEY_FAVORITES, FavoriteAppsPolicy.INSTANCE.encode(FavoriteAppsPolicy.INSTANCE.place(
                        FavoriteAppsPolicy.INSTANCE.decode(""), 0, new FavoriteTarget.App("com.example.maps")))).commit();
        MainActivity activity = (MainActivity) StartApp.launch(context);

        activity.findViewById(R.id.favorite_slot_1).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Maps", ((TextView) dialog.findViewById(R.id.home_actions_title)).getText().toString());
        ViewGroup rows = dialog.findViewById(R.id.home_actions_list);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        StartApp.settle();

        assertFalse(dialog.isShowing());
        TextView label = activity.findViewById(R.id.favorite_slot_1).findViewById(R.id.favorite_label);
        assertEquals(context.getString(R.string.home_favorite_empty), label.getText().toString());
    }
}
