/*
 * The start command (README, "Start"): starts the app the way its host does, under Robolectric.
 * The launcher activity is resolved from the manifest's MAIN/LAUNCHER filter and started with the
 * real App, on a made-up head unit (1024x600 landscape, in the automatic mode on the phone's hotspot
 * "CarNet", 5 GHz). -Dscreen=Name then opens a screen by class name (an Activity is started from the
 * launcher, a Fragment replaces home), -Dstage=NAME sets that connection stage, as the connection code does. The texts on the
 * screen are printed and the screen is saved as target/start-<screen>.png.
 * Not a test: surefire runs it only when asked (mvn -o test -Dtest=StartApp).
 */
package com.evtavan.openheadunit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welt.openheadunit.R;

import com.evtavan.openheadunit.main.OnboardingActivity;
import unnamed.AppSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ConnectStage;
import unnamed.WifiDirectState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        madeUpDevice(context);
        Activity activity = launch(context);
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            activity = open(activity, screen);
        }
        String stage = System.getProperty("stage", "");
        if (!stage.isEmpty()) {
            WifiDirectState.setState(ConnectStage.valueOf(stage));
        }
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + (screen.isEmpty() ? "" : " / " + screen));
        printTexts(root);
        save(root, new File("target/start-" + (screen.isEmpty() ? "home" : screen) + ".png"));
    }

    /**
     * The process-wide connect stage and session flags as a test found them. A test that changes
     * them (itself or through the app) runs the returned Runnable in its @After, so that no later
     * test starts from its stage.
     */
    public static Runnable connectStateKeeper() {
        Object stage = WifiDirectState.state.getValue();
        Boolean projecting = com.evtavan.openheadunit.aap.AapService.projectionActiveState.getValue();
        Boolean scanning = com.evtavan.openheadunit.aap.AapService.scanInProgress.getValue();
        return () -> {
            closeLaunched();
            WifiDirectState.state.setValue(stage);
            com.evtavan.openheadunit.aap.AapService.projectionActiveState.setValue(projecting);
            com.evtavan.openheadunit.aap.AapService.scanInProgress.setValue(scanning);
        };
    }

    /** Ends the home a test launched: left started, it would go on following the process-wide connect stage in later tests. */
    public static void closeLaunched() {
        if (launched != null && !launched.get().isDestroyed()) launched.pause().stop().destroy();
    }

    /** Lets work handed to background threads come back to the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lays out a list at the screen's size and taps its first row. */
    public static void tapFirstRow(View list) {
        list.measure(1024, 600);
        list.layout(0, 0, 1024, 600);
        ((ViewGroup) list).getChildAt(0).performClick();
    }

    /** A head unit with app widgets, joined to the phone's hotspot "CarNet", with two apps installed. */
    public static void madeUpDevice(Context context) {
        context.getSharedPreferences("settings", 0).edit().putString("helper-connection-strategy", "PHONE_HOTSPOT").apply();
        addApp(context, "com.example.maps", "Maps");
        addApp(context, "com.example.music", "Music");
        Shadows.shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_APP_WIDGETS, true);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadow = Shadows.shadowOf(info);
        shadow.setSSID("CarNet");
        shadow.setFrequency(5180);
        shadow.setRssi(-60);
        shadow.setNetworkId(1);
        Shadows.shadowOf(wifi).setConnectionInfo(info);
    }

    /** Installs an app with a launcher activity. */
    public static void addApp(Context context, String packageName, String label) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager pm = Shadows.shadowOf(context.getPackageManager());
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        pm.addIntentFilterForActivity(component, filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER));
        pm.getInternalMutablePackageInfo(packageName).applicationInfo.nonLocalizedLabel = label;
    }

    static IntentFilter filter(String action, String category) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        return filter;
    }

    /** Resolves the launcher activity from the manifest and starts it as the launcher would. */
    public static Activity launch(Context context) throws Exception {
        // The made-up head unit has been through onboarding.
        new AppSettings(context).preferences().edit().putBoolean(OnboardingActivity.COMPLETE_KEY, true).commit();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        Intent intent = main.setClassName(context, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        launched = Robolectric.buildActivity(type, intent).setup();
        // The splash waits and then fades before home shows.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return launched.get();
    }

    /** The controller of the activity that launch started last, so that a test can destroy it. */
    public static ActivityController<? extends Activity> launched;

    /** Opens a screen named by class: an Activity started from the current one, or a Fragment shown in place of home. */
    static Activity open(Activity from, String screen) throws Exception {
        Class<?> type;
        try {
            type = Class.forName(screen);
        } catch (ClassNotFoundException e) {
            type = Class.forName("com.evtavan.openheadunit.main." + screen);
        }
        if (Activity.class.isAssignableFrom(type)) {
            from.startActivity(new Intent(from, type));
            Intent started = Shadows.shadowOf(from).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> activityType = (Class<? extends Activity>) type;
            return Robolectric.buildActivity(activityType, started).setup().get();
        }
        FragmentActivity host = (FragmentActivity) from;
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, (Fragment) type.getDeclaredConstructor().newInstance())
                .addToBackStack(screen).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    static void save(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
