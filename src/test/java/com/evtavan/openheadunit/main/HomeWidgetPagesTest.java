/*
 * A long press on home adds a widget page in front of it and opens the widget picker; the
 * chosen widget is bound and hosted on the new page, and a long press on it removes it. The
 * one-time hint over idle home spotlights that area until its Got it button closes it for good; a
 * screen that replaces home (the app drawer) takes it away with home.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.evtavan.openheadunit.StartApp;
import unnamed.AppSettings;
import unnamed.HomePagesHintView;
import com.welt.openheadunit.R;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class HomeWidgetPagesTest {
    @After
    public void closeHome() {
        StartApp.closeLaunched();
    }


    @Test
    public void longPressAddsAPageThatHostsThePickedWidget() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        clock.providerInfo = new ActivityInfo();
        clock.providerInfo.packageName = "com.example.clock";
        clock.providerInfo.name = "com.example.clock.ClockWidget";
        clock.providerInfo.nonLocalizedLabel = "Clock";
        clock.providerInfo.applicationInfo = new ApplicationInfo();
        clock.initialLayout = android.R.layout.simple_list_item_1;
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(context));
        widgets.addInstalledProvider(clock);
        widgets.setAllowedToBindAppWidgets(true);
        MainActivity activity = (MainActivity) StartApp.launch(context);

        activity.findViewById(R.id.main_buttons_container).performLongClick();
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        StartApp.settle();

        HomePager pager = (HomePager) activity.findViewById(R.id.main_buttons_container).getParent();
        assertEquals(2, pager.getChildCount());
        assertEquals(0, pager.getCurrentPage());
        ViewGroup cell = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        HomeWidgetHostView hosted = (HomeWidgetHostView) cell.getChildAt(0);
        assertEquals(clock.provider, hosted.getAppWidgetInfo().provider);

        hosted.getOnLongPress().invoke();
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        assertEquals(1, page.getChildCount());
    }

    @Test
    public void pagesHintShowsOnceOverIdleHomeUntilGotIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_APP_WIDGETS, true);
        MainActivity activity = (MainActivity) StartApp.launch(context);
        StartApp.settle();

        HomeFragment home = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = (HomeFragment) f;
        }
        HomePagesHintView hint = home.getPagesHint();
        assertNotNull(hint);
        assertEquals(activity.findViewById(android.R.id.content), hint.getParent());

        // The app drawer replaces home: the hint goes with home's view, and comes back with home.
        home.openAppDrawer(null);
        StartApp.settle();
        assertNull(hint.getParent());
        activity.getSupportFragmentManager().popBackStackImmediate();
        StartApp.settle();
        hint = home.getPagesHint();
        assertNotNull(hint);

        hint.findViewById(R.id.home_pages_hint_got_it).performClick();
        assertNull(hint.getParent());
        assertTrue(new AppSettings(context).preferences().getBoolean(HomeFragment.KEY_PAGES_HINT_SHOWN, false));
        home.maybeShowPagesHint();
        assertNull(home.getPagesHint());
    }
}
