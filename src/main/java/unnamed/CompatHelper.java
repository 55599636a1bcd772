/*
 * Gathers static helpers that a larger Android program calls directly, plus a small abstract
 * lifecycle surface (onReset, onResume, onPause, isEnabled) for subclasses. The helpers cover
 * several areas: theme-aware TypedArray reads, reflective Bundle binder access on old SDKs,
 * resolving the manifest parent of an activity, a minimal DER encoder and content sniffer,
 * length-checked frame parsing, and a pure reducer that turns session events into a new state plus
 * a list of effects. They also rank device names, resume coroutines, read and write a small
 * recovery record, do scaling arithmetic and build diagnostic text. Reflection results are cached
 * in static fields with "looked up" flags, so a lookup that fails is tried only once. Several
 * helpers work in pairs: buildPlan produces the WakePlan that pickBestMatch reads, serializeRecord
 * and parseRecord share validateRecord, and reduce delegates to advance and failSession.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import javax.net.ssl.SSLEngine;

public abstract class CompatHelper {
    public static Field cacheEntriesField = null;
    public static boolean cacheEntriesFieldChecked = false;
    public static Field themedCacheField = null;
    public static boolean themedCacheFieldChecked = false;
    /**
     * Set once by flushThemedCache and left null when the class cannot be loaded;
     * themedResourceCacheLookedUp stops any later attempt.
     */
    public static Class themedResourceCacheClass = null;
    /**
     * Filled by flushThemedCache after setAccessible(true) succeeds; stays null when the field is
     * missing, and unthemedEntriesFieldLookedUp stops a second lookup.
     */
    public static Field unthemedEntriesField = null;
    public static boolean themedResourceCacheLookedUp = false;
    public static boolean unthemedEntriesFieldLookedUp = false;
    /** DER content of the PKCS#7 signedData object identifier. */
    public static final byte[] SIGNED_DATA_OID = {42, -122, 72, -122, -9, 13, 1, 7, 2};
    public static final Object CONDITION_FALSE = kotlinx.coroutines.internal.LockFreeLinkedListKt.getCONDITION_FALSE();
    public static final int[] STEP_VALUES = {0, 1, 2, 5, 10, 30};
    public static final com.google.android.gms.common.Feature CLIENT_TELEMETRY = new com.google.android.gms.common.Feature("CLIENT_TELEMETRY", 1L);
    public static final com.google.android.gms.common.Feature[] FEATURES = {CompatHelper.CLIENT_TELEMETRY};

    /**
     * Does nothing by default, so subclasses only override it when they need to react; onReset and
     * onResume have no default and must be implemented.
     */
    public void onPause() {
    }

    public abstract void onReset();

    public abstract void onResume();

    /**
     * Prefers CoroutineUtil.resolveColorStateList for the resource id so that resolution goes
     * through the context. It falls back to the TypedArray's own getColorStateList when the index
     * is unset, the id is 0, or the resolver returns null.
     */
    public static ColorStateList getColorStateListCompat(Context context, TypedArray ta, int index) {
        if (ta.hasValue(index)) {
            int id = ta.getResourceId(index, 0);
            if (id != 0) {
                ColorStateList value = ContextCompat.getColorStateList(context, id);
                if (value != null) {
                    return value;
                }
            }
        }
        return ta.getColorStateList(index);
    }

    /**
     * Handles entries that point at a theme attribute rather than holding a dimension directly,
     * which the plain TypedArray read cannot resolve.
     */
    public static int getDimensionPixelSizeCompat(Context context, TypedArray ta, int index, int defValue) {
        TypedValue value = new TypedValue();
        // Type 2 is TypedValue.TYPE_ATTRIBUTE, so value.data holds the attribute id to resolve
        // against the context's theme; any other type goes to the direct read at the end.
        if (ta.getValue(index, value) && value.type == 2) {
            int attrId = value.data;
            TypedArray themedArray = context.getTheme().obtainStyledAttributes(new int[]{attrId});
            int result = themedArray.getDimensionPixelSize(0, defValue);
            // The temporary TypedArray is recycled before returning because obtainStyledAttributes
            // hands out pooled arrays.
            themedArray.recycle();
            return result;
        }
        return ta.getDimensionPixelSize(index, defValue);
    }

    /**
     * Clears the unthemed entries of a resource cache object found by reflection. The cache
     * argument must be an instance of the looked-up class, or field.get cannot read it. When the
     * class or field is missing, the call logs once and then becomes a no-op.
     */
    public static void flushThemedCache(Object cache) {
        Object entries;
        if (!themedResourceCacheLookedUp) {
            try {
                themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache");
            } catch (ClassNotFoundException e) {
                Log.e("ResourcesFlusher", "Could not find ThemedResourceCache class", e);
            }
            // The flag is set whether or not the class was found, so a missing class is logged
            // only on the first call and later calls skip straight past it.
            themedResourceCacheLookedUp = true;
        }
        Class cls = themedResourceCacheClass;
        if (cls != null) {
            if (!unthemedEntriesFieldLookedUp) {
                try {
                    Field declaredField = cls.getDeclaredField("mUnthemedEntries");
                    unthemedEntriesField = declaredField;
                    declaredField.setAccessible(true);
                } catch (NoSuchFieldException e2) {
                    Log.e("ResourcesFlusher", "Could not retrieve ThemedResourceCache#mUnthemedEntries field", e2);
                }
                unthemedEntriesFieldLookedUp = true;
            }
            Field field = unthemedEntriesField;
            if (field != null) {
                try {
                    // An IllegalAccessException leaves entries null, which skips the clearing
                    // below instead of failing the caller.
                    entries = field.get(cache);
                } catch (IllegalAccessException e3) {
                    Log.e("ResourcesFlusher", "Could not retrieve value from ThemedResourceCache#mUnthemedEntries", e3);
                    entries = null;
                }
                // The field value must be a LongSparseArray or null; clearing is handed to
                // LongSparseArray.clear.
                final LongSparseArray entries2 = (LongSparseArray) entries;
                if (entries2 != null) {
                    entries2.clear();
                }
            }
        }
    }

    /**
     * On SDK 18 and above this defers to Bundle.getBinder. Below that, it calls
     * Bundle.getIBinder by reflection. The Method is cached in HeadunitUtils.fallbackMethod, and
     * HeadunitUtils.fallbackMethodLookedUp guards it. The result is null when the method cannot be
     * found or invoked.
     */
    public static IBinder getBinder(Bundle args, String key) {
        if (Build.VERSION.SDK_INT >= 18) {
            return args.getBinder(key);
        }
        // The lookup runs only once; a NoSuchMethodException leaves fallbackMethod null, so every
        // later call returns null without retrying.
        if (!HeadunitUtils.fallbackMethodLookedUp) {
            try {
                HeadunitUtils.fallbackMethod = Bundle.class.getMethod("getIBinder", String.class);
                HeadunitUtils.fallbackMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("BundleCompat", "Failed to retrieve getIBinder method", e);
            }
            HeadunitUtils.fallbackMethodLookedUp = true;
        }
        Method method = HeadunitUtils.fallbackMethod;
        if (method != null) {
            try {
                return (IBinder) method.invoke(args, key);
            } catch (IllegalAccessException e2) {
                Log.i("BundleCompat", "Failed to invoke getIBinder via reflection", e2);
                // Each invoke failure drops the cached Method, so after the first failure later
                // calls return null at once instead of failing the same way again.
                HeadunitUtils.fallbackMethod = null;
            } catch (IllegalArgumentException e3) {
                Log.i("BundleCompat", "Failed to invoke getIBinder via reflection", e3);
                HeadunitUtils.fallbackMethod = null;
            } catch (InvocationTargetException e4) {
                Log.i("BundleCompat", "Failed to invoke getIBinder via reflection", e4);
                HeadunitUtils.fallbackMethod = null;
            }
        }
        return null;
    }

    /**
     * Mirrors getBinder for writing: SDK 18 and above uses Bundle.putBinder, and older SDKs
     * call Bundle.putIBinder by reflection, cached in HeadunitUtils.invokeMethod. When the method
     * is unavailable or fails, the binder is silently not stored.
     */
    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        if (Build.VERSION.SDK_INT >= 18) {
            bundle.putBinder(key, binder);
            return;
        }
        if (!HeadunitUtils.invokeMethodLookedUp) {
            try {
                HeadunitUtils.invokeMethod = Bundle.class.getMethod("putIBinder", String.class, IBinder.class);
                HeadunitUtils.invokeMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("BundleCompat", "Failed to retrieve putIBinder method", e);
            }
            HeadunitUtils.invokeMethodLookedUp = true;
        }
        Method method = HeadunitUtils.invokeMethod;
        if (method != null) {
            try {
                method.invoke(bundle, key, binder);
            } catch (InvocationTargetException e2) {
                Log.i("BundleCompat", "Failed to invoke putIBinder via reflection", e2);
                HeadunitUtils.invokeMethod = null;
            } catch (IllegalAccessException e3) {
                Log.i("BundleCompat", "Failed to invoke putIBinder via reflection", e3);
                HeadunitUtils.invokeMethod = null;
            } catch (IllegalArgumentException e4) {
                Log.i("BundleCompat", "Failed to invoke putIBinder via reflection", e4);
                HeadunitUtils.invokeMethod = null;
            }
        }
    }

    /**
     * Follows the same order as getColorStateListCompat, but reads through a DeviceIdentity whose
     * typedArray field must hold a TypedArray. Its last fallback is
     * wrapper.fallbackColorStateList, not the array itself.
     */
    public static ColorStateList loadColorStateList(Context context, androidx.appcompat.widget.TintTypedArray wrapper, int index) {
        if (wrapper.getWrappedTypeArray().hasValue(index)) {
            int resourceId = wrapper.getWrappedTypeArray().getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList stateList = ContextCompat.getColorStateList(context, resourceId);
                if (stateList != null) {
                    return stateList;
                }
            }
        }
        return wrapper.getColorStateList(index);
    }

    /**
     * Resolves a resource id through HeadUnitUtils2.getDrawable first, and falls back to
     * TypedArray.getDrawable when the index is unset, the id is 0, or that lookup gives null.
     */
    public static Drawable getDrawableCompat(Context context, TypedArray ta, int index) {
        if (ta.hasValue(index)) {
            int value = ta.getResourceId(index, 0);
            if (value != 0) {
                Drawable result = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, value);
                if (result != null) {
                    return result;
                }
            }
        }
        return ta.getDrawable(index);
    }

    /**
     * Defaults to false; subclasses override it to report themselves as enabled.
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * The threshold is inclusive: a fontScale of 1.3 counts as large, while 1.15 does not.
     */
    public static boolean hasLargeFontScale(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        return scale >= 1.3f;
    }

    /**
     * Keys in bans must be upper-case (Locale.ROOT) names mapped to Long expiry times in the same
     * units as now. The lookup key is upper-cased here, so callers may pass any case.
     */
    public static boolean isBannedAfter(String hash, HashMap bans, long now) {
        String upper = hash.toUpperCase(Locale.ROOT);
        Long it = (Long) bans.get(upper);
        // A missing entry counts as expiry 0. A ban ends exactly at its expiry: until 5000 with
        // now 5000 returns false, and with now 4999 it returns true.
        long until = it != null ? it.longValue() : 0L;
        return until > now;
    }

    /**
     * Splits raw on commas and runs each piece through MacAddress.normalize with true. Pieces that
     * normalize to null are dropped, so empty or malformed entries vanish instead of failing.
     */
    public static List normalizeHostList(String raw) {
        Iterable parts = StringsKt.split(raw, new char[]{','}, false, 0);
        List hosts = new ArrayList();
        for (String host : (Iterable<String>) parts) {
            String trimmed = MacAddress.normalize(host, true);
            if (trimmed != null) {
                hosts.add(trimmed);
            }
        }
        // Duplicates that normalize to the same text are collapsed through distinct
        // before the list is returned.
        return kotlin.collections.CollectionsKt.toList(kotlin.collections.CollectionsKt.distinct(hosts));
    }

    /**
     * Picks one name from candidates using the plan. First it collects the candidates that equal
     * an entry of plan.order, ignoring case, and a single such match is returned as spelled in
     * candidates. Otherwise it walks plan.order from the start and returns the first entry in
     * the chosen allowed set that is also among the matches. With no matches, the first allowed
     * entry wins. Example: ordered [A, B, C], candidates [b, c], listed {B, C} gives matches [b,
     * c] and returns "B".
     */
    public static String pickBestMatch(WakePlan plan, ArrayList candidates) {
        ArrayList ordered = plan.order;
        ArrayList matches = new ArrayList<>();
        int candidateCount = candidates.size();
        int index = 0;
        int candidateIndex = 0;
        while (candidateIndex < candidateCount) {
            Object candidate = candidates.get(candidateIndex);
            candidateIndex++;
            String name = (String) candidate;
            // With an empty ordered list no candidate can match, so every candidate is skipped and
            // matches stays empty.
            if (ordered.isEmpty()) {
                continue;
            }
            int orderedCount = ordered.size();
            int orderedIndex = 0;
            while (orderedIndex < orderedCount) {
                Object entry = ordered.get(orderedIndex);
                orderedIndex++;
                if (kotlin.text.StringsKt.equals((String) entry, name, true)) {
                    matches.add(candidate);
                    break;
                }
            }
        }
        // A single match is returned in the candidate's own spelling; the ordered walk below
        // returns plan.order's spelling instead.
        if (matches.size() == 1) {
            return (String) kotlin.collections.CollectionsKt.first(matches);
        }
        ArrayList matchUpperList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(matches, 10));
        int matchCount = matches.size();
        int matchIndex = 0;
        while (matchIndex < matchCount) {
            Object match = matches.get(matchIndex);
            matchIndex++;
            String upper = ((String) match).toUpperCase(Locale.ROOT);
            matchUpperList.add(upper);
        }
        Set matchUpper = kotlin.collections.CollectionsKt.toSet(matchUpperList);
        // Two or more matches restrict the walk to plan.chosen, and zero matches restrict it to
        // plan.known. The allowed.contains check is case-sensitive on the ordered entry itself.
        Set allowed = matches.size() >= 2 ? plan.chosen : plan.known;
        int orderedCount = ordered.size();
        Object found;
        while (true) {
            if (index >= orderedCount) {
                found = null;
                break;
            }
            found = ordered.get(index);
            index++;
            String name = (String) found;
            if (!allowed.contains(name)) {
                continue;
            }
            // With no matches, any ordered entry in the allowed set is accepted, so the walk
            // returns the first one.
            if (matches.isEmpty()) {
                break;
            }
            String upper = name.toUpperCase(Locale.ROOT);
            if (matchUpper.contains(upper)) {
                break;
            }
        }
        String best = (String) found;
        if (best != null) {
            return best;
        }
        // This is the last fallback: with no match and exactly one ordered entry, that entry is
        // returned even if it is not in the allowed set.
        if (matches.isEmpty() && ordered.size() == 1) {
            return (String) kotlin.collections.CollectionsKt.first(ordered);
        }
        return null;
    }

    /**
     * Looks up the component through the PackageManager. It throws NameNotFoundException when the
     * component is unknown. It prefers the manifest parentActivityName attribute, then the
     * meta-data key "android.support.PARENT_ACTIVITY". It returns null when neither is present.
     */
    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        int sdk = Build.VERSION.SDK_INT;
        // The query flags passed to getActivityInfo depend on the running SDK level, with one
        // value each for 29 and up, 24 to 28, and older.
        ActivityInfo info = pm.getActivityInfo(componentName, sdk >= 29 ? 269222528 : sdk >= 24 ? 787072 : 640);
        String parentActivityName = info.parentActivityName;
        if (parentActivityName != null) {
            return parentActivityName;
        }
        Bundle metadata = info.metaData;
        if (metadata == null) {
            return null;
        }
        String string = metadata.getString("android.support.PARENT_ACTIVITY");
        if (string == null) {
            return null;
        }
        // A leading dot makes the name relative to the application package, so ".Main" in package
        // p becomes "p.Main"; any other name is returned as written.
        if (string.charAt(0) == '.') {
            return context.getPackageName() + string;
        }
        return string;
    }

    /**
     * sourceActivity.getParentActivityIntent() is tried first and wins when non-null. Otherwise the
     * manifest parent is resolved for the activity's own component. A missing own component is
     * rethrown as IllegalArgumentException, because the calling activity must exist. A parent name
     * that cannot be resolved is logged and gives null.
     */
    public static Intent getParentActivityIntent(android.app.Activity sourceActivity) {
        Intent result = sourceActivity.getParentActivityIntent();
        if (result != null) {
            return result;
        }
        String p = null;
        try {
            String p2 = getParentActivityName(sourceActivity, sourceActivity.getComponentName());
            p = p2;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        if (p == null) {
            return null;
        }
        ComponentName target = new ComponentName(sourceActivity, p);
        try {
            String grandparent = getParentActivityName(sourceActivity, target);
            // A parent that has no parent of its own is a root, so Intent.makeMainActivity builds
            // a main/launcher intent for it. A parent further down the chain gets a plain explicit
            // intent.
            if (grandparent == null) {
                return Intent.makeMainActivity(target);
            }
            return new Intent().setComponent(target);
        } catch (PackageManager.NameNotFoundException e2) {
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + p + "' in manifest");
            return null;
        }
    }

    /**
     * Works like getParentActivityIntent without the NavCompat lookup. It builds the parent
     * component from componentName's package, not the context's, and lets NameNotFoundException
     * reach the caller instead of logging it.
     */
    public static Intent getParentIntent(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        String parentActivity = getParentActivityName(context, componentName);
        if (parentActivity == null) {
            return null;
        }
        ComponentName parentComponent = new ComponentName(componentName.getPackageName(), parentActivity);
        if (getParentActivityName(context, parentComponent) == null) {
            return Intent.makeMainActivity(parentComponent);
        }
        return new Intent().setComponent(parentComponent);
    }

    /** DER INTEGER. */
    public static byte[] encodeInteger(BigInteger integer) throws IOException {
        // BigInteger.toByteArray already yields the minimal big-endian two's-complement form that
        // DER INTEGER content needs. For example, 128 becomes {0x00, 0x80}, which encodes as 02 02
        // 00 80.
        byte[] bytes = integer.toByteArray();
        return encodeTlv(2, bytes);
    }

    /**
     * Returns the intercepted form of a ContinuationBase, or the continuation itself when it is
     * another type or when intercepted() gives null, so callers always receive a non-null
     * continuation to resume.
     */
    public static Continuation intercepted(Continuation continuation) {
        ContinuationImpl base;
        if (continuation instanceof ContinuationImpl) {
            base = (ContinuationImpl) continuation;
        } else {
            base = null;
        }
        if (base != null) {
            Continuation interceptedContinuation = base.intercepted();
            if (interceptedContinuation != null) {
                return interceptedContinuation;
            }
        }
        return continuation;
    }

    /**
     * Requires at least 6 bytes, with byte 0 equal to 0 and bytes 4 and 5 equal to 0 and 2; the
     * length check comes first, so shorter arrays return false without indexing.
     */
    public static boolean isTypeTwoFrame(byte[] bytes) {
        return bytes.length >= 6 && bytes[0] == 0 && bytes[4] == 0 && bytes[5] == 2;
    }

    /**
     * Accepts the same 6-byte minimum and zero first byte, with bytes 4 and 5 being either 0xFF
     * 0xFF or 0x00 0x0F.
     */
    public static boolean isControlFrame(byte[] bytes) {
        if (bytes.length >= 6 && bytes[0] == 0) {
            byte marker = bytes[4];
            if (marker == -1 && bytes[5] == -1 || marker == 0 && bytes[5] == 15) {
                return true;
            }
        }
        return false;
    }

    /** Tells what a DER blob holds by looking at its outer SEQUENCE and first element. */
    public static DerContentType detectContentType(byte[] data) {
        // Only the outer header and the first one or two inner headers are read. readHeader
        // returns null for anything that runs past the array, so truncated input falls through to
        // UNKNOWN instead of throwing.
        DerHeader outer = readHeader(0, data);
        DerContentType unknown = DerContentType.UNKNOWN;
        if (outer != null) {
            // The outer element must be a SEQUENCE (tag 48); any other tag nulls outer so the
            // method ends with UNKNOWN.
            if (outer.tag != 48) {
                outer = null;
            }
            if (outer != null) {
                DerHeader first = readHeader(outer.start, data);
                if (first == null) {
                    return unknown;
                }
                // readHeader reports a long-form length with zero length bytes as -1; such a first
                // element cannot be sliced or skipped, so the blob is UNKNOWN.
                if (first.length < 0) {
                    return unknown;
                }
                int tag = first.tag;
                // Order of the checks: an INTEGER followed by a SEQUENCE is PKCS8; an OBJECT
                // IDENTIFIER equal to SIGNED_DATA_OID is SIGNED_DATA; a SEQUENCE followed by an
                // OCTET STRING is ENCRYPTED_PKCS8; any other leading SEQUENCE is X509.
                if (tag != 2) {
                    if (tag != 6) {
                        if (tag != 48) {
                            return unknown;
                        }
                        DerHeader next = readHeader(first.end(), data);
                        if (next != null && next.tag == 4) {
                            return DerContentType.ENCRYPTED_PKCS8;
                        }
                        return DerContentType.X509;
                    }
                    // The OID content bytes, from first.start up to first.end(), are compared byte
                    // for byte with SIGNED_DATA_OID; any other object identifier gives UNKNOWN.
                    if (Arrays.equals(kotlin.collections.ArraysKt.copyOfRange(data, first.start, first.end()), CompatHelper.SIGNED_DATA_OID)) {
                        return DerContentType.SIGNED_DATA;
                    }
                    return unknown;
                }
                DerHeader next = readHeader(first.end(), data);
                if (next != null && next.tag == 48) {
                    return DerContentType.PKCS8;
                }
            }
        }
        return unknown;
    }

    /**
     * Returns how far to shrink a width by height source for the target box. A non-positive target
     * in either dimension means no scaling, so the result is 1.
     */
    public static float scaleFactor(int width, int height, int targetWidth, int targetHeight, ScaleMode mode) {
        if (targetWidth > 0 && targetHeight > 0) {
            if (mode == ScaleMode.COVER) {
                // COVER takes the larger of the two axis ratios and never goes below 1. For
                // example, 3840x2160 into 1920x1080 gives 2.0, while 1280x720 into the same box
                // gives 0.667, which is raised to 1.
                return Math.max(1.0F, Math.max(ratio(width, targetWidth), ratio(height, targetHeight)));
            }
            // Any other mode uses the fit computation, whose scale is 1 whenever the source
            // already fits the full-HD bounds there.
            return fitScale(width, height, targetWidth, targetHeight).scale;
        }
        return 1.0F;
    }

    /** Offset of the payload, skipping the 8-byte prefix of kind 0 frames, or -1. */
    public static int payloadStart(FrameSlice frame) {
        // Frame kinds other than 0 and 1 have no payload offset here, so they yield -1.
        int kind = frame.kind;
        if (kind != 0 && kind != 1) {
            return -1;
        }
        int start = frame.start;
        if (start >= 0) {
            int end = frame.end;
            if (end <= frame.data.length && start <= end) {
                int prefixSize;
                if (kind == 0) {
                    prefixSize = 8;
                } else {
                    prefixSize = 0;
                }
                // The payload must be non-empty after the prefix. For example, kind 0 with start 4
                // and end 20 returns 12, and kind 0 with exactly 8 bytes returns -1. Kind 1 needs
                // at least one byte.
                if (end - start > prefixSize) {
                    return start + prefixSize;
                }
            }
        }
        return -1;
    }

    /** DER OBJECT IDENTIFIER from its dotted form. */
    public static byte[] encodeObjectIdentifier(String dotted) throws IOException {
        // Each dotted part is parsed with Long.parseLong, so a non-numeric part throws
        // NumberFormatException before any validation.
        Iterable parts = StringsKt.split(dotted, new char[]{'.'}, false, 0);
        ArrayList arcs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (String part : (Iterable<String>) parts) {
            arcs.add(Long.valueOf(Long.parseLong(part)));
        }
        // The first arc must be 0, 1 or 2, and the second must be non-negative and below 40 unless
        // the first is 2. This keeps 40 times the first plus the second unambiguous. Fewer than
        // two arcs go to ThrowUtils.throwIllegalArgument.
        if (arcs.size() >= 2) {
            long firstArc = ((Number) arcs.get(0)).longValue();
            if (0L <= firstArc && firstArc < 3L && ((Number) arcs.get(1)).longValue() >= 0L
                    && (((Number) arcs.get(0)).longValue() == 2L || ((Number) arcs.get(1)).longValue() < 40L)) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The first two arcs share one subidentifier. For example, "1.2.840" gives 42
                // followed by 840 as 0x86 0x48, so the result is 06 03 2A 86 48.
                long combined = ((Number) arcs.get(0)).longValue() * 40L;
                writeBase128(stream, ((Number) arcs.get(1)).longValue() + combined);
                Iterator iterator = kotlin.collections.CollectionsKt.drop(arcs, 2).iterator();
                while (iterator.hasNext()) {
                    writeBase128(stream, ((Number) iterator.next()).longValue());
                }
                byte[] bytes = stream.toByteArray();
                return encodeTlv(6, bytes);
            }
        }
        ThrowUtils.throwIllegalArgument("bad object identifier");
        return null;
    }

    /** Writes the value in 7-bit groups, most significant first, with the high bit on all but the last. */
    public static final void writeBase128(ByteArrayOutputStream stream, long value) {
        // Groups are collected least significant first, so they are written back in reverse.
        // Because of the do/while, a value of 0 still writes one 0x00 byte.
        ArrayList groups = new ArrayList<>();
        do {
            groups.add(Integer.valueOf((int) (0x7fL & value)));
            value >>>= 7;
        } while (value != 0L);
        // For example, 300 splits into groups 44 and 2 and is written as 0x82 0x2C; the high bit
        // marks every byte except the last.
        for (int i = groups.size() - 1; -1 < i; i--) {
            stream.write(((Number) groups.get(i)).intValue() | (i > 0 ? 128 : 0));
        }
    }

    /**
     * Enables only the protocols that are both supported by the engine and among the first two
     * entries of TlsSocketStream.SUPPORTED_PROTOCOLS, kept in that list's order. It then builds the
     * connection and runs its handshake within timeout. On any failure the transport is closed
     * before the error is thrown.
     */
    public static TlsSocketStream startTls(BlobStore transport, SSLEngine engine, long timeout, Function0 context) {
        try {
            try {
                String[] supportedProtocols = engine.getSupportedProtocols();
                Set supported = kotlin.collections.ArraysKt.toSet(supportedProtocols);
                String[] wanted = TlsSocketStream.SUPPORTED_PROTOCOLS;
                ArrayList enabled = new ArrayList<>();
                // The loop reads exactly two entries of wanted, so only those two protocols can
                // ever be enabled.
                for (int i = 0; i < 2; i++) {
                    String protocol = wanted[i];
                    if (supported.contains(protocol)) {
                        enabled.add(protocol);
                    }
                }
                String[] protocols = (String[]) enabled.toArray(new String[0]);
                // When the engine supports neither wanted protocol, a TlsException is raised here;
                // the catch below still closes the transport.
                if (protocols.length == 0) {
                    throw new TlsException("the TLS engine supports neither TLSv1.2 nor TLSv1.3");
                }
                engine.setEnabledProtocols(protocols);
                TlsSocketStream connection = new TlsSocketStream(transport, engine, context);
                TlsSocketStream.handshake(connection, timeout);
                return connection;
            } catch (Exception e) {
                try {
                    transport.close();
                } catch (Exception ignored) {}
                TlsException tlsError;
                if (e instanceof TlsException) {
                    tlsError = (TlsException) e;
                } else {
                    tlsError = null;
                }
                // A TlsException is rethrown as is. Any other exception is wrapped with its simple
                // class name in the message and the original kept as cause, for example "TLS
                // handshake failed (IOException)".
                throw tlsError == null ? new TlsException("TLS handshake failed (" + e.getClass().getSimpleName() + ")", e, 1) : tlsError;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds a WakePlan from the available names. All comparisons ignore case through
     * toUpperCase(Locale.ROOT), and each name keeps the spelling it has in available. The steps
     * are: collect the candidates, drop case-insensitive duplicates, group flagged against
     * unflagged, then group banned against allowed. The last used name, when it is known and not
     * banned, goes in a separate single-entry list. Finally the narrowed and listed sets are
     * derived in result order.
     */
    public static WakePlan buildPlan(List primary, boolean primaryOnly, List secondary, String lastUsed, Set flagged, ArrayList available, HashMap bans, long now) {
        int capacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(available, 10));
        // byUpper maps each upper-cased available name to its available spelling; for names that
        // differ only in case, the later one overwrites the earlier.
        int mapSize = capacity < 16 ? 16 : capacity;
        LinkedHashMap byUpper = new LinkedHashMap<>(mapSize);
        int availableSize = available.size();
        int availableIndex = 0;
        while (availableIndex < availableSize) {
            Object o = available.get(availableIndex);
            availableIndex++;
            String upper = ((String) o).toUpperCase(Locale.ROOT);
            byUpper.put(upper, o);
        }
        // primary names absent from available are dropped by mapKnown, so ordered never holds a
        // name the device list lacks.
        ArrayList ordered = mapKnown(byUpper, primary);
        // When primaryOnly is set and primary is non-empty, only the known primary names take
        // part. Otherwise all available names are combined with the known secondary and primary
        // names, and the repeats this creates are removed by the dedup pass below.
        if (!primaryOnly || primary.isEmpty()) {
            ordered = new ArrayList<>(kotlin.collections.CollectionsKt.plus(available, kotlin.collections.CollectionsKt.plus(mapKnown(byUpper, secondary), ordered)));
        }
        ArrayList flaggedUpperList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(flagged, 10));
        Iterator iterator = flagged.iterator();
        while (iterator.hasNext()) {
            String upper = ((String) iterator.next()).toUpperCase(Locale.ROOT);
            flaggedUpperList.add(upper);
        }
        Set flaggedUpper = kotlin.collections.CollectionsKt.toSet(flaggedUpperList);
        HashSet seen = new HashSet<>();
        ArrayList unique = new ArrayList<>();
        int orderedSize = ordered.size();
        int orderedIndex = 0;
        while (orderedIndex < orderedSize) {
            Object o = ordered.get(orderedIndex);
            orderedIndex++;
            String upper = ((String) o).toUpperCase(Locale.ROOT);
            // seen.add returns false for a repeat, so only the first spelling of each name, in
            // ordered order, reaches unique.
            if (seen.add(upper)) {
                unique.add(o);
            }
        }
        ArrayList flaggedEntries = new ArrayList<>();
        int uniqueSize = unique.size();
        int uniqueIndex = 0;
        while (uniqueIndex < uniqueSize) {
            Object o = unique.get(uniqueIndex);
            uniqueIndex++;
            String upper = ((String) o).toUpperCase(Locale.ROOT);
            if (flaggedUpper.contains(upper)) {
                flaggedEntries.add(o);
            }
        }
        ArrayList otherEntries = new ArrayList<>();
        int remainingSize = unique.size();
        int remainingIndex = 0;
        while (remainingIndex < remainingSize) {
            Object o = unique.get(remainingIndex);
            remainingIndex++;
            String upper = ((String) o).toUpperCase(Locale.ROOT);
            if (!flaggedUpper.contains(upper)) {
                otherEntries.add(o);
            }
        }
        // The flagged and unflagged groups split unique, as do the banned and allowed groups that
        // follow. Every unique name therefore lands in exactly one group, and none is lost or
        // doubled.
        ArrayList byFlag = new ArrayList<>(kotlin.collections.CollectionsKt.plus(otherEntries, flaggedEntries));
        ArrayList allowed = new ArrayList<>();
        int byFlagSize = byFlag.size();
        int byFlagIndex = 0;
        while (byFlagIndex < byFlagSize) {
            Object o = byFlag.get(byFlagIndex);
            byFlagIndex++;
            if (!isBannedAfter((String) o, bans, now)) {
                allowed.add(o);
            }
        }
        ArrayList banned = new ArrayList<>();
        int bannedSize = byFlag.size();
        int bannedIndex = 0;
        while (bannedIndex < bannedSize) {
            Object o = byFlag.get(bannedIndex);
            bannedIndex++;
            if (isBannedAfter((String) o, bans, now)) {
                banned.add(o);
            }
        }
        // result holds the banned group and the allowed group, built by two complementary
        // isBannedAfter passes over byFlag, which is evaluated against the same now.
        ArrayList result = new ArrayList<>(kotlin.collections.CollectionsKt.plus(banned, allowed));
        String lastMatch = null;
        // lastMatch is set only when lastUsed is non-null, its upper-case form is among the
        // available names, and that spelling also appears in ordered, ignoring case; otherwise it
        // stays null.
        findLast: {
            if (lastUsed != null) {
                String upper = lastUsed.toUpperCase(Locale.ROOT);
                String lastKnown = (String) byUpper.get(upper);
                if (lastKnown != null && !ordered.isEmpty()) {
                    int size = ordered.size();
                    int index = 0;
                    Object o;
                    do {
                        if (index >= size) {
                            break findLast;
                        }
                        o = ordered.get(index);
                        index++;
                    } while (!kotlin.text.StringsKt.equals((String) o, lastKnown, true));
                    lastMatch = lastKnown;
                }
            }
        }
        // A banned last-used name is left in its group. An allowed one is taken out of result,
        // ignoring case, and combined back as a single-entry list, so it still appears exactly
        // once.
        if (lastMatch != null && !isBannedAfter(lastMatch, bans, now)) {
            List lastOnly = kotlin.collections.CollectionsKt.listOf(lastMatch);
            ArrayList others = new ArrayList<>();
            int resultSize = result.size();
            int resultIndex = 0;
            while (resultIndex < resultSize) {
                Object o = result.get(resultIndex);
                resultIndex++;
                if (!kotlin.text.StringsKt.equals((String) o, lastMatch, true)) {
                    others.add(o);
                }
            }
            result = new ArrayList<>(kotlin.collections.CollectionsKt.plus(others, lastOnly));
        }
        // requested uses the raw primary and secondary lists, not just the known ones; the names
        // are only ever compared against result entries, so unknown names add nothing.
        ArrayList requested = new ArrayList<>(kotlin.collections.CollectionsKt.plus(secondary, primary));
        ArrayList requestedUpperList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(requested, 10));
        int requestedSize = requested.size();
        int requestedIndex = 0;
        while (requestedIndex < requestedSize) {
            Object o = requested.get(requestedIndex);
            requestedIndex++;
            String upper = ((String) o).toUpperCase(Locale.ROOT);
            requestedUpperList.add(upper);
        }
        Set requestedUpper = kotlin.collections.CollectionsKt.toSet(requestedUpperList);
        // narrowed keeps the requested names that are not flagged, and listed keeps every
        // requested name. Both are LinkedHashSets filled by walking result, so they preserve
        // result order.
        Set narrowedUpper = kotlin.collections.SetsKt.minus(requestedUpper, (Iterable) flaggedUpper);
        LinkedHashSet narrowed = new LinkedHashSet<>();
        int narrowSize = result.size();
        int narrowIndex = 0;
        while (narrowIndex < narrowSize) {
            Object o = result.get(narrowIndex);
            narrowIndex++;
            String upper = ((String) o).toUpperCase(Locale.ROOT);
            if (narrowedUpper.contains(upper)) {
                narrowed.add(o);
            }
        }
        LinkedHashSet listed = new LinkedHashSet<>();
        int listSize = result.size();
        int listIndex = 0;
        while (listIndex < listSize) {
            Object o = result.get(listIndex);
            listIndex++;
            String upper = ((String) o).toUpperCase(Locale.ROOT);
            if (requestedUpper.contains(upper)) {
                listed.add(o);
            }
        }
        return new WakePlan(result, narrowed, listed);
    }

    /** Maps each name, case-insensitively, to its original spelling, skipping unknown ones. */
    public static final ArrayList mapKnown(LinkedHashMap byUpper, List names) {
        // Output follows the order of names and keeps repeats. For example, byUpper {"AB" to "Ab"}
        // with names ["ab", "x", "AB"] gives ["Ab", "Ab"].
        ArrayList known = new ArrayList<>();
        Iterator iterator = names.iterator();
        while (iterator.hasNext()) {
            String upper = ((String) iterator.next()).toUpperCase(Locale.ROOT);
            String original = (String) byUpper.get(upper);
            if (original != null) {
                known.add(original);
            }
        }
        return known;
    }

    /**
     * Pure reducer: it never mutates state but returns a Transition holding either the same state
     * or a ConnectionState2.copy of it, plus the effects the caller must carry out. The deadlines it
     * sets are checked only when a TICK arrives. Events are tested in a fixed order: accessory
     * state first, then named CarPlayEvents, then the typed request and failure events.
     */
    public static Transition reduce(ConnectionState2 state, HeadunitUtils event, long now) {
        ProjectionEventSource awaitingPermission = PermissionPhase.INSTANCE;
        ProjectionEventSource reconnecting = LinkRecoveryPhase.INSTANCE;
        ProjectionEventSource detected = IdlePhase.INSTANCE;
        int endedConnections = state.airplayDrops;
        long networkUpAt = state.ncmSeenAt;
        boolean modeRequested = state.modeRequested;
        long failureAt = state.linkLostAt;
        ProjectionEventSource phase = state.phase;
        boolean failed = phase instanceof LinkLostState;
        List noEffects = kotlin.collections.CollectionsKt.emptyList();
        // A failed phase is terminal: every later event, TICK included, returns the state
        // unchanged with no effects.
        if (failed) {
            return new Transition(state, noEffects);
        }
        boolean accessoryEvent = event instanceof AttachedState;
        LinkOpenPhase linkOpen = LinkOpenPhase.INSTANCE;
        // Accessory updates only matter in the detected, reconnecting and awaiting-permission
        // phases; in every other phase they are ignored.
        if (accessoryEvent) {
            ConnectGate accessoryState = ((AttachedState) event).verdict;
            SingletonMarker requestPermission = SingletonMarker.DEFAULT;
            SingletonMarker openLink = SingletonMarker.ALTERNATE;
            // In the detected phase, ordinals 0 and 1 are ignored. Ordinals 8 and 9 request
            // permission or a mode change, each guarded by its flag, so a repeat produces no
            // second command. Ordinal 10 opens the link, and any other ordinal is reported as an
            // Refusal2.
            if (Intrinsics.areEqual(phase, detected)) {
                int ordinal = accessoryState.ordinal();
                if (ordinal != 0 && ordinal != 1) {
                    switch (ordinal) {
                        case 8:
                            // A second report of this state after the request has gone out yields
                            // no duplicate REQUEST_PERMISSION.
                            if (state.permissionAsked) {
                                return new Transition(state, noEffects);
                            }
                            return new Transition(ConnectionState2.copyWith(state, null, 0L, false, true, 0L, 0, 0L, null, 503), kotlin.collections.CollectionsKt.listOf(requestPermission));
                        case 9:
                            if (modeRequested) {
                                return new Transition(state, noEffects);
                            }
                            return new Transition(ConnectionState2.copyWith(state, null, 0L, true, false, 0L, 0, 0L, null, 507), kotlin.collections.CollectionsKt.listOf(SingletonMarker.SECONDARY));
                        case 10:
                            return new Transition(ConnectionState2.copyWith(state, linkOpen, 0L, false, false, 0L, 0, 0L, null, 510), kotlin.collections.CollectionsKt.listOf(openLink));
                        default:
                            return new Transition(state, kotlin.collections.CollectionsKt.listOf(new Refusal2(accessoryState)));
                    }
                }
                return new Transition(state, noEffects);
            }
            if (Intrinsics.areEqual(phase, reconnecting)) {
                int ordinal = accessoryState.ordinal();
                if (ordinal != 8) {
                    if (ordinal != 10) {
                        return new Transition(state, noEffects);
                    }
                    // Opening the link sets the deadline to Long.MAX_VALUE, so a TICK can never
                    // time this phase out.
                    return new Transition(ConnectionState2.copyWith(state, linkOpen, Long.MAX_VALUE, false, false, 0L, 0, 0L, null, 508), kotlin.collections.CollectionsKt.listOf(openLink));
                }
                // After the device comes back, permission is requested with a 30 000 ms deadline;
                // a TICK at or past now + 30000 fails the session with the permission timeout
                // message.
                return new Transition(ConnectionState2.copyWith(state, awaitingPermission, now + 30000L, false, false, 0L, 0, 0L, null, 508), kotlin.collections.CollectionsKt.listOf(requestPermission));
            }
            // Only ConnectGate.Open moves on from the permission wait; denial arrives
            // separately as PERMISSION_DENIED.
            if (Intrinsics.areEqual(phase, awaitingPermission)) {
                if (accessoryState == ConnectGate.Open) {
                    return new Transition(ConnectionState2.copyWith(state, linkOpen, Long.MAX_VALUE, false, false, 0L, 0, 0L, null, 508), kotlin.collections.CollectionsKt.listOf(openLink));
                }
                return new Transition(state, noEffects);
            }
            return new Transition(state, noEffects);
        }
        // The mode switch is honoured only while still detected and after the mode was requested.
        // It starts a 10 000 ms reconnect window and a log effect.
        if (event.equals(CarPlayEvent.MODE_SWITCHED)) {
            if (Intrinsics.areEqual(phase, detected) && modeRequested) {
                return new Transition(ConnectionState2.copyWith(state, reconnecting, now + 10000L, false, false, 0L, 0, 0L, null, 508),
                        kotlin.collections.CollectionsKt.listOf(new Log2("CarPlayNative: requested CarPlay mode")));
            }
            return new Transition(state, noEffects);
        }
        if (event.equals(CarPlayEvent.NEUTRAL)) {
            return new Transition(state, noEffects);
        }
        if (event.equals(CarPlayEvent.PERMISSION_DENIED)) {
            if (Intrinsics.areEqual(phase, awaitingPermission)) {
                return failSession(state, "permission for the CarPlay mode iPhone was denied; not started");
            }
            return new Transition(state, noEffects);
        }
        boolean linkReadyEvent = event.equals(CarPlayEvent.LINK_READY);
        LinkReadyPhase linkReady = LinkReadyPhase.INSTANCE;
        // LINK_READY, LINK_CONFIRMED and START_EXPECTED step through the link phases strictly in
        // sequence. advance leaves the state alone when the phase is not the expected predecessor,
        // so an out-of-order event has no effect.
        if (linkReadyEvent) {
            return advance(state, linkOpen, linkReady);
        }
        boolean linkConfirmedEvent = event.equals(CarPlayEvent.LINK_CONFIRMED);
        LinkConfirmedPhase linkConfirmed = LinkConfirmedPhase.INSTANCE;
        if (linkConfirmedEvent) {
            return advance(state, linkReady, linkConfirmed);
        }
        boolean startExpectedEvent = event.equals(CarPlayEvent.START_EXPECTED);
        AwaitingStartPhase awaitingStart = AwaitingStartPhase.INSTANCE;
        if (startExpectedEvent) {
            return advance(state, linkConfirmed, awaitingStart);
        }
        // While awaiting the start request, a delay notice pushes the deadline to 30 000 ms from
        // now instead of letting the TICK check fail the session.
        if (event.equals(CarPlayEvent.START_DELAYED)) {
            if (Intrinsics.areEqual(phase, awaitingStart)) {
                return new Transition(ConnectionState2.copyWith(state, null, now + 30000L, false, false, 0L, 0, 0L, null, 509), noEffects);
            }
            return new Transition(state, noEffects);
        }
        boolean startRequest = event instanceof StartSent;
        NcmWaitPhase awaitingNetwork = NcmWaitPhase.INSTANCE;
        AwaitingAirPlayPhase awaitingAirPlay = AwaitingAirPlayPhase.INSTANCE;
        // -4611686018427387904L marks a time that has not been recorded yet
        if (startRequest) {
            // A start request is accepted only from the link phases or the start wait.
            if (!Intrinsics.areEqual(phase, linkOpen) && !Intrinsics.areEqual(phase, linkReady) && !Intrinsics.areEqual(phase, linkConfirmed) && !Intrinsics.areEqual(phase, awaitingStart)) {
                return new Transition(state, noEffects);
            }
            // When the network-up time was already recorded, the network wait is skipped and the 2
            // 000 ms wait phase begins at once; otherwise the network wait gets 30 000 ms.
            if (networkUpAt != -4611686018427387904L) {
                return new Transition(ConnectionState2.copyWith(state, awaitingAirPlay, now + 2000L, false, false, 0L, 0, 0L, null, 508), noEffects);
            }
            return new Transition(ConnectionState2.copyWith(state, awaitingNetwork, now + 30000L, false, false, 0L, 0, 0L, null, 508), noEffects);
        }
        // In the network wait this moves to the 2 000 ms wait phase. During the link phases it
        // records the time of the first network-up, which lets a later start request skip the
        // network wait.
        if (event.equals(CarPlayEvent.USB_NETWORK_UP)) {
            if (Intrinsics.areEqual(phase, awaitingNetwork)) {
                return new Transition(ConnectionState2.copyWith(state, awaitingAirPlay, now + 2000L, false, false, 0L, 0, 0L, null, 508), noEffects);
            }
            if (!Intrinsics.areEqual(phase, linkOpen) && !Intrinsics.areEqual(phase, linkReady) && !Intrinsics.areEqual(phase, linkConfirmed) && !Intrinsics.areEqual(phase, awaitingStart)) {
                return new Transition(state, noEffects);
            }
            // Only the first network-up is recorded; later ones leave the stored time unchanged.
            if (networkUpAt == -4611686018427387904L) {
                return new Transition(ConnectionState2.copyWith(state, null, 0L, false, false, now, 0, 0L, null, 495), noEffects);
            }
            return new Transition(state, noEffects);
        }
        boolean airPlayConnected = event.equals(CarPlayEvent.AIRPLAY_CONNECTED);
        StreamingPhase streaming = StreamingPhase.INSTANCE;
        AwaitingVideoPhase awaitingVideo = AwaitingVideoPhase.INSTANCE;
        // Accepted from the network wait, the 2 000 ms wait phase or streaming, always entering
        // awaitingVideo with a 15 000 ms deadline, so a reconnect during streaming arms the video
        // timeout again.
        if (airPlayConnected) {
            if (!Intrinsics.areEqual(phase, awaitingNetwork) && !Intrinsics.areEqual(phase, awaitingAirPlay) && !Intrinsics.areEqual(phase, streaming)) {
                return new Transition(state, noEffects);
            }
            return new Transition(ConnectionState2.copyWith(state, awaitingVideo, now + 15000L, false, false, 0L, 0, 0L, null, 508), noEffects);
        }
        // An ended connection during the video wait or streaming increments endedConnections, and
        // the video timeout message later reports that count.
        if (event.equals(CarPlayEvent.AIRPLAY_ENDED)) {
            if (!Intrinsics.areEqual(phase, awaitingVideo) && !Intrinsics.areEqual(phase, streaming)) {
                return new Transition(state, noEffects);
            }
            return new Transition(ConnectionState2.copyWith(state, null, 0L, false, false, 0L, endedConnections + 1, 0L, null, 447), noEffects);
        }
        // Video start from any of the three waiting phases goes straight to streaming with no
        // deadline.
        if (event.equals(CarPlayEvent.VIDEO_STARTED)) {
            if (!Intrinsics.areEqual(phase, awaitingNetwork) && !Intrinsics.areEqual(phase, awaitingAirPlay) && !Intrinsics.areEqual(phase, awaitingVideo)) {
                return new Transition(state, noEffects);
            }
            return new Transition(ConnectionState2.copyWith(state, streaming, Long.MAX_VALUE, false, false, 0L, 0, 0L, null, 508), noEffects);
        }
        // Unplugging while detected produces a copied state with no effects, is ignored while
        // reconnecting, and fails the session in every other phase.
        if (event.equals(CarPlayEvent.UNPLUGGED)) {
            if (Intrinsics.areEqual(phase, detected)) {
                return new Transition(ConnectionState2.copyWith(state, null, 0L, false, false, 0L, 0, 0L, null, 499), noEffects);
            }
            if (Intrinsics.areEqual(phase, reconnecting)) {
                return new Transition(state, noEffects);
            }
            return failSession(state, "unplugged");
        }
        // A user exit before anything has happened (detected) is ignored; from any later phase it
        // fails the session.
        if (event.equals(CarPlayEvent.USER_EXIT)) {
            if (Intrinsics.areEqual(phase, detected)) {
                return new Transition(state, noEffects);
            }
            return failSession(state, "user exit");
        }
        // A direct failure is dropped while a deferred failure is already pending, so the pending
        // reason is the one reported when TICK fires it.
        if (event instanceof CarPlayFailure) {
            if (failureAt != -4611686018427387904L) {
                return new Transition(state, noEffects);
            }
            return failSession(state, ((CarPlayFailure) event).reason);
        }
        // An abort fails the session whatever the phase or pending failure.
        if (event instanceof AbortEvent) {
            return failSession(state, ((AbortEvent) event).reason);
        }
        // Before the session has started, a deferred failure acts at once. After the start it only
        // records now and the reason the first time, and TICK fails the session 500 ms later.
        if (event instanceof DeferredFailureEvent) {
            if (!state.isActivePhase()) {
                return failSession(state, ((DeferredFailureEvent) event).reason);
            }
            if (failureAt != -4611686018427387904L) {
                return new Transition(state, noEffects);
            }
            return new Transition(ConnectionState2.copyWith(state, null, 0L, false, false, 0L, 0, now, ((DeferredFailureEvent) event).reason, 127), noEffects);
        }
        // TICK order: a pending deferred failure comes first, then the deadline, then the
        // phase-specific timeout. For example, failureAt 1000 fails at now 1500 but not at now
        // 1400.
        if (event.equals(CarPlayEvent.TICK)) {
            if (failureAt != -4611686018427387904L && now - failureAt >= 500L) {
                return failSession(state, state.linkLostReason);
            }
            // Phases with deadline Long.MAX_VALUE never get past this check.
            if (now < state.deadlineAt) {
                return new Transition(state, noEffects);
            }
            if (Intrinsics.areEqual(phase, reconnecting)) {
                return failSession(state, "the iPhone did not come back in CarPlay mode in 10 s; not started");
            }
            if (Intrinsics.areEqual(phase, awaitingPermission)) {
                return failSession(state, "permission for the CarPlay mode iPhone not given in 30 s; not started");
            }
            if (Intrinsics.areEqual(phase, awaitingStart)) {
                return failSession(state, "no CarPlay start request from the iPhone in 30 s");
            }
            if (Intrinsics.areEqual(phase, awaitingNetwork)) {
                return failSession(state, "no USB network from the iPhone");
            }
            if (Intrinsics.areEqual(phase, awaitingAirPlay)) {
                // The first timeout of the 2 000 ms wait phase issues RETRY_AIRPLAY and allows 10
                // 000 ms more; once airPlayRetried is true, the next timeout fails the session.
                if (!state.resent) {
                    return new Transition(ConnectionState2.copyWith(state, null, now + 10000L, false, false, 0L, 0, 0L, null, 477), kotlin.collections.CollectionsKt.listOf(SingletonMarker.TERTIARY));
                }
                return failSession(state, "no AirPlay connection");
            }
            if (Intrinsics.areEqual(phase, awaitingVideo)) {
                // The count of ended connections goes into the message only when non-zero, and the
                // trailing "s" is added for any count other than 1: 1 gives "connection", 2 gives
                // "connections".
                return failSession(state,
                        endedConnections == 0 ? "no video from the iPhone in 15 s"
                        : StringConcat.concatStrings("no video from the iPhone in 15 s (" + endedConnections + " AirPlay connection",
                        endedConnections == 1 ? "" : "s", " ended before SETUP)").toString());
            }
            return new Transition(state, noEffects);
        }
        // Reached only for an event type none of the branches above handle.
        throw new kotlin.NoWhenBranchMatchedException();
    }

    /**
     * Nulls items[from] up to but not including items[to], dropping references; when from is not
     * below to, nothing changes.
     */
    public static final void clearRange(int from, int to, Object[] items) {
        for (; from < to; from++) {
            items[from] = null;
        }
    }

    /**
     * Resumes delegate with the task's outcome. A stored exception is wrapped as a failed kotlin.Result,
     * and anything else is taken as the successful result.
     */
    public static final void resumeTask(kotlinx.coroutines.DispatchedTask task, Continuation delegate, boolean undispatched) {
        Object state = task.takeState$kotlinx_coroutines_core();
        Throwable exception = task.getExceptionalResult$kotlinx_coroutines_core(state);
        Object result;
        if (exception != null) {
            result = kotlin.ResultKt.createFailure(exception);
        } else {
            result = task.getSuccessfulResult$kotlinx_coroutines_core(state);
        }
        // The undispatched path requires delegate to be a DispatchedCont. It resumes the inner
        // continuation on the current thread after installing the thread-context element for that
        // continuation's context.
        if (undispatched) {
            kotlinx.coroutines.internal.DispatchedContinuation dispatched = (kotlinx.coroutines.internal.DispatchedContinuation) delegate;
            Continuation continuation = dispatched.continuation;
            Object countOrElement = dispatched.countOrElement;
            kotlin.coroutines.CoroutineContext context = continuation.getContext();
            Object oldValue = kotlinx.coroutines.internal.ThreadContextKt.updateThreadContext(context, countOrElement);
            kotlinx.coroutines.UndispatchedCoroutine undispatchedCompletion;
            // NO_ELEMENTS means nothing was installed, so there is no undispatched completion to
            // consult about restoring.
            if (oldValue != kotlinx.coroutines.internal.ThreadContextKt.NO_THREAD_ELEMENTS) {
                undispatchedCompletion = kotlinx.coroutines.CoroutineContextKt.updateUndispatchedCompletion(continuation, context, oldValue);
            } else {
                undispatchedCompletion = null;
            }
            try {
                continuation.resumeWith(result);
            } catch (Throwable e1) {
                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                    kotlinx.coroutines.internal.ThreadContextKt.restoreThreadContext(context, oldValue);
                }
                throw e1;
            }
            // When the undispatched completion reports clearThreadContext() as false, the context
            // is left as it is and the method returns without restoring.
            if (undispatchedCompletion != null && !undispatchedCompletion.clearThreadContext()) {
                return;
            }
            kotlinx.coroutines.internal.ThreadContextKt.restoreThreadContext(context, oldValue);
            return;
        }
        // The dispatched path hands the result straight to delegate.resumeWith.
        delegate.resumeWith(result);
    }

    /** DER SEQUENCE of already encoded elements. */
    public static byte[] encodeSequence(byte[]... parts) throws IOException {
        // Parts must already be complete DER elements; they are concatenated in argument order and
        // wrapped with tag 48. No parts gives 30 00.
        int total = 0;
        for (byte[] part : parts) {
            total += part.length;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream(total);
        for (byte[] part : parts) {
            stream.write(part);
        }
        byte[] content = stream.toByteArray();
        return encodeTlv(48, content);
    }

    /**
     * Reads field 6 of a decoded field map, keyed by the Integer 6, and returns its first byte as
     * unsigned. A missing or empty value gives null, so 0xFF comes back as 255, not -1.
     */
    public static Integer readModeByte(LinkedHashMap fields) {
        byte[] bytes = (byte[]) fields.get(6);
        if (bytes != null) {
            Byte first;
            if (bytes.length == 0) {
                first = null;
            } else {
                first = bytes[0];
            }
            if (first != null) {
                return first.byteValue() & 0xff;
            }
        }
        return null;
    }

    /**
     * Returns null for an empty list. Otherwise it reports the count, the window and the spacing
     * of consecutive scan times. For example, times [0, 1000, 3000, 3500] give gaps [1000, 2000,
     * 500], and the text reads "every 1.0s (shortest 0.5s, longest 2.0s)".
     */
    public static String describeScans(List scanTimes, long windowMillis, ScanSummary summary) {
        if (scanTimes.isEmpty()) {
            return null;
        }
        Iterator iterator = scanTimes.iterator();
        List gaps;
        if (!iterator.hasNext()) {
            gaps = kotlin.collections.CollectionsKt.emptyList();
        } else {
            ArrayList gapList = new ArrayList<>();
            Object previous = iterator.next();
            while (iterator.hasNext()) {
                Object current = iterator.next();
                gapList.add(Long.valueOf(((Number) current).longValue() - ((Number) previous).longValue()));
                previous = current;
            }
            gaps = gapList;
        }
        String cadence;
        // A single scan yields no gaps, so the cadence text is a fixed phrase and the earlier-scan
        // list is left out.
        if (gaps.isEmpty()) {
            cadence = "one scan, so no cadence yet";
        } else {
            List sortedGaps = kotlin.collections.CollectionsKt.sorted(gaps);
            // The median is the element at size / 2 of the sorted gaps, so for an even count it is
            // the upper of the two middle values: [500, 1000, 2000, 4000] gives 2000.
            long median = ((Number) sortedGaps.get(sortedGaps.size() / 2)).longValue();
            StringBuilder builder = new StringBuilder("every ").append(formatSeconds(median)).append("s (shortest ")
                    .append(formatSeconds(((Number) kotlin.collections.CollectionsKt.first(sortedGaps)).longValue())).append("s, longest ")
                    .append(formatSeconds(((Number) kotlin.collections.CollectionsKt.last(sortedGaps)).longValue())).append("s)");
            long latest = ((Number) kotlin.collections.CollectionsKt.last(scanTimes)).longValue();
            int earlierCount = scanTimes.size() - 1;
            // Only scans before the latest are listed, at most the last 10 of them. Each is
            // rendered by OffsetFormatter with the latest time, and the list is joined with "s, "
            // under a limit of 30.
            cadence = builder.append(", the earlier ones "
                    + kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.takeLast(kotlin.collections.CollectionsKt.take(scanTimes, earlierCount < 0 ? 0 : earlierCount), 10), "s, ", "", "", -1, "...", new OffsetFormatter(latest, 2))
                    + "s before this line").toString();
        }
        String note = summary.note;
        // The summary note, when present, is appended after a single space at the very end.
        String suffix = note != null ? " ".concat(note) : "";
        return "station scans: " + scanTimes.size() + " in " + windowMillis + "ms, " + cadence
                + ". Each one takes the radio off the group's channel." + suffix;
    }

    /** Big-endian 8-byte value at the start of a kind 0 frame. */
    public static long readLeadingLong(FrameSlice frame) {
        // Valid only for kind 0 frames that payloadStart accepts, which guarantees more than 8
        // bytes between start and end. Anything else goes to ThrowUtils.throwIllegalArgument.
        int kind = frame.kind;
        long value = 0L;
        if (kind == 0 && payloadStart(frame) >= 0) {
            int start = frame.start;
            int end = start + 8;
            for (; start < end; start++) {
                // Bytes are masked with 0xff before shifting so sign extension cannot smear into
                // the higher bytes; 00 00 00 00 00 00 01 2C reads as 300.
                value = value << 8 | frame.data[start] & 0xffL;
            }
            return value;
        }
        ThrowUtils.throwIllegalArgument("Failed requirement.");
        return 0L;
    }

    /**
     * Formats count items starting at offset in list style. The StringBuilder is presized to count
     * * 3 + 2, and count 0 gives "[]".
     */
    public static final String rangeToString(Object[] items, int offset, int count, java.util.Collection self) {
        StringBuilder builder = new StringBuilder(count * 3 + 2);
        builder.append("[");
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            Object item = items[offset + i];
            // An element that is the list itself is printed as a marker instead of calling its
            // toString, which would recurse without end.
            if (item == self) {
                builder.append("(this Collection)");
            } else {
                builder.append(item);
            }
        }
        return builder.append("]").toString();
    }

    /** DER tag, length (short or long form) and content. */
    public static byte[] encodeTlv(int tag, byte[] content) throws IOException {
        // The tag is written as one byte, so only tags below 256 encode correctly; the buffer is
        // presized for the largest header this method writes.
        ByteArrayOutputStream stream = new ByteArrayOutputStream(content.length + 6);
        stream.write(tag);
        // Lengths up to 127 use the short form, a single byte holding the length.
        if (content.length < 128) {
            stream.write(content.length);
        } else {
            int length = content.length;
            int lengthBytes = 0;
            for (; length != 0; length >>>= 8) {
                lengthBytes++;
            }
            // The long form starts with 0x80 plus the number of length bytes. For example, a
            // 300-byte content needs 2 length bytes and writes 0x82.
            stream.write(lengthBytes | 0x80);
            lengthBytes--;
            for (; -1 < lengthBytes; lengthBytes--) {
                // The length bytes are written most significant first; write keeps only the low 8
                // bits, so 300 comes out as 0x01 0x2C.
                stream.write(content.length >>> lengthBytes * 8);
            }
        }
        stream.write(content);
        byte[] encoded = stream.toByteArray();
        return encoded;
    }

    /**
     * Moves to `to` only when the current phase equals `from`; otherwise the state is returned
     * unchanged. Neither case emits effects.
     */
    public static Transition advance(ConnectionState2 state, ProjectionEventSource from, ProjectionEventSource to) {
        boolean matches = Intrinsics.areEqual(state.phase, from);
        List noEffects = kotlin.collections.CollectionsKt.emptyList();
        if (matches) {
            return new Transition(ConnectionState2.copyWith(state, to, 0L, false, false, 0L, 0, 0L, null, 510), noEffects);
        }
        return new Transition(state, noEffects);
    }

    /**
     * Accepts a record only when its kind is in the two-entry kinds set and its id is the
     * canonical decimal form of a positive int. "42" passes, while "042", "0", "-3" and "+7" fail.
     * Any rejection goes to FormatErrors.fail.
     */
    public static void validateRecord(RecoveryRecord record) {
        Set kinds = kotlin.collections.ArraysKt.toSet(new String[]{"", "none"});
        String kind = record.kind;
        String id = record.id;
        if (kinds.contains(kind)) {
            // An id that does not parse, or parses to zero or less, leaves canonical null; it can
            // then never equal a non-null id, so the record is rejected.
            Integer number = kotlin.text.StringsKt.toIntOrNull(id, 10);
            String canonical = null;
            if (number != null) {
                if (number.intValue() <= 0) {
                    number = null;
                }
                if (number != null) {
                    canonical = String.valueOf(number.intValue());
                }
            }
            // Comparing the reformatted number with the original text rejects leading zeros and
            // signs that still parse to the same int.
            if (Intrinsics.areEqual(canonical, id)) {
                return;
            }
        }
        Requirements.fail("Invalid Orvanto recovery record");
    }

    /**
     * Maps a value back through the scale. It rounds value * scale, subtracts the inset, divides
     * by the scale and rounds again. For example, value 100 with scale 0.5 and inset 10 gives (50
     * - 10) / 0.5 = 80. A zero scale or a negative result gives 0.
     */
    public static int unscaleX(int value, int inset, float scale) {
        if (scale != 0.0F) {
            int result = kotlin.math.MathKt.roundToInt((kotlin.math.MathKt.roundToInt(value * scale) - inset) / scale);
            if (result >= 0) {
                return result;
            }
        }
        return 0;
    }

    /** DER BIT STRING with the given count of unused bits. */
    public static byte[] encodeBitString(int unusedBits, byte[] bits) throws IOException {
        // The first content byte is the count of unused bits in the last byte; for example,
        // unusedBits 0 with two bytes of bits encodes as 03 03 00 followed by those bytes.
        return encodeTlv(3, kotlin.collections.ArraysKt.plus(new byte[]{(byte) unusedBits}, bits));
    }

    /** Counts how often the second value changed between entries of the last minute. */
    public static int countRecentChanges(List entries, long now) {
        // Each entry is a ValuePair of a Number time and a value. Only entries less than 60 000 ms
        // older than now are kept, and they are sorted with SelectorComparator(13). The method
        // then counts the consecutive pairs whose values differ. Values A, A, B, A give 2.
        ArrayList recent = new ArrayList<>();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            Object entry = iterator.next();
            // The bound is strict, so an entry exactly 60 000 ms old is excluded.
            if (now - ((Number) ((ValuePair) entry).first).longValue() < 60000L) {
                recent.add(entry);
            }
        }
        // After sorting, each entry is paired with the next; n entries give n - 1 pairs, and a
        // single entry gives none and so 0 changes.
        Iterator sortedIterator = kotlin.collections.CollectionsKt.sortedWith(recent, new SelectorComparator(13)).iterator();
        Collection pairs;
        if (!sortedIterator.hasNext()) {
            pairs = kotlin.collections.CollectionsKt.emptyList();
        } else {
            ArrayList pairList = new ArrayList<>();
            Object previous = sortedIterator.next();
            while (sortedIterator.hasNext()) {
                Object current = sortedIterator.next();
                pairList.add(new ValuePair(previous, current));
                previous = current;
            }
            pairs = pairList;
        }
        boolean empty = pairs.isEmpty();
        int changes = 0;
        if (empty) {
            return 0;
        }
        for (ValuePair pair : (Collection<ValuePair>) pairs) {
            ValuePair before = (ValuePair) pair.first;
            ValuePair after = (ValuePair) pair.second;
            // The counter is checked for wrapping past Integer.MAX_VALUE and raises through
            // CollectionsKt.throwCountOverflow instead of returning a negative count.
            if (!Intrinsics.areEqual(before.second, after.second) && ++changes < 0) {
                kotlin.collections.CollectionsKt.throwCountOverflow();
                throw null;
            }
        }
        return changes;
    }

    /**
     * Creates a continuation for block that is not yet intercepted. Blocks that are
     * SuspendLambdaBase build it themselves from receiver and completion; other blocks are wrapped
     * according to the completion's context.
     */
    public static Continuation createUnintercepted(Object receiver, Continuation completion, Function2 block) {
        if (block instanceof SuspendLambdaBase) {
            return ((SuspendLambdaBase) block).create(receiver, completion);
        }
        // The served runtime wraps other blocks: a restricted continuation for an EmptyContext
        // completion, and one that also carries the context for any other.
        return kotlin.coroutines.intrinsics.IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }

    /**
     * Rejects input over 64 bytes before reading. The accepted layout is a 4-byte int 1 followed
     * by two modified-UTF strings, each with its 2-byte length prefix. A truncated input makes
     * DataInputStream throw EOFException.
     */
    public static RecoveryRecord parseRecord(byte[] bytes) throws IOException {
        if (bytes.length <= 64) {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes));
            RecoveryRecord record;
            try {
                // Version 1 is the only format accepted; any other leading int raises an
                // IOException.
                if (stream.readInt() != 1) {
                    throw new IOException("Unknown Orvanto recovery format");
                }
                // The two strings are read in the order serializeRecord writes kind and id, and
                // the record passes validateRecord before it is returned.
                record = new RecoveryRecord(Objects.requireNonNull(stream.readUTF()), Objects.requireNonNull(stream.readUTF()));
                validateRecord(record);
                // Any byte after the second string makes the whole record invalid, so padding or
                // concatenated records are refused.
                if (stream.read() != -1) {
                    throw new IOException("Trailing Orvanto recovery data");
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(stream, e);
                }
            }
            stream.close();
            return record;
        }
        // Oversized input fails here without being read.
        Requirements.fail("Oversized Orvanto recovery record");
        return null;
    }

    /**
     * A zero divisor gives 1 instead of an infinite or NaN ratio, which keeps scaleFactor's COVER
     * result finite.
     */
    public static float ratio(float value, float divisor) {
        if (divisor == 0.0F) {
            return 1.0F;
        }
        return value / divisor;
    }

    /**
     * Validates first, so a record that parseRecord would reject is never written. For example,
     * kind "none" with id "7" produces 13 bytes: 00 00 00 01, 00 04 "none", 00 01 "7".
     */
    public static byte[] serializeRecord(RecoveryRecord record) throws IOException {
        validateRecord(record);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(stream);
        try {
            // The leading 1 is the format version that parseRecord requires.
            dataStream.writeInt(1);
            dataStream.writeUTF(record.kind);
            dataStream.writeUTF(record.id);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                kotlin.io.CloseableKt.closeFinally(dataStream, e);
            }
        }
        // Closing the DataOutputStream also closes the ByteArrayOutputStream, which has no effect
        // on it, so toByteArray still returns all written bytes.
        dataStream.close();
        byte[] bytes = stream.toByteArray();
        return bytes;
    }

    /**
     * Moves to a LinkLostState carrying reason. A session that had started gets a single EndEvent
     * flagged true. One that had not gets a prefixed log line first and then a EndEvent flagged
     * false.
     */
    public static Transition failSession(ConnectionState2 state, String reason) {
        ConnectionState2 failedState = ConnectionState2.copyWith(state, new LinkLostState(reason), 0L, false, false, 0L, 0, 0L, null, 510);
        // The stop effect's flag follows isActivePhase, and only the not-started path logs here.
        if (state.isActivePhase()) {
            List effects = kotlin.collections.CollectionsKt.listOf(new EndEvent(reason, true));
            return new Transition(failedState, effects);
        }
        String logLine = "CarPlayNative: ".concat(reason);
        List effects = kotlin.collections.CollectionsKt.listOf(new SingletonBase[]{new Log2(logLine), new EndEvent(reason, false)});
        return new Transition(failedState, effects);
    }

    /** Field 6 carries the mode, raised to the next even value when odd and below 6; field 7 is fixed at 2. */
    public static byte[] encodeModeReply(Integer mode) {
        // A null mode is sent as 0.
        int intValue;
        if (mode != null) {
            intValue = mode;
        } else {
            intValue = 0;
        }
        // For example, 1 becomes 2, 3 becomes 4 and 5 becomes 6, while 0, 2, 4, 6 and anything
        // above 6 pass through unchanged.
        byte value = (byte) (intValue == 1 || intValue == 3 || intValue == 5 ? intValue + 1 : intValue);
        return TlvCodec.encode(kotlin.collections.CollectionsKt.listOf(new TlvRecord[]{new TlvRecord(6, new byte[]{value}), new TlvRecord(7, new byte[]{2})}));
    }

    /**
     * Computes how much a width by height source must shrink to fit inside maxWidth by maxHeight.
     * The ScaleResult also reports whether the source already fits full-HD bounds and which axis
     * limits the fit.
     */
    public static ScaleResult fitScale(int width, int height, int maxWidth, int maxHeight) {
        boolean fitsFullHd = false;
        // The full-HD test is orientation aware: portrait sources must fit 1080x1920 and others
        // 1920x1080. A square source is treated as landscape, since height > width is false for
        // it.
        if (height > width ? width <= 1080 && height <= 1920 : width <= 1920 && height <= 1080) {
            fitsFullHd = true;
        }
        if (!fitsFullHd && maxWidth > 0 && maxHeight > 0) {
            float widthF = width;
            float heightF = height;
            float maxWidthF = maxWidth;
            float maxHeightF = maxHeight;
            // A source narrower than the box's aspect is limited by height and flagged TRUE. For
            // example, 1440x2560 into 1280x720 gives 2560 / 720 = 3.56. Equal aspects go to the
            // width branch, so 2560x1440 into 1280x720 gives 2.0 flagged FALSE.
            if (widthF / heightF < maxWidthF / maxHeightF) {
                return new ScaleResult(heightF / maxHeightF, fitsFullHd, Boolean.TRUE);
            }
            return new ScaleResult(widthF / maxWidthF, fitsFullHd, Boolean.FALSE);
        }
        // A source within full-HD bounds, or a non-positive box, is not scaled, and the axis flag
        // is null.
        return new ScaleResult(1.0F, fitsFullHd, null);
    }

    /**
     * Formats milliseconds as seconds with one decimal. Locale.US keeps the decimal point
     * regardless of the device locale, so 1500 becomes "1.5".
     */
    public static String formatSeconds(long millis) {
        Locale locale = Locale.US;
        double value = millis;
        return String.format(locale, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(value / 1000.0)}, 1));
    }

    /** Reads a DER tag and length at the offset; null when they run past the data. */
    public static DerHeader readHeader(int offset, byte[] data) {
        // Both the tag and the first length byte must be present; an offset where fewer than 2
        // bytes remain, or a negative offset, gives null.
        if (offset >= 0) {
            int contentStart = offset + 2;
            if (contentStart <= data.length) {
                int tag = data[offset] & 0xff;
                byte lengthByte = data[offset + 1];
                int shortLength = lengthByte & 0xff;
                if (shortLength < 128) {
                    if (contentStart + shortLength <= data.length) {
                        return new DerHeader(tag, contentStart, shortLength);
                    }
                } else {
                    int lengthBytes = lengthByte & 0x7f;
                    // A long-form marker with no length bytes (0x80) is returned as length -1
                    // without any bounds check, and callers must treat it as unusable.
                    if (lengthBytes == 0) {
                        return new DerHeader(tag, contentStart, -1);
                    }
                    // At most 3 length bytes are accepted, which keeps the length below 2^24 and
                    // the int arithmetic from overflowing. For example, 30 82 01 2C yields tag 48,
                    // content start 4 and length 300 when the data holds at least 304 bytes.
                    if (lengthBytes <= 3 && contentStart + lengthBytes <= data.length) {
                        int read = 0;
                        int length = 0;
                        while (read < lengthBytes) {
                            length = length << 8 | data[contentStart] & 0xff;
                            read++;
                            contentStart++;
                        }
                        if (contentStart + length <= data.length) {
                            return new DerHeader(tag, contentStart, length);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same computation as unscaleX, applied to the vertical axis; a zero scale or a negative
     * result gives 0.
     */
    public static int unscaleY(int value, int inset, float scale) {
        if (scale != 0.0F) {
            int result = kotlin.math.MathKt.roundToInt((kotlin.math.MathKt.roundToInt(value * scale) - inset) / scale);
            if (result >= 0) {
                return result;
            }
        }
        return 0;
    }

    /** Distinct names of the entries from the last minute. */
    public static List recentNames(ArrayList entries, long now) {
        // Keeps ValuePairs whose Number time is less than 60 000 ms before now and orders them
        // with SelectorComparator(14). It takes each pair's second value as a String and returns
        // them without duplicates.
        ArrayList recent = new ArrayList<>();
        int size = entries.size();
        int index = 0;
        while (index < size) {
            Object entry = entries.get(index);
            index++;
            if (now - ((Number) ((ValuePair) entry).first).longValue() < 60000L) {
                recent.add(entry);
            }
        }
        // Entries outside the window are removed before sorting, so an old name appears in the
        // result only if it also has a recent entry.
        Iterable sorted = kotlin.collections.CollectionsKt.sortedWith(recent, new SelectorComparator(14));
        ArrayList names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sorted, 10));
        for (ValuePair pair : (Iterable<ValuePair>) sorted) {
            names.add((String) pair.second);
        }
        return kotlin.collections.CollectionsKt.toList(kotlin.collections.CollectionsKt.distinct(names));
    }

    /**
     * Type erasure turns the cast to T into an unchecked no-op, so any Throwable, checked ones
     * included, is thrown without a throws clause. The RuntimeException return type only lets
     * callers write "throw sneakyThrow(e)"; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
