/*
 * Collects unrelated static helpers: installing an ART baseline profile from app assets, choosing
 * the newest release from lists of APK assets, deciding which hotspot and BSSID credentials must
 * still be entered, and smaller conversions for coroutines, ranges, HID device maps and modifier
 * text. Release selection runs findBestVersion through findApkEntry and parseVersion, and
 * parseVersion tries extractVersionName before the tag. installProfile shares a marker file with
 * writeLastUpdateTime: a successful write stores the package's lastUpdateTime, and later
 * non-forced calls skip work while it still matches. getClockState shares the lazily filled
 * lazyHolder cache under its own monitor and compares the result against the volatile timeSource.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.Pair;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlin.jvm.functions.Function2;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Abstract only to carry the two font callbacks at the end; every other member is static and is
 * called without an instance.
 */
public abstract class ProfileInstallUtils {
   /**
    * Read without locking in getClockState; when it equals the cached decision, the adjusted flag
    * is forced to FALSE.
    */
   public static volatile Decision2 timeSource;
   public static com.google.android.gms.common.stats.ConnectionTracker connectionTracker;
   public static final AppIdentity resumeToken = new AppIdentity("RESUME_TOKEN", 2);
   public static Field cachedField;
   public static Method cachedMethod;
   public static boolean fieldLookupFailed;
   public static boolean methodLookupFailed;
   // HID report descriptors
   public static final int[] opcodesB = {5, 13, 9, 34, 161, 2, 9, 56, 117, 8, 149, 1, 129, 2, 21, 0, 37, 1, 9, 51,
         117, 1, 149, 1, 129, 2, 149, 7, 129, 3, 5, 1, 38, -1, -1, 9, 48, 117, 16, 149, 1, 129, 2, 38, -1, -1, 9, 49,
         129, 2, 192};
   /**
    * Each table holds unsigned byte values as ints, with -1 where a byte is all ones; toByteArray
    * narrows them to the byte[] that createHidDevice stores under "hidDescriptor".
    */
   public static final int[] opcodesC = {5, 1, 9, 8, 161, 1, 5, 9, 9, 1, 21, 0, 37, 1, 117, 1, 149, 1, 129, 2, 5, 12,
         10, 35, 2, 10, 36, 2, 149, 2, 129, 2, 149, 5, 129, 1, 5, 1, 9, 1, 161, 0, 9, 48, 9, 49, 21, 129, 37, 127,
         117, 8, 149, 2, 129, 2, 192, 9, 56, 21, 129, 37, 127, 117, 8, 149, 1, 129, 6, 192};
   public static final int[] opcodesD = {5, 12, 9, 1, 161, 1, 21, 0, 37, 6, 5, 12, 10, 0, 0, 10, 176, 0, 10, 177, 0,
         10, 205, 0, 10, 181, 0, 10, 182, 0, 10, 158, 2, 117, 8, 149, 1, 129, 0, 192};
   public static final int[] opcodesE = {5, 11, 9, 7, 161, 1, 21, 0, 37, 17, 5, 11, 9, 0, 9, 32, 9, 33, 9, 38, 9, 47,
         9, 176, 9, 177, 9, 178, 9, 179, 9, 180, 9, 181, 9, 182, 9, 183, 9, 184, 9, 185, 9, 186, 9, 187, 5, 7, 9, 42,
         117, 8, 149, 1, 129, 0, 192};
   public static final CompatUtils pool = new CompatUtils(28);
   /**
    * The primary part is the factory and the secondary part is the cached Decision2; both are read
    * and written only while holding this object's monitor.
    */
   public static final TaggedHolder lazyHolder = new TaggedHolder(27, new SystemProbe(14));

   /**
    * Returns a region in media pixels with the bounds' aspect ratio. Any non-positive size, or
    * FILL, returns the media size unchanged. For example, media 1920x1080 and bounds 800x600 give
    * boundsRatio 1.333 and mediaRatio 1.778, so matchHeight is true and the result is (1440,
    * 1080); with COVER the flag flips and the result is (1920, 1440).
    */
   public static Pair fitDimensions(int mediaWidth, int mediaHeight, int boundsWidth, int boundsHeight, ScaleMode scale) {
      if (mediaWidth > 0 && mediaHeight > 0 && boundsWidth > 0 && boundsHeight > 0) {
         if (scale == ScaleMode.FILL) {
            return new Pair(mediaWidth, mediaHeight);
         } else {
            float boundsRatio = (float)boundsWidth / boundsHeight;
            float mediaRatio = (float)mediaWidth / (float)mediaHeight;
            boolean matchHeight = mediaRatio > boundsRatio;
            if (scale == ScaleMode.COVER) {
               matchHeight = !matchHeight;
            }

            // The int casts truncate, so 1080 * 1.3333 gives 1439 or 1440 depending on float
            // rounding, never a rounded-up value.
            return matchHeight ? new Pair((int)((float)mediaHeight * boundsRatio), mediaHeight) : new Pair(mediaWidth, (int)((float)mediaWidth / boundsRatio));
         }
      } else {
         return new Pair(mediaWidth, mediaHeight);
      }
   }

   /**
    * Returns the decision even when it is invalid. The adjusted flag is FALSE when the decision
    * equals timeSource, comes from CarrierStatus.cachedResult when the decision is valid, and is
    * null otherwise.
    */
   public static Snapshot3 getClockState() {
      TaggedHolder lazyHolder = ProfileInstallUtils.lazyHolder;
      Decision2 decision;
      synchronized(lazyHolder) {
         decision = (Decision2)lazyHolder.secondary;
         if (decision == null) {
            Object value = ((SystemProbe)lazyHolder.primary).invoke();
            Decision2 created = (Decision2)value;
            // Only a valid result is cached, so an invalid one makes the factory run again on the
            // next call.
            if (created.isEnabled()) {
               lazyHolder.secondary = created;
            }

            decision = (Decision2)value;
         }
      }

      Boolean adjusted;
      if (java.util.Objects.equals(timeSource, decision)) {
         adjusted = Boolean.FALSE;
      } else if (decision.isEnabled()) {
         boolean active = decision.isIdentity();
         adjusted = CarrierStatus.INSTANCE.cachedResult(SystemClock.elapsedRealtime(), active);
      } else {
         adjusted = null;
      }

      return new Snapshot3(decision, adjusted);
   }

   /**
    * Counts the 7-bit groups needed to hold the value. 0 through 127 give 1; 300 shifts to 2, then
    * to 0, so the loop runs once and the result is 2.
    */
   public static int varintSize(int value) {
      int rest = value >> 7;

      int n;
      for(n = 0; rest != 0; ++n) {
         rest >>= 7;
      }

      return n + 1;
   }

   /**
    * Returns (parsed version, the exact string parsed), or null when neither the APK asset name
    * nor the tag parses.
    */
   public static Pair parseVersion(ReleaseInfo release) {
      String tagCandidate = extractVersionName(release);
      if (tagCandidate == null) {
         // The tag goes through removeAffix first with "v." and then with "v", and the result is
         // used only when no version was found in the asset name.
         tagCandidate = StringsKt.removePrefix(StringsKt.removePrefix(release.tag, "v."), "v");
      }

      AppVersion parsed = CarProtocolUtils.parseVersionString(tagCandidate);
      return parsed != null ? new Pair(parsed, tagCandidate) : null;
   }

   /**
    * Copies the "dexopt/baseline.prof" asset into the ART current-profile path for this package,
    * transcoded for the device, and reports each result code to the listener. force cannot be
    * passed on: the served writer's forced form is not public, so an install already written for
    * this update is skipped.
    */
   public static void installProfile(Context context, Executor executor, ActionListener listener, boolean force) {
      // The served profileinstaller writes the profile (this body was a copy of its writer);
      // it skips an install already written for this update, and its result codes reach the
      // listener.
      androidx.profileinstaller.ProfileInstaller.writeProfile(context, executor, new androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback() {
         @Override
         public void onDiagnosticReceived(int code, Object data) {
         }

         @Override
         public void onResultReceived(int code, Object data) {
            listener.onEvent(code, data);
         }
      });
   }

   /**
    * Each entry is a Pair of (file name, download URL). The first entry whose name passes the
    * ".apk" check, fails the "_debug.apk" check and has a non-empty URL wins, so list order
    * decides between several candidates.
    */
   public static Pair findApkEntry(List entries) {
      Iterator iterator = entries.iterator();

      while(iterator.hasNext()) {
         Pair entry = (Pair)iterator.next();
         String name = (String)entry.getFirst();
         String url = (String)entry.getSecond();
         if (StringUtils.endsWith(name, false, ".apk") && !StringUtils.endsWith(name, false, "_debug.apk") && url.length() > 0) {
            return entry;
         }
      }

      return null;
   }

   /**
    * Takes the text after the last underscore of the chosen APK name, with ".apk" removed. For
    * example "app_release_1.4.2.apk" becomes "app_release_1.4.2" and then "1.4.2". That string is
    * returned only if parseVersionString accepts it.
    */
   public static String extractVersionName(ReleaseInfo release) {
      Pair apk = findApkEntry(release.assets);
      if (apk != null) {
         String assetName = (String)apk.getFirst();
         if (assetName != null) {
            if (StringUtils.endsWith(assetName, false, ".apk")) {
               assetName = assetName.substring(0, assetName.length() - ".apk".length());
            }

            // With no underscore the whole name without the extension is tried as the version.
            int separator = assetName.lastIndexOf('_', assetName.length() - 1);
            if (separator != -1) {
               assetName = assetName.substring(separator + 1, assetName.length());
            }

            if (CarProtocolUtils.parseVersionString(assetName) != null) {
               return assetName;
            }
         }
      }

      return null;
   }

   // Sums the penalty for runs of five or more equal cells along rows or columns.
   public static int computeRunPenalty(AudioConfig matrix, boolean useRow) {
      int width = matrix.width;
      int height = matrix.height;
      int outerCount = useRow ? height : width;
      int innerCount = width;
      if (!useRow) {
         innerCount = height;
      }

      byte[][] cells = (byte[][])matrix.cells;
      int penalty = 0;

      for(int outer = 0; outer < outerCount; ++outer) {
         // Starting from -1 with length 0 means the first cell always begins a run of length 1,
         // even when that cell is -1.
         byte previous = -1;
         int runLength = 0;

         for(int inner = 0; inner < innerCount; ++inner) {
            byte cell;
            if (useRow) {
               cell = cells[outer][inner];
            } else {
               cell = cells[inner][outer];
            }

            if (cell == previous) {
               ++runLength;
            } else {
               if (runLength >= 5) {
                  penalty += runLength - 2;
               }

               previous = cell;
               runLength = 1;
            }
         }

         // A run that reaches the end of the line has no cell after it to flush it, so it is
         // scored here.
         if (runLength >= 5) {
            penalty += runLength - 2;
         }
      }

      return penalty;
   }

   public static final Boolean boxBoolean(boolean value) {
      return value;
   }

   /**
    * Two lowercase hex digits per byte. Formatter treats a negative Byte as unsigned, so -1 gives
    * "ff" and the output is always twice the input length.
    */
   public static String toHexString(byte[] bytes) {
      StringBuilder out = new StringBuilder(bytes.length * 2);

      for(int index = 0; index < bytes.length; ++index) {
         out.append(String.format("%02x", Byte.valueOf(bytes[index])));
      }

      return out.toString();
   }

   /**
    * Keeps only the low 8 bits of each value, so 255 and -1 both become -1 and 161 becomes -95.
    */
   public static byte[] toByteArray(int[] values) {
      int len = values.length;
      byte[] byteArray = new byte[len];

      for(int i = 0; i < len; ++i) {
         byteArray[i] = (byte)values[i];
      }

      return byteArray;
   }

   public static byte[] copyOrNull(byte[] bytes) {
      // clone copies the array's contents, so the caller can change the copy without touching the
      // source.
      return bytes == null ? null : (byte[])bytes.clone();
   }

   /**
    * Null sorts before any value and equals only null; otherwise the natural order of a decides.
    */
   public static int compareNullable(Comparable a, Comparable b) {
      if (a == null) {
         if (b == null) {
            return 0;
         }

         return -1;
      }

      if (b == null) {
         return 1;
      }

      return a.compareTo(b);
   }

   /**
    * An int[] is widened into a new long[]; a long[] is returned as the same instance; any other
    * type gives null.
    */
   public static long[] toLongArray(Serializable values) {
      if (values instanceof int[]) {
         int[] ints = (int[])values;
         long[] longs = new long[ints.length];

         for(int i = 0; i < ints.length; ++i) {
            longs[i] = (long)ints[i];
         }

         return longs;
      } else {
         return values instanceof long[] ? (long[])values : null;
      }
   }

   /**
    * A delay of zero or less returns Unit at once without suspending. Long.MAX_VALUE skips the
    * scheduling, so nothing in this method arranges for that continuation to resume.
    */
   public static final Object delay(long millis, Continuation continuation) {
      if (millis > 0L) {
         CancellableContinuationImpl cancellable = new CancellableContinuationImpl(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(continuation), 1);
         cancellable.initCancellability();
         if (millis < Long.MAX_VALUE) {
            getDispatcherOrDefault(cancellable.getContext()).scheduleResumeAfterDelay(millis, cancellable);
         }

         Object result = cancellable.getResult();
         // Returning the suspension marker tells the coroutine machinery that the result will
         // arrive later through the continuation.
         if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
         }
      }

      return Unit.INSTANCE;
   }

   public static HidDevice createHidDevice(long deviceId, String deviceName, byte[] descriptor) {
      // deviceId is stored in hex without a "0x" prefix, so 255 becomes "ff". The descriptor array
      // is stored as given.
      Pair[] entries = new Pair[]{new Pair("hidProductID", new HidLong(1L)), new Pair("hidVendorID", new HidLong(2L)), new Pair("hidCountryCode", new HidLong(0L)), new Pair("uuid", new TextMessage(Objects.requireNonNull(Long.toHexString(deviceId)))), new Pair("name", new TextMessage(deviceName)), new Pair("displayUUID", new TextMessage("b7e6c5a0-1111-4000-8000-000000000001")), new Pair("hidDescriptor", new ByteData(descriptor))};
      return new HidDevice(Arrays.asList(entries));
   }

   /**
    * Classifies each credential as coming from the device, supplied by the user, needing entry, or
    * unknown. When the caller forces a Wi-Fi connection over HOTSPOT, the hotspot fields are left
    * out and the BSSID stays UNKNOWN. Iteration order is name, password, then BSSID, and
    * toBeEntered keeps that order.
    */
   public static PreflightReport buildNetworkCredentials(ConnectionType3 connection, PreflightProbe probe, boolean forceWifiConnect) {
      NetworkName config = probe.systemConfig;
      String manualSsid = probe.manualSsid;
      LinkedHashMap<CredentialField, CredentialSource> verdicts = new LinkedHashMap<>();
      boolean forcedHotspot = forceWifiConnect && connection == ConnectionType3.HOTSPOT;
      CredentialSource fromDevice = CredentialSource.AVAILABLE_FROM_DEVICE;
      CredentialSource user = CredentialSource.SUPPLIED_BY_USER;
      CredentialSource entered = CredentialSource.MUST_BE_ENTERED;
      if (connection == ConnectionType3.HOTSPOT && !forcedHotspot) {
         CredentialSource ssidSource;
         if (manualSsid.length() > 0) {
            ssidSource = user;
         } else {
            String deviceSsid = config != null ? config.name : null;
            ssidSource = deviceSsid != null && deviceSsid.length() != 0 ? fromDevice : entered;
         }

         verdicts.put(CredentialField.HOTSPOT_NAME, ssidSource);
         CredentialSource passwordSource;
         if (probe.manualPassword.length() > 0) {
            passwordSource = user;
         } else if (manualSsid.length() <= 0) {
            String devicePassword = config != null ? config.password : null;
            passwordSource = devicePassword != null && devicePassword.length() != 0 ? fromDevice : entered;
         } else {
            passwordSource = entered;
         }

         verdicts.put(CredentialField.HOTSPOT_PASSWORD, passwordSource);
      }

      CredentialSource bssidVerdict = CredentialSource.UNKNOWN;
      if (!forcedHotspot) {
         // A probed BSSID takes precedence over a static one. If neither is a valid MAC address,
         // the field must be entered only when the probe was conclusive and otherwise stays
         // UNKNOWN.
         if (MacAddress.isValid(probe.probedBssid)) {
            bssidVerdict = fromDevice;
         } else if (MacAddress.isValid(probe.staticBssid)) {
            bssidVerdict = user;
         } else if (probe.bssidProbeConclusive) {
            bssidVerdict = entered;
         }
      }

      verdicts.put(CredentialField.BSSID, bssidVerdict);
      boolean bssidSatisfied = verdicts.get(CredentialField.BSSID) == user || verdicts.get(CredentialField.BSSID) == fromDevice;
      // Set only when the probe reports location services as disabled (null does not count) and no
      // BSSID is known.
      boolean locationServicesOff = java.util.Objects.equals(probe.locationServicesEnabled, Boolean.FALSE) && !bssidSatisfied;
      LinkedHashMap<CredentialField, CredentialSource> error = new LinkedHashMap<>();

      for(Map.Entry<CredentialField, CredentialSource> entry : verdicts.entrySet()) {
         if (entry.getValue() == entered) {
            error.put(entry.getKey(), entry.getValue());
         }
      }

      ArrayList<CredentialField> toBeEntered = new ArrayList<>();

      for(CredentialField field : error.keySet()) {
         // With location services off, a missing BSSID is not asked for; the report's flag covers
         // that case instead.
         if (locationServicesOff && field == CredentialField.BSSID) {
            continue;
         }

         toBeEntered.add(field);
      }

      return new PreflightReport(verdicts, toBeEntered, locationServicesOff);
   }

   public static int getAbsoluteGravity(int gravity, int layoutDirection) {
      if (Build.VERSION.SDK_INT >= 17) {
         return Gravity.getAbsoluteGravity(gravity, layoutDirection);
      }

      // Before API 17 the gravity value is kept except for bit 0x800000, which is masked off.
      return gravity & ~0x800000;
   }

   /**
    * Uses the context's dispatcher when it can schedule delays, and falls back to the default
    * delay when the element is missing or of another type.
    */
   public static final kotlinx.coroutines.Delay getDispatcherOrDefault(CoroutineContext context) {
      CoroutineContext.Element element = context.get(kotlin.coroutines.ContinuationInterceptor.Key);
      kotlinx.coroutines.Delay dispatcher;
      if (element instanceof kotlinx.coroutines.Delay) {
         dispatcher = (kotlinx.coroutines.Delay)element;
      } else {
         dispatcher = null;
      }

      return dispatcher == null ? kotlinx.coroutines.DefaultExecutorKt.getDefaultDelay() : dispatcher;
   }

   /**
    * Returns the last value a progression from start reaches without passing end. For start 0, end
    * 10 and step 3: endRem is 1, startRem is 0 and diff is 1, so the result is 9. For start 10,
    * end 0 and step -3: startRem is 1, endRem is 0, so the result is 0 + 1 = 1. An empty
    * progression returns end.
    */
   public static final int progressionLast(int start, int end, int step) {
      if (step > 0) {
         if (start < end) {
            int endMod = end % step;
            // Each remainder is shifted into 0..step-1 because Java's % keeps the sign of the
            // dividend.
            int endRem = endMod < 0 ? endMod + step : endMod;
            int startMod = start % step;
            int diff = (endRem - (startMod < 0 ? startMod + step : startMod)) % step;
            return end - (diff < 0 ? diff + step : diff);
         }
      } else {
         if (step >= 0) {
            ErrorThrower.throwIllegalArgumentWithValue("", "Step is zero.");
            return 0;
         }

         if (start > end) {
            int negStep = -step;
            int startMod = start % negStep;
            int startRem = startMod < 0 ? startMod + negStep : startMod;
            int endMod = end % negStep;
            int diff = (startRem - (endMod < 0 ? endMod + negStep : endMod)) % negStep;
            return (diff < 0 ? diff + negStep : diff) + end;
         }
      }

      return end;
   }

   /**
    * stateClosed marks an empty slot, and asking for its segment throws; any other value is cast
    * without a check.
    */
   public static final kotlinx.coroutines.internal.Segment unwrapSegment(Object value) {
      if (value != HeadunitUtils.stateClosed) {
         return (kotlinx.coroutines.internal.Segment)value;
      }

      ErrorThrower.throwIllegalState("Does not contain segment");
      return null;
   }

   /**
    * Only bits present in descriptor are named. Bit 32 reads "super" when requirement is 1, and
    * bits 64 and 128 read "bridge" and "varargs" when requirement is 3. For example, modifiers 9
    * with those bits allowed give "public|static".
    */
   public static String modifiersToString(int modifiers, int descriptor, int requirement) {
      StringBuilder buf = new StringBuilder(80);
      int unknownBits = ~descriptor & modifiers;
      int knownBits = modifiers & descriptor;
      if ((knownBits & 1) != 0) {
         buf.append("|public");
      }

      if ((knownBits & 2) != 0) {
         buf.append("|private");
      }

      if ((knownBits & 4) != 0) {
         buf.append("|protected");
      }

      if ((knownBits & 8) != 0) {
         buf.append("|static");
      }

      if ((knownBits & 16) != 0) {
         buf.append("|final");
      }

      if ((knownBits & 32) != 0) {
         if (requirement == 1) {
            buf.append("|super");
         } else {
            buf.append("|synchronized");
         }
      }

      if ((knownBits & 64) != 0) {
         if (requirement == 3) {
            buf.append("|bridge");
         } else {
            buf.append("|volatile");
         }
      }

      if ((knownBits & 128) != 0) {
         if (requirement == 3) {
            buf.append("|varargs");
         } else {
            buf.append("|transient");
         }
      }

      if ((knownBits & 256) != 0) {
         buf.append("|native");
      }

      if ((knownBits & 512) != 0) {
         buf.append("|interface");
      }

      if ((knownBits & 1024) != 0) {
         buf.append("|abstract");
      }

      if ((knownBits & 2048) != 0) {
         buf.append("|strictfp");
      }

      if ((knownBits & 4096) != 0) {
         buf.append("|synthetic");
      }

      if ((knownBits & 8192) != 0) {
         buf.append("|annotation");
      }

      if ((knownBits & 16384) != 0) {
         buf.append("|enum");
      }

      if ((knownBits & 65536) != 0) {
         buf.append("|constructor");
      }

      if ((knownBits & 131072) != 0) {
         buf.append("|declared_synchronized");
      }

      // Bits outside descriptor are appended in hex, and hex is also written when nothing was
      // named, so the text is never empty before substring(1) removes the leading '|'.
      if (unknownBits != 0 || buf.length() == 0) {
         buf.append('|');
         buf.append(Integer.toHexString(unknownBits));
      }

      return buf.substring(1);
   }

   public static final boolean isRemovedSentinel(Object value) {
      return value == HeadunitUtils.stateClosed;
   }

   /**
    * Skips releases that have no usable APK URL or no parsable version. Only a strictly greater
    * version replaces the current best, so on equal versions the earlier release in the list wins.
    * Returns null when nothing qualifies.
    */
   public static Installable findBestVersion(ArrayList releases) {
      int size = releases.size();
      int index = 0;
      Installable best = null;

      while(index < size) {
         ReleaseInfo release = (ReleaseInfo)releases.get(index);
         ++index;
         Pair apk = findApkEntry(release.assets);
         String downloadUrl;
         if (apk != null) {
            downloadUrl = (String)apk.getSecond();
         } else {
            downloadUrl = null;
         }

         if (downloadUrl == null) {
            continue;
         }

         Pair parsed = parseVersion(release);
         if (parsed == null) {
            continue;
         }

         AppVersion version = (AppVersion)parsed.getFirst();
         String originalVersionName = (String)parsed.getSecond();
         if (best != null && version.compareVersion(best.version) <= 0) {
            continue;
         }

         best = new Installable(version, originalVersionName, release.pageUrl, downloadUrl);
      }

      return best;
   }

   /**
    * Writes the marker that installProfile compares against. Write failures are ignored, and a
    * missing or short file makes that comparison fail, so the next call installs again.
    */
   public static void writeLastUpdateTime(PackageInfo packageInfo, File directoryFile) {
      File file = new File(directoryFile, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
      try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(file))) {
         dos.writeLong(packageInfo.lastUpdateTime);
      } catch (IOException e) {
      }
   }

   /**
    * Holds a small collection as null, a single element, or an ArrayList. A second element moves
    * both into a new list with capacity 4, and later elements are appended to that list in place.
    */
   public static final Object addToList(Object list, Object element) {
      if (list == null) {
         return element;
      } else if (list instanceof ArrayList) {
         ((ArrayList)list).add(element);
         return list;
      } else {
         ArrayList result = new ArrayList(4);
         result.add(list);
         result.add(element);
         return result;
      }
   }

   /**
    * Calls getWifiApState through reflection. Any exception, or a non-Integer result, gives
    * UNKNOWN; 13 gives ENABLED; every other integer is logged and gives NOT_ENABLED.
    */
   public static SoftApState getSoftApState(Context context) {
      SoftApState unknown = SoftApState.UNKNOWN;

      try {
         Object systemService = context.getApplicationContext().getSystemService("wifi");
         WifiManager manager = (WifiManager)systemService;
         Integer state = null;
         Object value = manager.getClass().getMethod("getWifiApState").invoke(manager);
         if (value instanceof Integer) {
            state = (Integer)value;
         }

         if (state == null) {
            return unknown;
         }

         if (state.intValue() == 13) {
            return SoftApState.ENABLED;
         }

         AppLog.d("SoftApStateReader: getWifiApState reports " + state.intValue() + " (13 = enabled).");
         return SoftApState.NOT_ENABLED;
      } catch (Exception e) {
         LogUtils.logWarningException(e, new StringBuilder("SoftApStateReader: getWifiApState unavailable: "));
         return unknown;
      }
   }

   /**
    * When the lifecycle is already DESTROYED, Unit is returned and the block never runs. Otherwise
    * the block runs through withContext, and the suspension marker is passed up unchanged so the
    * caller suspends.
    */
   public static final Object awaitNotDestroyed(androidx.lifecycle.LifecycleOwner owner, Function2 block, Continuation continuation) {
      androidx.lifecycle.Lifecycle lifecycle = owner.getLifecycle();
      androidx.lifecycle.Lifecycle.State state = lifecycle.getCurrentState();
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      Unit unit = Unit.INSTANCE;
      Object result;
      if (state == androidx.lifecycle.Lifecycle.State.DESTROYED || (result = CoroutineUtil.withContext(new CoroutineTask(7, null, lifecycle, block, 0), continuation)) != suspended) {
         result = unit;
      }

      if (result == suspended) {
         return result;
      }

      return unit;
   }

   /**
    * Accepts 2400 to 2500 MHz, or 4900 to 5900 MHz except exactly 5000. For example, with
    * freqSoftAp 0, freqShadow 5180 and useShadow true the result wraps 5180. Whichever value
    * passes is wrapped in Band5GHz, including 2.4 GHz ones.
    */
   public static WifiBand selectBand(int freqSoftAp, int freqShadow, boolean useShadow) {
      if (2400 <= freqSoftAp && freqSoftAp < 2501 || 4900 <= freqSoftAp && freqSoftAp < 5901 && freqSoftAp != 5000) {
         return new Band5GHz(freqSoftAp);
      }

      if (useShadow && (2400 <= freqShadow && freqShadow < 2501 || 4900 <= freqShadow && freqShadow < 5901 && freqShadow != 5000)) {
         return new Band5GHz(freqShadow);
      }

      return new UnavailableChannel();
   }

   /**
    * Subclasses supply these two callbacks for the outcome of a font load: a failure reason code,
    * or the loaded typeface with the immediate flag.
    */
   public abstract void onFontLoadFailed(int reason);

   public abstract void onFontLoaded(Typeface typeface, boolean immediate);
}
