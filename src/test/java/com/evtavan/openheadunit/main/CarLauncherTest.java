/*
 * Settings > "Use as the car's Home app" enables the Home alias and asks the system for the
 * home role; a role dialog that closes at once without it opens the Home settings instead.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.welt.openheadunit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CarLauncherTest {

    @Test
    public void carLauncherRowAsksForHomeRoleThenOpensHomeSettings() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_HOME);
        Intent open = new Intent(context, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_START_SCREEN, R.id.settingsFragment);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();

        SettingsScreensTest.row(activity, context.getString(R.string.setting_car_launcher)).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, "com.evtavan.openheadunit.CarLauncherAlias")));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.app.role.action.REQUEST_ROLE", request.getAction());

        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
