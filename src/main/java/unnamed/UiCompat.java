/*
 * Static helpers for the head unit, grouped by concern. They split length-prefixed frames and
 * rewrite video units into Annex B form, apply popup-window and Material widget compatibility,
 * start or stop wireless through the service, render QR bitmaps, choose a video resolution and
 * parse motion-easing theme values. The Parcel writers all share one pattern: writeFieldHeader
 * writes the header and a placeholder size, the payload follows, and finishSizedField goes back to
 * fill in the size. The only state shared between calls is the reflection lookups cached in static
 * fields and the preallocated constant instances.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.Unit;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.decoder.video.HevcSupport;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public abstract class UiCompat {
    public static volatile Boolean fytDetected;
    public static volatile boolean volatileFlag;
    /**
     * Built once when the class loads and shared by every caller, so code that compares against
     * these works by instance identity.
     */
    public static final java.util.concurrent.Executor zeroValue = com.bumptech.glide.util.Executors.directExecutor();
    public static final java.util.concurrent.Executor oneValue = com.bumptech.glide.util.Executors.mainThreadExecutor();
    /**
     * Two sentinel markers told apart only by their name strings; both get the same second
     * argument, 2.
     */
    public static final kotlinx.coroutines.internal.Symbol nullMarker = kotlinx.coroutines.flow.internal.NullSurrogateKt.NULL;
    public static final kotlinx.coroutines.internal.Symbol uninitializedMarker = kotlinx.coroutines.flow.internal.NullSurrogateKt.UNINITIALIZED;
    public static final TaggedValue twelveValue = new TaggedValue(12);

    /**
     * Every registered handler gets the exception first. A handler that itself throws is reported
     * on its own through the current thread's uncaught handler, wrapped unless it rethrew the
     * original. The original is then reported in every case, after a diagnostic exception built
     * from valueMapper is attached to it as suppressed.
     */
    public static final void handleCoroutineException(CoroutineContext valueMapper, Throwable exception) {
        for (kotlinx.coroutines.CoroutineExceptionHandler threadExceptionHandler : kotlinx.coroutines.internal.CoroutineExceptionHandlerImplKt.getPlatformExceptionHandlers()) {
            try {
                threadExceptionHandler.handleException(valueMapper, exception);
            } catch (Throwable handlerError) {
                Throwable reported;
                // A handler that rethrows the same exception is not wrapped, so the exception is
                // never added as suppressed to itself.
                if (exception == handlerError) {
                    reported = exception;
                } else {
                    reported = new RuntimeException("Exception while trying to handle coroutine exception", handlerError);
                    kotlin.ExceptionsKt.addSuppressed(reported, exception);
                }
                Thread currentThread = Thread.currentThread();
                currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, reported);
            }
        }
        // Any failure while attaching the diagnostic context is swallowed, so the original
        // exception always reaches the uncaught handler below.
        try {
            kotlin.ExceptionsKt.addSuppressed(exception, new kotlinx.coroutines.internal.DiagnosticCoroutineContextException(valueMapper));
        } catch (Throwable ignored) {
        }
        Thread currentThread2 = Thread.currentThread();
        currentThread2.getUncaughtExceptionHandler().uncaughtException(currentThread2, exception);
    }

    /**
     * Returns the list of complete frames, each a copy that includes its 4-byte header, together
     * with the number of bytes consumed. A trailing partial frame is left unconsumed, so the
     * caller can keep those bytes and retry when more data arrives.
     */
    public static final ValuePair splitLengthPrefixed(byte[] data) {
        int offset = 0;
        ArrayList frames = new ArrayList();
        // Each frame starts with a 4-byte header; its first two bytes give the body length.
        while (data.length - offset >= 4) {
            int bodyStart = offset + 4;
            byte[] header = ByteArrays.copyRange(offset, bodyStart, data);
            // copyRange is asked for exactly 4 bytes, and the loop condition guarantees they
            // exist, so this branch only guards against a short copy.
            if (header.length < 4) {
                ThrowUtils.throwIllegalArgument(header.length, "WPP header needs 4 bytes, got ");
                return null;
            }
            // The length is big-endian and counts only the body. For example, with header bytes 00
            // 03 at offset 0, frameEnd is 4 + 3 = 7, so the frame covers bytes 0 to 6.
            int frameEnd = bodyStart + (((header[0] & 255) << 8) | (header[1] & 255));
            // The body runs past the buffer, so the loop stops and offset still points at the
            // start of this incomplete frame.
            if (frameEnd > data.length) {
                break;
            }
            frames.add(ByteArrays.copyRange(offset, frameEnd, data));
            offset = frameEnd;
        }
        return new ValuePair(frames, Integer.valueOf(offset));
    }

    /**
     * Maps a small index to a scale type in the order shown; any index outside 0 to 6 falls back
     * to CENTER, the same result as index 4.
     */
    public static ImageView.ScaleType scaleTypeFromIndex(int index) {
        switch (index) {
            case 0:
                return ImageView.ScaleType.FIT_XY;
            case 1:
                return ImageView.ScaleType.FIT_START;
            case 2:
                return ImageView.ScaleType.FIT_CENTER;
            case 3:
                return ImageView.ScaleType.FIT_END;
            case 4:
                return ImageView.ScaleType.CENTER;
            case 5:
                return ImageView.ScaleType.CENTER_CROP;
            case 6:
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return ImageView.ScaleType.CENTER;
        }
    }

    /**
     * Reflection lookups are cached here. The Fetched flags record that a lookup was tried, so a
     * member that does not exist leaves its field or method null and is never searched for again.
     */
    public static Field mOverlapAnchorField;
    public static boolean mOverlapAnchorFetched;
    public static Method setWindowLayoutTypeMethod;
    public static boolean setWindowLayoutTypeFetched;

    /**
     * From API 23 the platform call is used. On API 21 and 22 the private field is written through
     * reflection, and below 21 the call does nothing.
     */
    public static void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor) {
        if (Build.VERSION.SDK_INT >= 23) {
            androidx.core.widget.PopupWindowCompat.setOverlapAnchor(popupWindow, overlapAnchor);
        } else if (Build.VERSION.SDK_INT >= 21) {
            if (!mOverlapAnchorFetched) {
                try {
                    Field declaredField = PopupWindow.class.getDeclaredField("mOverlapAnchor");
                    mOverlapAnchorField = declaredField;
                    declaredField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    Log.i("PopupWindowCompatApi21", "Could not fetch mOverlapAnchor field from PopupWindow", e);
                }
                // The flag is set even when the lookup failed, so the failing reflection and its
                // log line happen only once.
                mOverlapAnchorFetched = true;
            }
            Field field = mOverlapAnchorField;
            if (field != null) {
                try {
                    field.set(popupWindow, Boolean.valueOf(overlapAnchor));
                } catch (IllegalAccessException e2) {
                    Log.i("PopupWindowCompatApi21", "Could not set overlap anchor field in PopupWindow", e2);
                }
            }
        }
    }

    /**
     * Below API 23 the hidden method is called through reflection, and every failure is ignored,
     * so the window type may stay unchanged without any signal.
     */
    public static void setWindowLayoutType(PopupWindow popupWindow, int type) {
        if (Build.VERSION.SDK_INT >= 23) {
            androidx.core.widget.PopupWindowCompat.setWindowLayoutType(popupWindow, type);
            return;
        }
        if (!setWindowLayoutTypeFetched) {
            try {
                Method declaredMethod = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", Integer.TYPE);
                setWindowLayoutTypeMethod = declaredMethod;
                declaredMethod.setAccessible(true);
            } catch (Exception ignored) {
            }
            setWindowLayoutTypeFetched = true;
        }
        Method method = setWindowLayoutTypeMethod;
        if (method != null) {
            try {
                method.invoke(popupWindow, Integer.valueOf(type));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A running service instance is driven directly. Stopping also clears its wirelessEnabled flag
     * and cancels its wireless job. With no instance, an intent carrying the matching action
     * starts the service instead.
     */
    public static void setWirelessEnabled(Context context, boolean enable) {
        AapService service = AapService.instance;
        if (service != null) {
            if (enable) {
                service.startWireless();
                return;
            }
            service.stopWireless();
            service.wirelessEnabled = false;
            service.wirelessJob.cancel(null);
            return;
        }
        // Service is not running: start it with the requested wireless action.
        Intent intent = new Intent(context, AapService.class);
        intent.setAction(enable ? "com.example.openheadunit.ACTION_START_WIRELESS"
                : "com.example.openheadunit.ACTION_STOP_WIRELESS");
        // This extra is set for both start and stop, so the service can tell that the request came
        // from here.
        intent.putExtra("settings_rearm", true);
        context.startService(intent);
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null. From API 19 the
     * work is handed to java.util.Objects.
     */
    public static boolean objectsEqual(Object a, Object b) {
        if (Build.VERSION.SDK_INT >= 19) {
            return java.util.Objects.equals(a, b);
        }
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Returns null instead of throwing when encoding fails or when the needed classes cannot be
     * linked on this device.
     */
    public static Bitmap generateQrCode(String content) {
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(content, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Set bits are drawn black, clear bits white.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? -16777216 : -1);
                }
            }
            return bitmap;
        } catch (Exception e) {
            Log4.error("QrCodeGenerator: Failed to generate QR code: " + e.getMessage(), e);
        } catch (LinkageError e) {
            Log4.warn("QrCodeGenerator: QR codes cannot be drawn on this Android version (" + e.getClass().getSimpleName()
                    + ")");
        }
        return null;
    }

    /**
     * Hashes the varargs array by its contents, so the same values in the same order give the same
     * result from either branch.
     */
    public static int hashCodeCompat(Object... values) {
        if (Build.VERSION.SDK_INT >= 19) {
            return java.util.Objects.hash(values);
        }
        return Arrays.hashCode(values);
    }

    /**
     * Only when an input connection exists and the editor has no hint text, this climbs from the
     * text view's parent up the chain until it meets a parent that is not a View.
     */
    public static void walkParents(EditorInfo editorInfo, InputConnection inputConnection, TextView textView) {
        ViewParent parent;
        if (inputConnection != null && editorInfo.hintText == null) {
            ViewParent nextParent = textView.getParent();
            while (true) {
                parent = nextParent;
                if (!(parent instanceof View)) {
                    break;
                } else {
                    nextParent = parent.getParent();
                }
            }
        }
    }

    /**
     * The 4-byte start code written before each unit.
     */
    public static final byte[] annexBStartCode = {0, 0, 0, 1};

    /**
     * Reads count units, each with a 2-byte big-endian length, and writes each one with a start
     * code in front. pos is shared with the caller and left just past the last unit read. Bytes 00
     * 02 AA BB produce 00 00 00 01 AA BB and move pos forward by 4.
     */
    public static final boolean writeAnnexBUnits(IntHolder pos, byte[] data, ByteArrayOutputStream out, int count) throws IOException {
        for (int p = 0; p < count; ++p) {
            if (pos.value + 2 > data.length) return false;
            int unitLen = ((data[pos.value] & 0xFF) << 8) | (data[pos.value + 1] & 0xFF);
            pos.value += 2;
            // A zero length or a unit that runs past the data returns false. By then pos has
            // already moved past this length field and out holds the earlier units.
            if (unitLen == 0 || pos.value + unitLen > data.length) return false;
            out.write(annexBStartCode);
            out.write(data, pos.value, unitLen);
            pos.value += unitLen;
        }
        return true;
    }

    /**
     * Orientation does not matter, because only the longer and shorter sides are compared.
     * 1024x600 gives 1280x720, since 600 is not above 720. 1920x1080 gives 1920x1080. 2560x1600
     * gives 2560x1440 only when HEVC is supported on API 24 or later, and 1920x1080 otherwise.
     */
    public static VideoResolution chooseResolution(int displayW, int displayH, boolean hevcSupported) {
        int max = Math.max(displayW, displayH);
        int min = Math.min(displayW, displayH);
        // The two largest sizes need both reported HEVC support and API 24 or later.
        boolean hevcAllowed = hevcSupported && Build.VERSION.SDK_INT >= 24;

        if (max <= 0) return VideoResolution._1280x720; // Fallback

        // Only displays that fit inside 800x480 on both sides get the smallest size.
        if (max <= 800 && min <= 480) return VideoResolution._800x480;

        if (min >= 2160 && hevcAllowed) return VideoResolution._3840x2160; // 4K only for HEVC devices

        if (min >= 1440 && hevcAllowed) return VideoResolution._2560x1440; // 1440p only for HEVC devices

        if (min > 720) return VideoResolution._1920x1080;

        return VideoResolution._1280x720; // Fallback
    }

    /**
     * Same as chooseResolution, using the cached HEVC support result.
     */
    public static VideoResolution chooseDeviceResolution(int displayW, int displayH) {
        return chooseResolution(displayW, displayH, HevcSupport.isHevcSupportedCached());
    }

    /**
     * An attribute that is not set returns the given fallback. A string value in cubic-bezier(...)
     * or path(...) form is parsed into an interpolator. Any other string is loaded as an
     * interpolator resource through the value's resourceId.
     */
    public static TimeInterpolator resolveMotionEasing(Context context, int attr, TimeInterpolator timeInterpolator) {
        TypedValue typedValue = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return timeInterpolator;
        }
        // Type 3 is TypedValue.TYPE_STRING; any other type is rejected.
        if (typedValue.type != 3) {
            Errors.fail("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.");
            return null;
        }
        String easing = String.valueOf(typedValue.string);
        if (matchesFunctionCall(easing, "cubic-bezier") || matchesFunctionCall(easing, "path")) {
            if (matchesFunctionCall(easing, "cubic-bezier")) {
                // 13 is the length of "cubic-bezier(", so this keeps only the text between the
                // parentheses. "cubic-bezier(0.4,0,0.2,1)" gives four points.
                String[] points = easing.substring(13, easing.length() - 1).split(",");
                if (points.length != 4) {
                    throw new IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + points.length);
                }
                return androidx.core.view.animation.PathInterpolatorCompat.create(parseControlPoint(points, 0), parseControlPoint(points, 1), parseControlPoint(points, 2), parseControlPoint(points, 3));
            }
            if (matchesFunctionCall(easing, "path")) {
                // 5 is the length of "path(", so only the path data between the parentheses is
                // passed on.
                Path path = androidx.core.graphics.PathParser.createPathFromPathData(easing.substring(5, easing.length() - 1));
                // From API 21 the platform path interpolator is used; older versions use
                // PathInterpolatorCompat.
                if (Build.VERSION.SDK_INT >= 21) {
                    return androidx.core.view.animation.PathInterpolatorCompat.create(path);
                }
                return androidx.core.view.animation.PathInterpolatorCompat.create(path);
            }
            Errors.fail("Invalid motion easing type: ".concat(easing));
            return null;
        }
        return AnimationUtils.loadInterpolator(context, typedValue.resourceId);
    }

    /**
     * True only for the form name(...). The text inside is not checked, so "path()" matches.
     */
    public static boolean matchesFunctionCall(String value, String functionName) {
        return value.startsWith(functionName.concat("(")) && value.endsWith(")");
    }

    /**
     * The range 0 to 1 is inclusive at both ends. A point that is not a number makes parseFloat
     * throw NumberFormatException.
     */
    public static float parseControlPoint(String[] values, int index) {
        float parsed = Float.parseFloat(values[index]);
        if (parsed < 0.0d || parsed > 1.0d) {
            throw new IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: " + parsed);
        }
        return parsed;
    }

    /**
     * Only direct children of the toolbar are checked. TextUtils.equals compares the text's
     * characters, so two different objects holding the same characters match.
     */
    public static ArrayList findTextViewsWithText(MaterialToolbar materialToolbar, CharSequence charSequence) {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < materialToolbar.getChildCount(); i++) {
            View childAt = materialToolbar.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                if (TextUtils.equals(textView.getText(), charSequence)) {
                    arrayList.add(textView);
                }
            }
        }
        return arrayList;
    }

    /**
     * Only on API 21 and 22 is the background replaced, with a ripple built using 4dp converted to
     * pixels.
     */
    public static void fixRippleBackground(CheckableImageButton checkableImageButton) {
        if (Build.VERSION.SDK_INT < 21 || Build.VERSION.SDK_INT > 22) {
            return;
        }
        checkableImageButton.setBackground(com.google.android.material.ripple.RippleUtils.createOvalRippleLollipop(checkableImageButton.getContext(), (int) com.google.android.material.internal.ViewUtils.dpToPx(checkableImageButton.getContext(), 4)));
    }

    /**
     * The button is focusable when it has a click listener or a long-click listener. A button with
     * neither is also marked not important for accessibility (2) rather than important (1).
     */
    public static void updateClickableState(CheckableImageButton checkableImageButton, View.OnLongClickListener onLongClickListener) {
        boolean clickable = androidx.core.view.ViewCompat.hasOnClickListeners(checkableImageButton);
        boolean longClickable = onLongClickListener != null;
        boolean focusable = clickable || longClickable;
        checkableImageButton.setFocusable(focusable);
        checkableImageButton.setClickable(clickable);
        checkableImageButton.setPressable(clickable);
        checkableImageButton.setLongClickable(longClickable);
        androidx.core.view.ViewCompat.setImportantForAccessibility(checkableImageButton, !focusable ? 2 : 1);
    }

    /**
     * Does nothing when there is no drawable or the tint list has no states. Otherwise it picks
     * one color from the layout's drawable state followed by the button's own state, and applies
     * it as a single-color tint to a mutated copy.
     */
    public static void applyStatefulIconTint(TextInputLayout textInputLayout, CheckableImageButton checkableImageButton, ColorStateList colorStateList) {
        Drawable drawable = checkableImageButton.getDrawable();
        if (checkableImageButton.getDrawable() == null || colorStateList == null || !colorStateList.isStateful()) {
            return;
        }
        int[] drawableState = textInputLayout.getDrawableState();
        int[] buttonState = checkableImageButton.getDrawableState();
        int length = drawableState.length;
        // The layout's state comes first and the button's state follows it. For example, 2 layout
        // states and 3 button states give a 5-entry array.
        int[] combinedState = Arrays.copyOf(drawableState, drawableState.length + buttonState.length);
        System.arraycopy(buttonState, 0, combinedState, length, buttonState.length);
        int colorForState = colorStateList.getColorForState(combinedState, colorStateList.getDefaultColor());
        // Mutating the wrapped drawable keeps the tint from reaching other users of the same
        // drawable.
        Drawable mutate = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
        androidx.core.graphics.drawable.DrawableCompat.setTintList(mutate, ColorStateList.valueOf(colorForState));
        checkableImageButton.setImageDrawable(mutate);
    }

    /**
     * Unlike applyStatefulIconTint, a tint list without states is applied as it is, and the tint
     * mode is set when given.
     */
    public static void applyIconTint(TextInputLayout textInputLayout, CheckableImageButton checkableImageButton, ColorStateList colorStateList, PorterDuff.Mode mode) {
        Drawable drawable = checkableImageButton.getDrawable();
        if (drawable != null) {
            drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
            if (colorStateList != null && colorStateList.isStateful()) {
                int[] drawableState = textInputLayout.getDrawableState();
                int[] buttonState = checkableImageButton.getDrawableState();
                int length = drawableState.length;
                int[] combinedState = Arrays.copyOf(drawableState, drawableState.length + buttonState.length);
                System.arraycopy(buttonState, 0, combinedState, length, buttonState.length);
                androidx.core.graphics.drawable.DrawableCompat.setTintList(drawable, ColorStateList.valueOf(colorStateList.getColorForState(combinedState, colorStateList.getDefaultColor())));
            } else {
                androidx.core.graphics.drawable.DrawableCompat.setTintList(drawable, colorStateList);
            }
            if (mode != null) {
                androidx.core.graphics.drawable.DrawableCompat.setTintMode(drawable, mode);
            }
        }
        // The drawable is set again only when wrapping returned a different object, so a drawable
        // that is already wrapped is not set a second time.
        if (checkableImageButton.getDrawable() != drawable) {
            checkableImageButton.setImageDrawable(drawable);
        }
    }

    /**
     * Type 16 is TypedValue.TYPE_INT_DEC. Any other type, or an attribute that does not resolve,
     * gives defaultValue.
     */
    public static int resolveIntAttr(Context context, int attr, int defaultValue) {
        TypedValue value = com.google.android.material.resources.MaterialAttributes.resolve(context, attr);
        if (value != null && value.type == 16) {
            return value.data;
        }
        return defaultValue;
    }

    /**
     * The broadcast is sent only to the one target package. Any failure is turned into a result
     * object and logged as a warning, and is never thrown to the caller.
     */
    public static void sendEcarBroadcast(Context context, String key) {
        Object result;
        try {
            context.sendBroadcast(new Intent("com.android.ecar.send").setPackage("com.syu.ms")
                    .putExtra("ecarSendKey", key));
            result = Unit.INSTANCE;
        } catch (Throwable e) {
            result = kotlin.ResultKt.createFailure(e);
        }
        Throwable failure = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
        if (failure != null) {
            Log4.warn("FytCallScreen: broadcast failed: " + failure.getMessage());
        }
    }

    /**
     * The Parcel field writers that follow skip a null value completely, so that field is simply
     * absent from the Parcel.
     */
    public static void writeIntArrayField(Parcel parcel, int type, int[] values) {
        if (values == null) {
            return;
        }
        int markLength = writeFieldHeader(parcel, type);
        parcel.writeIntArray(values);
        finishSizedField(parcel, markLength);
    }

    public static void writeByteArrayField(Parcel parcel, int type, byte[] b) {
        if (b == null) {
            return;
        }
        int markLength = writeFieldHeader(parcel, type);
        parcel.writeByteArray(b);
        finishSizedField(parcel, markLength);
    }

    public static void writeStringField(Parcel parcel, int type, String name) {
        if (name == null) {
            return;
        }
        int markLength = writeFieldHeader(parcel, type);
        parcel.writeString(name);
        finishSizedField(parcel, markLength);
    }

    public static void writeParcelableField(Parcel parcel, int type, Parcelable parc, int flags) {
        if (parc == null) {
            return;
        }
        int markLength = writeFieldHeader(parcel, type);
        parc.writeToParcel(parcel, flags);
        finishSizedField(parcel, markLength);
    }

    /**
     * Writes the element count, then for each element either 0 for null or the element's byte
     * length followed by its data.
     */
    public static void writeParcelableListField(Parcel parcel, int type, List list) {
        if (list == null) {
            return;
        }
        int markLength = writeFieldHeader(parcel, type);
        int size = list.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable parcelable = (Parcelable) list.get(i);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // Placeholder int is overwritten with the element's written length.
                int startPosition = parcel.dataPosition();
                parcel.writeInt(1);
                int dataStart = parcel.dataPosition();
                parcelable.writeToParcel(parcel, 0);
                int dataEnd = parcel.dataPosition();
                parcel.setDataPosition(startPosition);
                parcel.writeInt(dataEnd - dataStart);
                parcel.setDataPosition(dataEnd);
            }
        }
        finishSizedField(parcel, markLength);
    }

    /**
     * Same layout as the list writer, but each element is written with the caller's flags instead
     * of 0.
     */
    public static void writeParcelableArrayField(Parcel parcel, int type, Parcelable[] values, int parcelableFlags) {
        if (values == null) {
            return;
        }
        int markLength = writeFieldHeader(parcel, type);
        int length = values.length;
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            Parcelable parcelable = values[i];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // Placeholder int is overwritten with the element's written length.
                int startPosition = parcel.dataPosition();
                parcel.writeInt(1);
                int dataStart = parcel.dataPosition();
                parcelable.writeToParcel(parcel, parcelableFlags);
                int dataEnd = parcel.dataPosition();
                parcel.setDataPosition(startPosition);
                parcel.writeInt(dataEnd - dataStart);
                parcel.setDataPosition(dataEnd);
            }
        }
        finishSizedField(parcel, markLength);
    }

    public static void writeBinderField(Parcel parcel, int type, IBinder iBinder) {
        if (iBinder == null) {
            return;
        }
        int markLength = writeFieldHeader(parcel, type);
        parcel.writeStrongBinder(iBinder);
        finishSizedField(parcel, markLength);
    }

    /**
     * The header int keeps the field type in its low 16 bits and has all 16 upper bits set, which
     * says that a separate size int follows. That size starts as 0. The position returned is the
     * start of the payload.
     */
    public static int writeFieldHeader(Parcel parcel, int type) {
        parcel.writeInt(-65536 | type);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Writes the payload length into the placeholder just before start, then moves back to the
     * end. For a header at 100, start is 108. If the payload ends at 120, then 12 is written at
     * 104 and the position goes back to 120.
     */
    public static void finishSizedField(Parcel parcel, int start) {
        int dataPosition = parcel.dataPosition();
        int size = dataPosition - start;
        parcel.setDataPosition(start - 4);
        parcel.writeInt(size);
        parcel.setDataPosition(dataPosition);
    }

    /**
     * Packs a small size into the header itself. type must fit in the low 16 bits and size in the
     * upper 16. Size 4 with type 2 gives 0x00040002, and no size int follows.
     */
    public static void writeFieldHeaderWithSize(Parcel parcel, int type, int size) {
        parcel.writeInt((size << 16) | type);
    }

    /**
     * Polls exitValue every 20 ms until the process has exited or the deadline passes. A negative
     * timeout counts as 0, so the process is checked once. An interrupt sets the thread's flag
     * again and returns false.
     */
    public static final boolean waitForProcess(Process process, long timeoutMillis) {
        long nanoTime = System.nanoTime() + ((timeoutMillis >= 0 ? timeoutMillis : 0L) * 1000000);
        while (true) {
            try {
                // exitValue throws IllegalThreadStateException while the process is still running,
                // and that exception is what drives the polling loop.
                process.exitValue();
                return true;
            } catch (IllegalThreadStateException stillRunning) {
                if (System.nanoTime() >= nanoTime) {
                    return false;
                }
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
    }

    /**
     * Throws only for an invalid range. Start 5, end 3, size 10 gives "end index (3) must not be
     * less than start index (5)".
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        String badPositionIndex;
        if (start < 0 || end < start || end > size) {
            if (start < 0 || start > size) {
                badPositionIndex = badPositionIndex(start, size, "start index");
            } else {
                if (end < 0 || end > size) {
                    badPositionIndex = badPositionIndex(end, size, "end index");
                } else {
                    badPositionIndex = String.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end),
                            Integer.valueOf(start));
                }
            }
            throw new IndexOutOfBoundsException(badPositionIndex);
        }
    }

    /**
     * Builds the message for an index out of range. A negative size goes to Errors.fail instead.
     */
    public static String badPositionIndex(int index, int size, String desc) {
        if (index < 0) {
            return String.format("%s (%s) must not be negative", desc, Integer.valueOf(index));
        }
        if (size >= 0) {
            return String.format("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
        }
        Errors.fail(StringConcat.appendInt(size, "negative size: "));
        return null;
    }

    public static boolean isNotLoopbackHost(String host) {
        String normalized = kotlin.text.StringsKt.trim(kotlin.text.StringsKt.trim((CharSequence) host).toString(), '[', ']').toLowerCase(Locale.ROOT);
        boolean loopback;
        if (!normalized.equals("localhost") && !normalized.equals("::1") && !normalized.equals("0:0:0:0:0:0:0:1")) {
            loopback = false;
            List<String> parts = kotlin.text.StringsKt.split(normalized, new String[]{"."}, false, 0);
            int size = parts.size();
            if (2 <= size && size < 5) {
                // Only purely numeric dotted hosts can be IPv4 loopback addresses.
                for (String part : parts) {
                    // An empty part, as in "127..1", means the host cannot be numeric, so it
                    // counts as not loopback.
                    if (part.length() == 0) {
                        return true;
                    }
                    for (int i = 0; i < part.length(); i++) {
                        if (!Character.isDigit(part.charAt(i))) {
                            return true;
                        }
                    }
                }
                Integer firstOctet = kotlin.text.StringsKt.toIntOrNull(parts.get(0));
                if (firstOctet != null && firstOctet.intValue() == 127) {
                    loopback = true;
                }
            }
        } else {
            loopback = true;
        }
        return !loopback;
    }

    /**
     * When size and step are equal and not positive, one shorter message is used. Size 0 and step
     * 0 give "size 0 must be greater than zero."
     */
    public static final void checkSizeAndStep(int size, int step) {
        if (size <= 0 || step <= 0) {
            String message;
            if (step != size) {
                message = "Both size " + size + " and step " + step + " must be greater than zero.";
            } else {
                message = "size " + size + " must be greater than zero.";
            }
            ThrowUtils.throwIllegalArgument(message);
        }
    }

    /**
     * With a cause, any failure while closing is added to the cause as suppressed, so the cause
     * stays the exception that propagates. Without a cause, an IOException is rethrown unchecked,
     * and other errors propagate unchanged.
     */
    public static final void closeWithCause(Closeable closeable, Throwable cause) {
        if (closeable != null) {
            if (cause != null) {
                try {
                    closeable.close();
                    return;
                } catch (Throwable closeError) {
                    kotlin.ExceptionsKt.addSuppressed(cause, closeError);
                    return;
                }
            }
            try {
                closeable.close();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
    }

    /**
     * Bits are packed 32 per int, with the lowest bit first. Bit 37 reads vector[1] at bit 5, and
     * a negative bit gives a negative array index.
     */
    public static boolean isBitSet(int[] vector, int bit) {
        return (vector[bit >> 5] & (1 << (bit & 0x1F))) != 0;
    }

    /**
     * Primitive classes, including void, are mapped to their wrapper classes; every other class is
     * returned as it is. The argument must be a class-based KClass or the cast fails.
     */
    public static Class getBoxedJavaClass(kotlin.reflect.KClass type) {
        Class javaClass = ((kotlin.jvm.internal.ClassBasedDeclarationContainer) type).getJClass();
        if (javaClass.isPrimitive()) {
            switch (javaClass.getName()) {
                case "boolean":
                    return Boolean.class;
                case "byte":
                    return Byte.class;
                case "char":
                    return Character.class;
                case "double":
                    return Double.class;
                case "float":
                    return Float.class;
                case "int":
                    return Integer.class;
                case "long":
                    return Long.class;
                case "void":
                    return Void.class;
                case "short":
                    return Short.class;
            }
        }
        return javaClass;
    }

    public static Class getJavaClass(kotlin.reflect.KClass type) {
        Class javaClass = ((kotlin.jvm.internal.ClassBasedDeclarationContainer) type).getJClass();
        return javaClass;
    }

    public static final ValuePair pairOf(Object fst, Object snd) {
        return new ValuePair(fst, snd);
    }

    /**
     * Writes a prefix byte and then the value in little-endian order, using the fewest bytes that
     * hold its significant bits. The byte count minus 1 goes into bits 5 and up of the prefix.
     * Value 300 needs 9 bits and so 2 bytes: the prefix is minPrefix | 32, followed by 0x2C and
     * 0x01.
     */
    public static void writeLongLeadingZeros(ByteSink output, int minPrefix, long value) {
        int numBits = 64 - Long.numberOfLeadingZeros(value);
        // Zero still takes one byte. A negative value has no leading zeros, so it always takes 8
        // bytes.
        int numBytes = numBits == 0 ? 1 : numBits;
        int numBus = (numBytes + 7) >> 3;
        int prefix = minPrefix | ((numBus - 1) << 5);
        output.writeByte(prefix);
        while (numBus > 0) {
            output.writeByte((byte) value);
            value >>= 8;
            numBus--;
        }
    }

    /**
     * Keeps only the high-order bytes down to the lowest set bit. 0x3FF0000000000000 has 52
     * trailing zeros and so needs 12 bits and 2 bytes. Shifting right by 48 gives 0x3FF0, which is
     * written as F0 3F after the prefix.
     */
    public static void writeLongTrailingZeros(ByteSink output, int minPrefix, long value) {
        int numBits = 64 - Long.numberOfTrailingZeros(value);
        int numBytes = numBits == 0 ? 1 : numBits;
        int numBus = (numBytes + 7) >> 3;
        value >>= (64 - (numBus << 3));
        int prefix = minPrefix | ((numBus - 1) << 5);
        output.writeByte(prefix);
        while (numBus > 0) {
            output.writeByte((byte) value);
            value >>= 8;
            numBus--;
        }
    }

    /**
     * Valid indexes run from 0 to size minus 1. A negative index is reported before a negative
     * size, and a negative size goes to Errors.fail instead of throwing here.
     */
    public static final void checkElementIndex(int index, int size) {
        String message;
        if (index < 0 || index >= size) {
            if (index < 0) {
                message = String.format("%s (%s) must not be negative", "index", Integer.valueOf(index));
            } else if (size < 0) {
                Errors.fail(StringConcat.appendInt(size, "negative size: "));
                return;
            } else {
                message = String.format("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception object is thrown as it is. The
        // RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
        // sees that path end.
        throw (T) thrown;
    }
}
