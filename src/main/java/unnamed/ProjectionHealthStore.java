/*
 * Builds a ProjectionHealthSnapshot. It reads session history and the last dismissed action from a
 * private "projection-health" preferences file. It adds the current codec, renderer, resolution
 * and dpi from AppSettings, plus a resolution chosen from the screen's pixel size. This method
 * only reads.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

public final class ProjectionHealthStore {
    public final Context context;
    public final SharedPreferences prefs;

    public ProjectionHealthStore(Context context) {
        this.context = context;
        // The application context is used, so the same file opens whichever Context is passed.
        // Mode 0 is MODE_PRIVATE.
        this.prefs = context.getApplicationContext().getSharedPreferences("projection-health", 0);
    }

    public ProjectionHealthSnapshot loadSnapshot(AppSettings appSettings) {
        List sessions;
        VideoOption videoOption;
        int sessionCount;
        SharedPreferences sharedPreferences = this.prefs;
        String stored = sharedPreferences.getString("sessions", "");
        if (stored == null) {
            stored = "";
        }
        // The stored text is split into lines, and each entry is decoded by
        // NetworkPayloadCodec into the session list.
        kotlin.sequences.Sequence lineSequence = kotlin.text.StringsKt.lineSequence(stored);
        NetworkPayloadCodec networkPayloadCodec = new NetworkPayloadCodec(24);
        sessions = kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.mapNotNull(lineSequence, networkPayloadCodec));
        int count = sharedPreferences.getInt("session-count", 0);
        String dismissedName = sharedPreferences.getString("dismissed-action", null);
        if (dismissedName != null) {
            Object parsed;
            // A stored name that matches no VideoOption constant throws here. It becomes an error
            // result and then a null option, not a crash.
            try {
                parsed = VideoOption.valueOf(dismissedName);
            } catch (Throwable t) {
                parsed = new ErrorResult2(t);
            }
            sessionCount = count;
            videoOption = parsed instanceof ErrorResult2 ? null : (VideoOption) parsed;
        } else {
            sessionCount = count;
            videoOption = null;
        }
        int dismissedAt = sharedPreferences.getInt("dismissed-at", 0);
        String videoCodec = appSettings.getVideoCodec();
        RendererType rendererType = appSettings.getRenderer();
        int resolutionId = appSettings.getResolutionId();
        VideoResolution fromId = ConverterFactory.fromId(resolutionId);
        // A resolution id that fromId does not recognise falls back to AUTO.
        VideoResolution videoResolution2 = fromId == null ? VideoResolution.AUTO : fromId;
        int dpi = appSettings.getDpi();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int sdkInt = Build.VERSION.SDK_INT;
        Context context = this.context;
        // On API 30 and later, a null display leaves the metrics at 0, and 0x0 is passed on. From
        // 17 to 29, real metrics include system bars. Older versions use getMetrics, which leaves
        // them out.
        if (sdkInt >= 30) {
            Display display = context.getDisplay();
            if (display != null) {
                display.getRealMetrics(displayMetrics);
            }
        } else if (sdkInt >= 17) {
            Object systemService = context.getSystemService("window");
            ((WindowManager) systemService).getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            Object systemService2 = context.getSystemService("window");
            ((WindowManager) systemService2).getDefaultDisplay().getMetrics(displayMetrics);
        }
        VideoResolution chooseDeviceResolution = UiCompat.chooseDeviceResolution(displayMetrics.widthPixels, displayMetrics.heightPixels);
        return new ProjectionHealthSnapshot(sessions, sessionCount, videoOption, dismissedAt, videoCodec, rendererType, videoResolution2, dpi, chooseDeviceResolution);
    }
}
