/*
 * Shows a multi-choice dialog for picking a set of installed app packages, and builds a readable
 * summary of the current choice. show gathers the launchable apps and lists any selected packages
 * that are not installed above them. It hands one mutable set to both the toggle listener and the
 * OK listener, so the static toggle, confirm and remove-all handlers either change that set or
 * pass a final set to the caller's Callback. Labels come from PackageManager, with the package
 * name used when no label is found.
 */
package com.evtavan.openheadunit.main;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.welt.openheadunit.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import unnamed.DispatchLambda;
import java.util.Set;
import unnamed.ItemToggleListener;
import unnamed.ListUtils;
import unnamed.PickerClickListener;
import unnamed.PickerClickListener2;
import unnamed.Toasts;

public final class NavigationSharePicker {
    public static final NavigationSharePicker INSTANCE = new NavigationSharePicker();

    private NavigationSharePicker() {}

    /**
     * Public entry points whose arguments follow the dialog listener signatures; each one only
     * forwards to the private handler below.
     */
    public static void onItemToggled(ArrayList selected, Set set, DialogInterface dialog, int which, boolean isChecked) {
        toggleItem(selected, set, dialog, which, isChecked);
    }

    public static void onRemoveAllClick(Function1 onResult, DialogInterface dialog, int which) {
        removeAll(onResult, dialog, which);
    }

    public static void onConfirmSelection(Function1 onResult, Set set, DialogInterface dialog, int which) {
        confirmSelection(onResult, set, dialog, which);
    }

    public static CharSequence summaryLabelFor(Context context, String packageName) {
        return summaryLabel(context, packageName);
    }

    private static final CharSequence summaryLabel(Context context, String packageName) {
        // Throws a NullPointerException on a null package name before any lookup happens.
        packageName.getClass();
        return NavigationSharePicker.INSTANCE.labelFor(context, packageName);
    }

    private static final void removeAll(Function1 onResult, DialogInterface dialog, int which) {
        // Remove clears the choice by reporting an empty set, whatever rows were checked; dialog
        // and which are ignored.
        onResult.invoke(SetsKt.emptySet());
    }

    private static final void toggleItem(List selected, Set set, DialogInterface dialog, int which, boolean isChecked) {
        // which is the dialog row index, so selected must be in the same order as the displayed
        // items; in show that list is selectable. Adding a package that is already present, or
        // removing one that is absent, leaves the set unchanged.
        String packageName = (String) selected.get(which);
        if (isChecked) {
            set.add(packageName);
        } else {
            set.remove(packageName);
        }
    }

    private static final void confirmSelection(Function1 onResult, Set set, DialogInterface dialog, int which) {
        // Only the OK button reports the toggled set; Cancel has no listener, so the caller never
        // receives a result and its selection stays as it was.
        onResult.invoke(ListUtils.toSet(set));
    }

    public final void show(Context context, Set<String> selectedPackages, Function1 onResult) {
        context.getClass();
        selectedPackages.getClass();
        onResult.getClass();
        // The loops below each walk this list in the same order to get package names or labels,
        // which keeps rows, labels and checked flags aligned.
        Iterable launchable = launchableApps(context);
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(launchable, 10));
        Iterator it = launchable.iterator();
        while (it.hasNext()) {
            arrayList.add(((AppDrawerItem) it.next()).getPackageName());
        }
        // Installed package names, used only for the membership test that finds selected packages
        // which are no longer installed.
        Set set = ListUtils.toSet(arrayList);
        // Selected packages that are no longer installed stay listed so they can be unchecked
        ArrayList arrayList2 = new ArrayList();
        Iterator it2 = selectedPackages.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            if (!set.contains((String) next)) {
                arrayList2.add(next);
            }
        }
        // Sorted so these stale entries appear at the top in a stable order, ahead of the
        // installed apps, which keep their list order.
        List list = ListUtils.sorted(arrayList2);
        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(launchable, 10));
        Iterator it3 = launchable.iterator();
        while (it3.hasNext()) {
            arrayList3.add(((AppDrawerItem) it3.next()).getPackageName());
        }
        // Row order for the dialog is stale selected packages first, then installed apps. Example:
        // selection {b.stale, a.app} with installed [a.app, c.app] gives [b.stale, a.app, c.app].
        List selectable = ListUtils.plus(list, arrayList3);
        // This is empty only when nothing is installed and nothing was selected; a toast is shown
        // in place of the dialog and onResult is never called.
        if (selectable.isEmpty()) {
            Toasts.show(R.string.navigation_share_apps_none_installed, 1, context, true);
            return;
        }
        ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(launchable, 10));
        Iterator it4 = launchable.iterator();
        while (it4.hasNext()) {
            AppDrawerItem appDrawerItem = (AppDrawerItem) it4.next();
            arrayList4.add(appDrawerItem.getLabel() + " (" + appDrawerItem.getPackageName() + ")");
        }
        // Stale rows show the bare package name and installed rows show "Label (package)",
        // matching selectable index for index.
        List list2 = ListUtils.plus(list, arrayList4);
        CharSequence[] items = (CharSequence[]) list2.toArray(new String[0]);
        ArrayList arrayList5 = new ArrayList(CollectionsKt.collectionSizeOrDefault(selectable, 10));
        Iterator it5 = selectable.iterator();
        while (it5.hasNext()) {
            arrayList5.add(Boolean.valueOf(selectedPackages.contains((String) it5.next())));
        }
        // Pre-checks the rows already in the selection; in the example above this gives [true,
        // true, false].
        boolean[] checked = ListUtils.toBooleanArray(arrayList5);
        // The same set is given to the toggle listener and to the OK listener, so the toggles made
        // in the dialog are what OK reports.
        Set set2 = ListUtils.toMutableSet(selectedPackages);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.DarkAlertDialog);
        builder.setTitle(R.string.navigation_share_apps);
        // Gets selectable, whose order matches items and checked, together with set2.
        ItemToggleListener toggleItem = new ItemToggleListener(1, selectable, set2);
        builder.setMultiChoiceItems(items, checked, toggleItem);
        builder.setPositiveButton(android.R.string.ok, new PickerClickListener(onResult, set2, 1));
        builder.setNeutralButton(R.string.remove, new PickerClickListener2(1, onResult));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public final String summaryFor(Context context, Set<String> selectedPackages) {
        context.getClass();
        selectedPackages.getClass();
        // An empty selection returns the "off" string in place of an empty join.
        if (selectedPackages.isEmpty()) {
            String string = context.getString(R.string.navigation_share_apps_off);
            string.getClass();
            return string;
        }
        // Packages are sorted before joining so the summary does not depend on the set's iteration
        // order.
        return ListUtils.joinToText(ListUtils.sorted(selectedPackages), null, new DispatchLambda(context, 21), 31);
    }

    /**
     * Returns the package name when the app is not installed (NameNotFoundException) or when its
     * label is blank.
     */
    private final String labelFor(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
            boolean isBlank = StringsKt.isBlank(label);
            return isBlank ? packageName : label;
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    // Installed apps without shortcut entries, one per package
    private final List<AppDrawerItem> launchableApps(Context context) {
        // Uses the cached app list when one is present and queries the installed apps only when
        // the cache returns null.
        List<AppDrawerItem> cachedApps = AppDrawerCache.INSTANCE.getCachedApps();
        if (cachedApps == null) {
            cachedApps = AppDrawerFragment.Companion.queryInstalledApps(context);
        }
        Iterable apps = cachedApps;
        Collection withoutShortcuts = new ArrayList();
        for (Object element : apps) {
            AppDrawerItem item = (AppDrawerItem) element;
            // Entries that carry a shortcut id are dropped, so only plain app entries remain.
            if (item.getShortcutId() == null) {
                withoutShortcuts.add(element);
            }
        }
        Iterable filteredApps = (List) withoutShortcuts;
        HashSet seenPackages = new HashSet();
        Collection distinctApps = new ArrayList();
        for (Object element : filteredApps) {
            AppDrawerItem item = (AppDrawerItem) element;
            // HashSet.add returns false for a package already seen, so only the first entry for
            // each package is kept and list order is preserved.
            if (seenPackages.add(item.getPackageName())) {
                distinctApps.add(element);
            }
        }
        return (List) distinctApps;
    }
}
