/*
 * Static helpers that adapt platform calls across Android releases, each catching its own failures
 * and falling back to an older path or a neutral result. The home-launcher helpers cooperate
 * through the shared roleRequestTime: requestHomeRole stamps it before showing the system role
 * dialog, and checkHomeRoleResult, called once that dialog returns, measures the elapsed time to
 * decide whether to open the Home settings. The codec helpers enumerate decoders, choose one, and
 * probe its video limits into a CodecCapabilitiesInfo. The remaining methods cover trace state,
 * layout suppression, view overlays and Wi-Fi Direct queries, caching reflected members in static
 * fields so each lookup runs once per process.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import android.animation.LayoutTransition;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.welt.openheadunit.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public abstract class CarLauncherCompat {
  /**
   * Uptime in milliseconds when the home role dialog was last launched; it stays 0 until
   * requestHomeRole reaches the RoleManager path.
   */
  public static long roleRequestTime;
  /**
   * Cached value of the hidden Trace.TRACE_TAG_APP field; it is only meaningful once
   * isTagEnabledMethod is set.
   */
  public static long traceTagApp;
  /**
   * Reflected Trace.isTagEnabled(long). While it is null, isTraceEnabled tries the public
   * Trace.isEnabled first.
   */
  public static Method isTagEnabledMethod;
  /**
   * Latched to false after the first NoSuchMethodError, so later calls on releases 18 to 28 skip
   * suppressLayout altogether.
   */
  public static boolean suppressLayoutAvailable = true;
  /**
   * Below API 18: the transition without animators that stands in while layout is suppressed,
   * and the hidden LayoutTransition.cancel and ViewGroup.mLayoutSuppressed members, each looked up
   * once (the fetched flags stay set even when the lookup fails).
   */
  public static StubLayoutTransition emptyTransition;
  public static Method cancelMethod;
  public static boolean cancelMethodFetched;
  public static Field layoutSuppressedField;
  public static boolean layoutSuppressedFieldFetched;

  public static void initCompat() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      // Looks the hidden trace members up once, so later isTraceEnabled calls reuse them.
      isTraceEnabled();
    }
  }

  public static boolean isTraceEnabled() {
    try {
      // The public Trace.isEnabled only exists from API 29; on older releases the call throws
      // NoSuchMethodError and control falls through to reflection.
      if (isTagEnabledMethod == null) {
        return Trace.isEnabled();
      }
    } catch (NoSuchMethodError ignore) {
    } catch (NoClassDefFoundError ignore) {
    }

    boolean result = false;
    if (Build.VERSION.SDK_INT >= 18) {
      try {
        if (isTagEnabledMethod == null) {
          // The field and method are looked up once and kept in statics; later calls reuse them
          // and skip the public-API attempt above.
          Field tagField = ApiHelper.traceClass().getField("TRACE_TAG_APP");
          traceTagApp = tagField.getLong(null /* static */);
          isTagEnabledMethod = ApiHelper.traceClass().getMethod("isTagEnabled", Long.TYPE);
        }
        result = (boolean) isTagEnabledMethod.invoke(null /* static */, traceTagApp);
      } catch (Exception e) {
        // A RuntimeException thrown inside isTagEnabled is rethrown unchanged; any other cause is
        // logged and reported as disabled. Any other reflection failure is logged at verbose level
        // and leaves the result false.
        if (e instanceof InvocationTargetException) {
          Throwable cause = e.getCause();
          if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
          } else {
            Log.v("Trace", "Unable to call isTagEnabled via reflection", cause);
          }
          return false;
        }
        Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
      }
    }
    return result;
  }

  public static void updateLauncherAlias(Context context, boolean desired) {
    boolean current = false;
    try {
      PackageManager pm = context.getPackageManager();
      if (pm != null) {
        int state = pm.getComponentEnabledSetting(
                new android.content.ComponentName(
                        context, "com.evtavan.openheadunit.CarLauncherAlias"));
        // Only an explicit ENABLED state counts, so the DEFAULT state is read as disabled. If
        // reading fails, current stays false, and a request to enable still writes the setting.
        current = state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
      }
    } catch (Exception e) {
      KeyLogUtils.logWarningException(e, new StringBuilder("CarLauncherManager: failed to check launcher enabled state: "));
    }

    if (current != desired) {
      setLauncherAliasEnabled(context, desired);
    }
  }

  public static void setLauncherAliasEnabled(Context context, boolean enabled) {
    try {
      PackageManager pm = context.getPackageManager();
      // DONT_KILL_APP changes the component state without stopping the running process.
      pm.setComponentEnabledSetting(
              new android.content.ComponentName(
                      context, "com.evtavan.openheadunit.CarLauncherAlias"),
              enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                      : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
              PackageManager.DONT_KILL_APP);
      AppLog.info("CarLauncherManager: set launcher alias enabled=" + enabled);
    } catch (Exception e) {
      KeyLogUtils.logException(e, new StringBuilder("CarLauncherManager: failed to set component enabled setting: "));
    }
  }

  public static boolean isDefaultLauncher(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      try {
        RoleManager roleManager = context.getSystemService(RoleManager.class);
        // When the home role is unavailable or RoleManager throws, the method falls through to
        // resolving the HOME intent below.
        if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_HOME)) {
          return roleManager.isRoleHeld(RoleManager.ROLE_HOME);
        }
      } catch (Exception e) {
        AppLog.warn("CarLauncherManager: RoleManager failed: " + e.getMessage() 
                + ", falling back to the intent check");
      }
    }
    
    try {
      PackageManager pm = context.getPackageManager();
      if (pm == null) {
        return false;
      }
      
      Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
      // MATCH_DEFAULT_ONLY returns the activity that would open HOME without asking. If no default
      // is set, the resolved activity belongs to another package and the comparison fails.
      ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
      String defaultHome = info != null && info.activityInfo != null ? info.activityInfo.packageName : null;
      
      return java.util.Objects.equals(defaultHome, context.getPackageName());
    } catch (Exception e) {
      KeyLogUtils.logWarningException(e, new StringBuilder("CarLauncherManager: failed to check default launcher: "));
      return false;
    }
  }

  public static void requestHomeRole(Context context, androidx.activity.result.ActivityResultLauncher<Intent> statusLauncher) {
    boolean requested = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      try {
        RoleManager roleManager = context.getSystemService(RoleManager.class);
        if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_HOME)) {
          // If the role is already held, the method returns early, so neither the dialog nor the
          // settings screen is shown.
          if (roleManager.isRoleHeld(RoleManager.ROLE_HOME)) {
            AppLog.info("CarLauncherManager: OpenHU is already the default Home app (ROLE_HOME held)");
            return;
          }
          
          // Stamped before launching, so checkHomeRoleResult can measure how long the dialog
          // stayed open.
          roleRequestTime = SystemClock.elapsedRealtime();
          statusLauncher.launch(roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME));
          AppLog.info("CarLauncherManager: asked the system for the home role");
          requested = true;
        }
      } catch (Exception e) {
        AppLog.warn("CarLauncherManager: RoleManager failed: " + e.getMessage() 
                + ", falling back to settings");
      }
    }
    
    // Reached below API 29, when the role is unavailable, or after a RoleManager exception.
    if (!requested) {
      openHomeSettings(context);
    }
  }

  public static void checkHomeRoleResult(Context context) {
    boolean isHome = isDefaultLauncher(context);
    
    long now = SystemClock.elapsedRealtime();
    long completedIn = now - roleRequestTime;
    
    if (isHome) {
      new AppSettings(context).setCarLauncherMode(true);
      KeyLogUtils.logInfoBuilder(new StringBuilder().append("CarLauncherManager: home role granted after ").append(completedIn), "ms, car launcher mode stored");
    } else if (!isHome && 0 <= completedIn && completedIn < 1000) {
      AppLog.info("CarLauncherManager: the home role request closed in " + completedIn 
              + "ms with no answer, opening the Home settings");
      openHomeSettings(context);
    } else {
      AppLog.info("CarLauncherManager: home role not granted after " + completedIn + "ms");
    }
  }

  public static void openHomeSettings(Context context) {
    try {
      Intent settings = new Intent(Settings.ACTION_HOME_SETTINGS);
      // NEW_TASK lets the start succeed when the context is not an Activity.
      settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(settings);
    } catch (Exception e) {
      try {
        // If the Home settings screen cannot be started, the HOME intent is launched instead. A
        // failure of that as well is only logged.
        Intent home = new Intent("android.intent.action.MAIN");
        home.addCategory("android.intent.category.HOME");
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
      } catch (Exception ex) {
        KeyLogUtils.logException(ex, new StringBuilder("CarLauncherManager: failed to prompt for default launcher: "));
      }
    }
  }

  public static Boolean isLowLatencySupported(String codecName, String mime) {
    // null means the feature cannot be queried on this release (below API 30). Boolean.FALSE means
    // the lookup failed or the codec does not advertise low latency.
    if (Build.VERSION.SDK_INT < 30) {
      return null;
    }
    try {
      MediaCodecInfo.CodecCapabilities caps = findCodecCapabilities(codecName, mime);
      return caps != null && caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_LowLatency);
    } catch (Exception e) {
      return Boolean.FALSE;
    }
  }

  public static CodecCapabilitiesInfo findBestVideoCodec(int width, int height, int fps, String mime) {
    if (Build.VERSION.SDK_INT < 21) return null;
    java.util.List<String> allNames;
    try {
      // ALL_CODECS is used so every decoder is considered, not only those listed as regular.
      MediaCodecList list = new MediaCodecList(MediaCodecList.ALL_CODECS);
      MediaCodecInfo[] infos = list.getCodecInfos();
      java.util.List<MediaCodecInfo> filteredInfos = new java.util.ArrayList<MediaCodecInfo>();
      for (MediaCodecInfo info : infos) {
        // Encoders are skipped; only decoders that list the requested MIME type are kept, in the
        // order the list reports them.
        if (info.isEncoder()) continue;
        boolean supportsMime = false;
        for (String type : info.getSupportedTypes()) {
          if (StringsKt.equals(type, mime, true)) {
            supportsMime = true;
            break;
          }
        }
        if (supportsMime) {
          filteredInfos.add(info);
        }
      }

      allNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filteredInfos, 10));
      for (MediaCodecInfo info : filteredInfos) {
        allNames.add(info.getName());
      }
    } catch (Exception e) {
      return null;
    }

    // Prefer a hardware decoder, else take the first one found
    String preferred = null;
    for (String name : allNames) {
      // Names are lowercased with Locale.ROOT so the prefix and substring tests do not depend on
      // the device language. For example, with ["c2.android.avc.decoder", "c2.vendor.avc.decoder"]
      // the first is skipped as software and the second is chosen.
      String lower = name.toLowerCase(Locale.ROOT);
      if (StringsKt.startsWith(lower, "omx.google.", false) || StringsKt.startsWith(lower, "c2.android.", false)
              || StringsKt.startsWith(lower, "omx.ffmpeg.", false)
              || StringUtils.contains(lower, ".sw.", false) || StringUtils.contains(lower, "software", false)) continue;
      preferred = name;
      break;
    }
    if (preferred == null) {
      // When every candidate looks like software, the first one in list order is used. A null name
      // here makes the method return null.
      preferred = (String) CollectionsKt.firstOrNull(allNames);
    }
    return preferred != null ? buildCodecInfo(preferred, mime, width, height, fps) : null;
  }

  public static CodecCapabilitiesInfo buildCodecInfo(String name, String mime,
                                             int width, int height, int fps) {
    MediaCodecInfo.CodecCapabilities caps = findCodecCapabilities(name, mime);
    if (caps == null) return null;
    MediaCodecInfo.VideoCapabilities videoCaps = caps.getVideoCapabilities();
    if (videoCaps == null) return null;

    boolean supportsSize = Boolean.FALSE.booleanValue();
    boolean supportsRate = false;
    Boolean supportsPerfPoint = null;

    // A non-positive fps is replaced by 30, and that value is used for the rate and
    // performance-point checks and stored in the result. For example, fps 0 probes width x height
    // at 30.
    int effectiveFps = fps > 0 ? fps : 30; // Default to 30 if not specified

    // Check resolution and frame rate capabilities
    try {
      supportsSize = videoCaps.isSizeSupported(width, height);
    } catch (Throwable t) {
      supportsSize = false;
    }

    try {
      supportsRate = videoCaps.areSizeAndRateSupported(width, height, effectiveFps);
    } catch (Throwable t) {
      supportsRate = false;
    }

    // supportsPerfPoint stays null, meaning unknown, below API 29, when the codec publishes no
    // performance points, or when the query throws. It is true when any published point covers the
    // target size and rate.
    if (Build.VERSION.SDK_INT >= 29) {
      try {
        MediaCodecInfo.VideoCapabilities.PerformancePoint target =
                new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, effectiveFps);
        java.util.List<MediaCodecInfo.VideoCapabilities.PerformancePoint> supportedPoints =
                videoCaps.getSupportedPerformancePoints();
        if (supportedPoints != null) {
          boolean covers = false;
          for (MediaCodecInfo.VideoCapabilities.PerformancePoint point : supportedPoints) {
            if (point.covers(target)) {
              covers = true;
              break;
            }
          }
          supportsPerfPoint = covers;
        }
      } catch (Throwable t) {
        supportsPerfPoint = null; // Set to null on error
      }
    }

    // This may be null below API 30 and is passed through as-is.
    Boolean lowLatency = isLowLatencySupported(name, mime);
    Boolean adaptive = Boolean.FALSE.booleanValue();
    try {
      adaptive = caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback);
    } catch (Throwable t) {
      // ignore
    }

    // "?" marks a range that could not be read; otherwise the range's string form is stored.
    String widths = "?";
    try {
      widths = videoCaps.getSupportedWidths().toString();
    } catch (Throwable t) {
      widths = "?";
    }

    String heights = "?";
    try {
      heights = videoCaps.getSupportedHeights().toString();
    } catch (Throwable t) {
      heights = "?";
    }

    return new CodecCapabilitiesInfo(
            name, mime, width, height, effectiveFps, supportsSize, supportsRate,
            supportsPerfPoint, lowLatency, adaptive, widths, heights);
  }

  public static MediaCodecInfo.CodecCapabilities findCodecCapabilities(String name, String mime) {
    if (Build.VERSION.SDK_INT < 21) return null;
    try {
      // A new MediaCodecList is built on every call, and the name must match exactly.
      // getCapabilitiesForType throws when the codec lacks the MIME type, which the catch turns
      // into null.
      MediaCodecList list = new MediaCodecList(MediaCodecList.ALL_CODECS);
      MediaCodecInfo info = null;
      for (MediaCodecInfo modelInfo : list.getCodecInfos()) {
        if (java.util.Objects.equals(modelInfo.getName(), name)) {
          info = modelInfo;
          break;
        }
      }
      return info != null ? info.getCapabilitiesForType(mime) : null;
    } catch (Exception e) {
      return null;
    }
  }

  public static void setSuppressLayoutCompat(ViewGroup group, boolean suppress) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // From API 29 suppressLayout is public. Between 18 and 28 the same method is tried until the
      // first NoSuchMethodError.
      group.suppressLayout(suppress);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      if (suppressLayoutAvailable) {
        try {
          group.suppressLayout(suppress);
        } catch (NoSuchMethodError e) {
          suppressLayoutAvailable = false;
        }
      }
    } else {
      // Older releases: swap in a transition without animators and toggle the hidden suppress flag
      if (emptyTransition == null) {
        emptyTransition = new StubLayoutTransition();
        emptyTransition.setAnimator(LayoutTransition.APPEARING, null);
        emptyTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
        emptyTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
        emptyTransition.setAnimator(LayoutTransition.DISAPPEARING, null);
        emptyTransition.setAnimator(LayoutTransition.CHANGING, null);
      }
      if (suppress) {
        LayoutTransition current = group.getLayoutTransition();
        if (current != null) {
          // A transition still running is cancelled through the hidden cancel method. The lookup
          // is attempted only once; the fetched flag is set even when it fails, so a missing
          // method is not searched for again.
          if (current.isRunning()) {
            if (!cancelMethodFetched) {
              try {
                cancelMethod = LayoutTransition.class.getDeclaredMethod("cancel");
                cancelMethod.setAccessible(true);
              } catch (NoSuchMethodException e) {
                Log.i("ViewGroupUtilsApi14", "Failed to access cancel method by reflection");
              }
              cancelMethodFetched = true;
            }
            Method cancel = cancelMethod;
            if (cancel != null) {
              try {
                cancel.invoke(current);
              } catch (IllegalAccessException e) {
                Log.i("ViewGroupUtilsApi14", "Failed to access cancel method by reflection");
              } catch (InvocationTargetException e) {
                Log.i("ViewGroupUtilsApi14", "Failed to invoke cancel method by reflection");
              }
            }
          }
          // The group's own transition is saved under a view tag so unsuppressing can restore it.
          // The shared stub is never saved, so suppressing twice keeps the original.
          if (current != emptyTransition) {
            group.setTag(R.id.transition_layout_save, current);
          }
        }
        group.setLayoutTransition(emptyTransition);
      } else {
        group.setLayoutTransition(null);
        // The hidden mLayoutSuppressed field is looked up once, like the cancel method above.
        if (!layoutSuppressedFieldFetched) {
          try {
            layoutSuppressedField = ViewGroup.class.getDeclaredField("mLayoutSuppressed");
            layoutSuppressedField.setAccessible(true);
          } catch (NoSuchFieldException e) {
            Log.i("ViewGroupUtilsApi14", "Failed to access mLayoutSuppressed field by reflection");
          }
          layoutSuppressedFieldFetched = true;
        }
        boolean wasSuppressed = false;
        Field suppressedField = layoutSuppressedField;
        if (suppressedField != null) {
          try {
            wasSuppressed = suppressedField.getBoolean(group);
            // If layout had been suppressed, the flag is cleared and a layout is requested so
            // skipped passes are redone.
            if (wasSuppressed) {
              layoutSuppressedField.setBoolean(group, false);
            }
          } catch (IllegalAccessException e) {
            Log.i("ViewGroupUtilsApi14", "Failed to get mLayoutSuppressed field by reflection");
          }
        }
        if (wasSuppressed) {
          group.requestLayout();
        }
        // The saved transition is restored and the tag cleared. Unsuppressing a group that was
        // never suppressed just leaves it with no transition.
        LayoutTransition saved = (LayoutTransition) group.getTag(R.id.transition_layout_save);
        if (saved != null) {
          group.setTag(R.id.transition_layout_save, null);
          group.setLayoutTransition(saved);
        }
      }
    }
  }

  public static ViewStateListener getViewOverlay(ViewGroup contentView) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      // Below API 18 the method walks up to the ancestor with id android.R.id.content, since the
      // overlay is attached there. It returns null when no such ancestor exists.
      return new ViewOverlayWrapper(contentView);
    }

    // Find the ancestor ViewGroup with id android.R.id.content
    ViewGroup decor = contentView;
    while (decor != null && decor.getId() != android.R.id.content) {
      if (decor.getParent() instanceof ViewGroup) {
        decor = (ViewGroup) decor.getParent();
      } else {
        decor = null;
      }
    }

    if (decor != null) {
      // Check if we already have an overlay
      for (int i = 0; i < decor.getChildCount(); i++) {
        View child = decor.getChildAt(i);
        // An overlay already held by an OverlayHolderView child is reused instead of creating
        // another.
        if (child instanceof OverlayHolderView) {
          return ((OverlayHolderView) child).overlay;
        }
      }

      // Create a new overlay for the content view
      MultiRoleAdapter overlay = new MultiRoleAdapter(decor.getContext(), decor, contentView);
      return overlay;
    }
    return null;
  }

  public static int getGroupFrequency(WifiP2pGroup group) {
    // WifiP2pGroup.getFrequency is an API 29 method.
    return group.getFrequency();
  }

  public static void requestWifiDeviceInfo(WifiP2pManager manager,
                                    WifiP2pManager.Channel channel,
                                    DeviceInfoCallback callback) {
    try {
      // The callback is wrapped in a DeviceInfoListener. Exceptions from the request are logged as
      // a warning and not propagated.
      manager.requestDeviceInfo(channel, new DeviceInfoListener(callback));
    } catch (Exception e) {
      KeyLogUtils.logWarningException(e, new StringBuilder("WifiDirectCompat: requestDeviceInfo failed: "));
    }
  }


}
