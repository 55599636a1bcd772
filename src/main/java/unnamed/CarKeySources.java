/*
 * The car's own key sources, one per kind of head unit (Roadrover media broadcasts, Topway TWUtil,
 * Ola dash volume, FYT toolkit, Dynavin MCU, QF util_service, Dongfeng logcat): start switches on
 * each one
 * that this unit supports, stop switches them all off again. AapService runs them for its
 * lifetime, so the keys reach the phone while a session can run.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class CarKeySources {
    static final List<DynavinOwner> running = new ArrayList<>();

    public static List<DynavinOwner> all() {
        List<DynavinOwner> sources = new ArrayList<>();
        sources.add(new CarKeyReceiver());
        sources.add(new CarTopwayReceiver());
        sources.add(new OlaVolumeReceiver());
        sources.add(new DeferredTask());
        sources.add(new DynavinKeyReceiver());
        sources.add(new QfKeyReceiver());
        sources.add(new CarKeyManager());
        return sources;
    }

    public static synchronized void start(Context context) {
        if (!running.isEmpty()) {
            return;
        }
        for (DynavinOwner source : all()) {
            try {
                if (source.isSupported(context)) {
                    source.startListening(context);
                    running.add(source);
                }
            } catch (RuntimeException e) {
                AppLog.warn("CarKeySources: " + source.getClass().getSimpleName() + " could not start: " + e.getMessage());
            }
        }
        AppLog.info("CarKeySources: " + running.size() + " key source(s) on");
    }

    public static synchronized void stop() {
        for (DynavinOwner source : running) {
            source.stopListening();
        }
        running.clear();
    }
}
