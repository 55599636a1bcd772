package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import com.welt.openheadunit.R;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import unnamed.AppSettings;

/** Settings > Customization: a picked picture is decoded through Glide, kept in the app's files, named in its row and drawn on home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomBackgroundTest {

    @Test
    public void pickedImageIsDecodedThroughGlideAndKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File picked = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_START_SCREEN, R.id.customizationFragment);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        String title = context.getString(R.string.custom_background);
        SettingsScreensTest.row(activity, title).performClick();
        Intent request = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        AppSettings settings = new AppSettings(context);
        for (int i = 0; i < 500 && settings.preferences().getString("custom-background-path", null) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        String path = settings.preferences().getString("custom-background-path", null);
        assertNotNull("background kept", path);
        Bitmap kept;
        try (FileInputStream in = new FileInputStream(path)) {
            kept = BitmapFactory.decodeStream(in);
        }
        // Glide scales it to the screen's bound (at least 1920), keeping its 4:3 shape.
        assertTrue(kept.getWidth() >= 1920);
        assertEquals(kept.getWidth() * 3, kept.getHeight() * 4);
        assertEquals(Color.BLUE, kept.getPixel(10, 10));
        ShadowLooper.idleMainLooper();
        TextView value = SettingsScreensTest.row(activity, title).findViewById(R.id.setting_value);
        assertEquals("custom_home_bg.png", value.getText().toString());

        // Home, started anew as the picker's broadcast recreates it, draws the picture behind its pages.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        ShadowLooper.idleMainLooper();
        View pages = home.getSupportFragmentManager().findFragmentById(R.id.main_content).requireView();
        assertEquals(Color.BLUE, ((BitmapDrawable) pages.getBackground()).getBitmap().getPixel(10, 10));
        // Home left started would go on following the process-wide connection stage in later tests.
        controller.pause().stop().destroy();
    }
}
