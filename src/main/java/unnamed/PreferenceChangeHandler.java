/*
 * Reacts to shared-preference changes, and type decides both what target is and how a key is
 * handled. Type 0 treats target as an AapService and, for keys in a few known groups, launches a
 * ServiceActionCoroutine with a distinct action code on the service's scope. Type 1 launches one
 * action for every change. Any other type treats target as a ScreenConfigSync and refreshes its
 * view for layout-related keys.
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.evtavan.openheadunit.aap.AapService;

public final class PreferenceChangeHandler implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Object target;
    /**
     * Selects the branch in onSharedPreferenceChanged, so the target must be of the class that
     * branch casts to or the cast fails.
     */
    public final int type;

    public PreferenceChangeHandler(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        switch (this.type) {
            case 0:
                AapService aapService = (AapService) this.target;
                CoroutineScope scopeWrapper = aapService.scope;
                // Each group test compares the hash first and only then calls equals, so a key
                // whose hash collides must still match exactly; a null key skips every group in
                // this branch.
                if (str != null) {
                    int hashCode = str.hashCode();
                    if (hashCode != -770893779
                            ? hashCode != 355542058 ? hashCode == 669064367 && str.equals("aux-display-id")
                            : str.equals("aux-output") : str.equals("aux-display-enabled")) {
                        // All three auxiliary display keys share action 6.
                        CoroutineUtil.launch(3, null, scopeWrapper, new ServiceActionCoroutine(6, null, aapService));
                    }
                }
                // These checks are separate ifs rather than else-ifs, but their keys all differ,
                // so one key launches at most one action.
                if (str != null && str.hashCode() == 953129322 && str.equals("sync-media-session-aa-metadata")) {
                    kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
                    CoroutineUtil.launch(2, kotlinx.coroutines.Dispatchers.getMain(), scopeWrapper, new ServiceActionCoroutine(7, null, aapService));
                }
                if (str != null) {
                    int hashCode = str.hashCode();
                    if (hashCode != 856608699
                            ? hashCode != 994687684 ? hashCode == 2075274033 && str.equals("log-capture-enabled")
                            : str.equals("log-source") : str.equals("log-level")) {
                        // The logging keys use action 8 on Dispatchers.IO, while the metadata,
                        // volume and launcher groups pass Dispatchers.Main.
                        CoroutineUtil.launch(2, kotlinx.coroutines.Dispatchers.getIO(), scopeWrapper, new ServiceActionCoroutine(8, null, aapService));
                    }
                }
                if (str != null) {
                    int hashCode = str.hashCode();
                    if (hashCode != -813049731
                            ? hashCode != -521216339 ? hashCode == 2083397111 && str.equals("assistant-volume-offset")
                            : str.equals("navigation-volume-offset") : str.equals("media-volume-offset")) {
                        kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
                        CoroutineUtil.launch(2, kotlinx.coroutines.Dispatchers.getMain(), scopeWrapper, new ServiceActionCoroutine(9, null, aapService));
                    }
                }
                if (str != null && str.hashCode() == 1617620355 && str.equals("enable-car-launcher")) {
                    kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
                    CoroutineUtil.launch(2, kotlinx.coroutines.Dispatchers.getMain(), scopeWrapper, new ServiceActionCoroutine(10, null, aapService));
                    return;
                }
                return;
            case 1:
                AapService service = (AapService) this.target;
                // Type 1 never looks at the key, so every change, including one with a null key,
                // launches action 2.
                CoroutineUtil.launch(3, null, service.scope, new ServiceActionCoroutine(2, null, service));
                return;
            default:
                ScreenConfigSync screenConfigSync = (ScreenConfigSync) this.target;
                View view = screenConfigSync.view;
                // A null key bypasses the filter below and always forces a refresh; a non-null key
                // must be one of the listed layout keys or the method returns.
                if (str != null) {
                    switch (str) {
                        case "display-size-preset":
                        case "video-fit-mode":
                        case "dpi-floor-override":
                        case "dpi-pixel-density":
                        case "pixel-aspect-ratio-e4":
                        case "view-mode":
                        case "screen-orientation":
                        case "resolutionId":
                        case "inset-top":
                        case "inset-right":
                        case "inset-left":
                        case "inset-bottom":
                        case "start-in-fullscreen-mode":
                        case "stretch_to_fill":
                        case "fullscreen-mode":
                        case "dpi-auto-layout":
                            break;
                        default:
                            return;
                    }
                }
                // On the main looper the cached pendingLayout and lastState are cleared before
                // markDirty, refresh and invalidate run directly on the view.
                if (java.util.Objects.equals(Looper.myLooper(), Looper.getMainLooper())) {
                    screenConfigSync.pendingLayout = null;
                    screenConfigSync.lastState = null;
                    screenConfigSync.markDirty();
                    androidx.core.view.ViewCompat.requestApplyInsets(view);
                    view.invalidate();
                    return;
                }
                // Off the main thread the view is not touched here; an IndexedRunnable bound to
                // screenConfigSync is posted instead, and view.post runs it on the UI thread.
                view.post(new IndexedRunnable(screenConfigSync, 20));
                return;
        }
    }
}
