package com.evtavan.openheadunit.main;

import static com.evtavan.openheadunit.main.SettingsScreensTest.row;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welt.openheadunit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppSettings;

/** The night window's dialog, answered through the first commit's DialogClickHandler2, stores both times. */
@RunWith(RobolectricTestRunner.class)
public class NightWindowDialogTest {
    @Test
    public void theWindowDialogStoresStartAndEnd() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = new AppSettings(context).preferences();
        prefs.edit().putInt(DarkModeFragment.KEY_SOURCE, DarkModeFragment.SOURCE_TIME).apply();
        Intent intent = new Intent(context, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_START_SCREEN, R.id.darkModeFragment);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        row(activity, context.getString(R.string.night_start_time)).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText("20:30");
        fields.get(1).setText("06:15");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("20:30", prefs.getString("night-start-time", null));
        assertEquals("06:15", prefs.getString("night-end-time", null));
    }

    private static void collect(android.view.View view, java.util.List<EditText> into) {
        if (view instanceof EditText) into.add((EditText) view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
    }
}
