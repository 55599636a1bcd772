/*
 * Resolves a FavoriteTarget into a display label or a launch, handling the subtypes Empty, App and
 * Shortcut. Any other subtype throws through ErrorReporter2.noBranchMatched(). Labels come from
 * PackageManager, with the package name as the fallback. Shortcut labels are looked up among AppDrawerCache's cached items by package and shortcut id. Launching hands apps to
 * AppDrawerFragment.Companion.launchPackage and shortcuts to LauncherShortcuts, retrying as a
 * plain app launch only when shortcuts cannot be read.
 */
package com.evtavan.openheadunit.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;

import unnamed.ErrorReporter2;
import unnamed.ObjectsUtil;

/** Launch/label for one {@link FavoriteTarget}; fall back to App when Shortcut read is unavailable. */
public final class AppLauncher {
    private AppLauncher() {}

    public static final AppLauncher INSTANCE = new AppLauncher();

    /** Human-readable label without launching. */
    public final String label(Context context, FavoriteTarget target) {
        if (context == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (target instanceof FavoriteTarget.Empty) return "";
        String packageName;
        if (target instanceof FavoriteTarget.App) {
            packageName = ((FavoriteTarget.App) target).getPackageName();
        } else if (target instanceof FavoriteTarget.Shortcut) {
            packageName = ((FavoriteTarget.Shortcut) target).getPackageName();
        } else {
            ErrorReporter2.noBranchMatched();
            return null;
        }

        String appLabel = null;
        // Any exception while looking up or labelling the package, such as a package that is not
        // installed, leaves the raw package name as the label.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            appLabel = packageManager.getApplicationLabel(appInfo).toString();
        } catch (Exception e) {
            appLabel = packageName;
        }

        // Shortcut labels are prefixed with the app label: app label "Maps" and cached shortcut
        // label "Home" give "Maps: Home". A null cache or no matching entry returns just the app
        // label.
        if (target instanceof FavoriteTarget.Shortcut) {
            Iterable<AppDrawerItem> cachedApps = AppDrawerCache.INSTANCE.getCachedApps();
            String shortcutLabel = null;
            if (cachedApps != null) {
                Iterator<AppDrawerItem> iterator = cachedApps.iterator();
                AppDrawerItem shortcutItem = null;
                while (true) {
                    if (!iterator.hasNext()) { shortcutItem = null; break; }
                    AppDrawerItem input = iterator.next();
                    // Both package name and shortcut id must match through
                    // ObjectsUtil.areEqual, and the first matching item wins.
                    if (ObjectsUtil.areEqual(input.getPackageName(), packageName)
                            && ObjectsUtil.areEqual(input.getShortcutId(), ((FavoriteTarget.Shortcut) target).getShortcutId())) {
                        shortcutItem = input;
                        break;
                    }
                }
                AppDrawerItem item = shortcutItem;
                shortcutLabel = item == null ? null : item.getLabel();
            }
            String result = shortcutLabel;
            return result != null ? appLabel + ": " + result : appLabel;
        }
        return appLabel;
    }

    /**
     * Launch best-effort. A shortcut whose launch fails falls back to its app's
     * package only when shortcuts cannot be read.
     */
    public final boolean launch(Context context, FavoriteTarget target) {
        if (context == null) throw new NullPointerException();
        if (target == null) throw new NullPointerException();
        if (target instanceof FavoriteTarget.Empty) return false;
        if (target instanceof FavoriteTarget.App) {
            return AppDrawerFragment.Companion.launchPackage(context, ((FavoriteTarget.App) target).getPackageName());
        } else if (target instanceof FavoriteTarget.Shortcut) {
            LauncherShortcuts shortcuts = LauncherShortcuts.INSTANCE;
            if (shortcuts.launch(context, ((FavoriteTarget.Shortcut) target).getPackageName(), ((FavoriteTarget.Shortcut) target).getShortcutId())) {
                return true;
            }
            // When shortcuts are readable, a failed shortcut launch returns false instead of
            // opening the app. An unreadable shortcut store is the only case where the app itself
            // is opened.
            if (!shortcuts.canRead(context)) {
                return AppDrawerFragment.Companion.launchPackage(context, ((FavoriteTarget.Shortcut) target).getPackageName());
            }
            return false;
        } else {
            ErrorReporter2.noBranchMatched();
            return false;
        }
    }
}
