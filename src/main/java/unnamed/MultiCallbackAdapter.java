/*
 * One adapter that implements many callback interfaces. The target field is the object each
 * callback acts on, and kind picks the behaviour for interfaces shared by several owners. Each
 * callback casts target to the type it needs, so an adapter built with the wrong target or kind
 * fails with a ClassCastException only when that callback runs. It covers IME content commits into
 * a ContentTextView, window insets for ScreenConfigSync, permission results and fragment results,
 * MCU gear packets, and values passed to a codec.
 */
package unnamed;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.adayo.mcucommproxy.IMcuCommCallback;
import com.evtavan.openheadunit.main.ActionPickerFragment;
import com.evtavan.openheadunit.main.Esp32RelaySettingsFragment;
import com.evtavan.openheadunit.main.GesturesFragment;
import com.evtavan.openheadunit.main.KeymapFragment;
import com.evtavan.openheadunit.main.MapPickerFragment;

import java.util.Map;

public final class MultiCallbackAdapter implements
        androidx.activity.result.ActivityResultCallback,
        androidx.core.view.OnApplyWindowInsetsListener,
        com.google.android.gms.tasks.OnSuccessListener,
        androidx.core.os.CancellationSignal.OnCancelListener,
        androidx.core.util.Consumer,
        androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener,
        IMcuCommCallback,
        androidx.fragment.app.FragmentResultListener {

    public final Object target;
    /**
     * The selector read by onActivityResult, onFragmentResult and accept; the other callbacks ignore it.
     */
    public final int kind;

    public MultiCallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Turns an IME content commit into a ClipData payload and hands it to the view through
     * ViewCompat.performReceiveContent. Returns true only when that call returns null, and returns false
     * early when the permission request throws.
     */
    public boolean onCommitContent(androidx.core.view.inputmethod.InputContentInfoCompat encap, int flags, Bundle opts) {
        View tv = (View) this.target;

        // On API 25 and later, when the read-URI-permission flag is set, permission is requested
        // first, and the unwrapped content info is then stored in the extras.
        if (Build.VERSION.SDK_INT >= 25
                && (flags & android.view.inputmethod.InputConnectionWrapper.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                encap.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat",
                        "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Object inputContentInfoObj = encap.unwrap();
            if (opts == null) {
                opts = new Bundle();
            } else {
                // Copies opts rather than writing into the caller's bundle.
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO",
                    (Parcelable) inputContentInfoObj);
        }

        ClipData clip = new ClipData(
                encap.getDescription(), new ClipData.Item(encap.getContentUri())
        );
        androidx.core.view.ContentInfoCompat.Builder builder = new androidx.core.view.ContentInfoCompat.Builder(clip, 2);
        builder.setLinkUri(encap.getLinkUri());
        builder.setExtras(opts);
        return androidx.core.view.ViewCompat.performReceiveContent(
                tv,
                builder.build()
        ) == null;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        ScreenConfigSync sync = (ScreenConfigSync) this.target;
        ScreenState state = sync.currentScreenState();
        boolean ignoreInsets = state.legacyInsets;

        // Display cutout (128) is only available from API 28.
        int cutout = 0;
        if (Build.VERSION.SDK_INT >= 28) {
            cutout = 128;
        }
        int type = 0;
        // Mode ordinal 1 leaves type at 0, so only the IME insets are requested; any ordinal above
        // 3 reports an unexpected branch and returns null without padding the view.
        switch (state.mode.ordinal()) {
            case 0:
                // System bars.
                type = 7 | cutout;
                break;
            case 1:
                break;
            case 2:
                // Navigation bars.
                type = 2 | cutout;
                break;
            case 3:
                type = cutout;
                break;
            default:
                Diagnostics.unexpectedBranch();
                return null;
        }

        // The IME (8) is always included unless insets are ignored.
        Insets base = ignoreInsets ? Insets.NONE : insets.getInsets(type | 8);
        Insets statePadding = state.insets;
        Insets extra = Insets.of(base.left + statePadding.left, base.top + statePadding.top,
                base.right + statePadding.right, base.bottom + statePadding.bottom);
        // imeHidden is computed from the IME-only insets whatever ignoreInsets says, so lastState
        // records IME visibility even when the padding skips the insets.
        boolean imeHidden = java.util.Objects.equals(insets.getInsets(8),
                Insets.NONE);
        sync.lastState = new AppliedInsets(state, extra, !imeHidden);
        // Keep a pending layout only while the IME is hidden and it still matches this state.
        if (imeHidden) {
            PendingLayout pending = sync.pendingLayout;
            if (pending != null && (!pending.state.equals(state) || !pending.padding.equals(extra))) {
                sync.pendingLayout = null;
            }
        } else {
            sync.pendingLayout = null;
        }

        sync.markDirty();
        sync.view.setPadding(extra.left, extra.top, extra.right, extra.bottom);
        // When insets are ignored they pass on unchanged to child views; otherwise CONSUMED is
        // returned, since the padding already applies them.
        if (ignoreInsets) {
            return insets;
        } else {
            WindowInsetsCompat compat = WindowInsetsCompat.CONSUMED;
            return compat;
        }
    }

    @Override
    public void onActivityResult(Object value) {
        switch (kind) {
            case 3:
                Esp32RelaySettingsFragment.onPermissionsResult(
                        (Esp32RelaySettingsFragment) target,
                        (Map) value
                );
                break;
            default:
                MapPickerFragment.onPermissionResult((MapPickerFragment) this.target, (Boolean) value);
                break;
        }
    }

    @Override
    public void mcuCommCallback(byte[] buffer, char length) {
        final McuAccessHolder mcu = (McuAccessHolder) this.target;
        final int gear;
        try {
            // A length below 2 cannot hold the two header bytes, and a length above buffer.length
            // would read past the array; both cases are logged and dropped by the catch below.
            if (buffer == null || length < 2 || length > buffer.length) {
                throw new IllegalArgumentException("Invalid MCU callback buffer/length");
            }
            // The 0x8300 status packet carries the gear in byte 6.
            if ((buffer[0] & 0xFF) == 0x83 && buffer[1] == 0x00) {
                if (length < 7) throw new IllegalArgumentException("Truncated 0x8300 status packet");
                // The & 0xFF mask keeps the byte unsigned, so a gear lies between 0 and 255 and -1
                // can mark packets that carry no gear.
                gear = buffer[6] & 0xFF;
            } else {
                gear = -1; // not a status packet
            }
        } catch (IllegalArgumentException ex) {
            Log4.warn("Adayo MCU: ignoring invalid status callback: " + ex.getMessage());
            return;   // never let untrusted native payload crash the app
        }
        if (gear < 0) return;
        // getAndSet stores the new gear and returns the old one in a single atomic step, so two
        // packets in a row with gear 3 post only once.
        if (mcu.lastGear.getAndSet(gear) != gear) {
            Log4.info("Adayo MCU: gear=" + gear);
            mcu.handler.post(new DispatchRunnable(gear, 0, mcu));
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle keyData) {
        switch (kind) {
            case 0:
                ActionPickerFragment.onAppPicked(
                        (ActionPickerFragment) target,
                        requestKey,
                        keyData
                );
                break;

            case 4:
                GesturesFragment.onActionResult(
                        (GesturesFragment) target,
                        requestKey,
                        keyData
                );
                break;

            default:
                KeymapFragment.onFragmentResult((KeymapFragment) target,
                        requestKey,
                        keyData
                );
                break;
        }
    }

    @Override
    public void onCancel() {
        ((kotlin.jvm.functions.Function0) target).invoke();
    }

    @Override
    public void onSuccess(Object value) {
        accept(value);
    }

    @Override
    public void accept(Object value) {
        NetworkPayloadCodec codec = (NetworkPayloadCodec) this.target;
        switch (kind) {
            case 8:
                codec.invoke(value);
                break;
            default:
                codec.invoke(value);
                break;
        }
    }

}
