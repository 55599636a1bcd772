/*
 * Decides how the app drawer splits its catalog into Apps and Shortcuts tabs; an item counts as a
 * shortcut exactly when its shortcut id is non-null. tabsShown decides whether the split exists at
 * all. Both itemsFor and effectiveTab defer to it, so when the catalog holds only one kind, every
 * tab sees the whole catalog and the selection falls back to APPS. tabsInToolbar is an independent
 * width check.
 */
package com.evtavan.openheadunit.main;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;


/**
 * Pure rules for the app drawer's two tabs (Apps / shortcuts).
 */
public final class AppDrawerTabsPolicy {
    private AppDrawerTabsPolicy() {}

    public static final AppDrawerTabsPolicy INSTANCE = new AppDrawerTabsPolicy();

    public static final int TABS_IN_TOOLBAR_MIN_WIDTH_DP = 480;

    /**
     * The boundary is inclusive: a 480dp screen puts the tabs in the toolbar, a 479dp screen does
     * not.
     */
    public final boolean tabsInToolbar(int screenWidthDp) {
        return screenWidthDp >= TABS_IN_TOOLBAR_MIN_WIDTH_DP;
    }

    /** Toggle only when both app entries and shortcut entries are present. */
    public final boolean tabsShown(List<AppDrawerItem> items) {
        if (items == null) throw new NullPointerException();
        // An empty list yields false, and so does a catalog of three apps with no shortcuts,
        // because the second anyMatch finds nothing.
        return !items.isEmpty()
                && items.stream().anyMatch(input -> input.getShortcutId() == null)
                && items.stream().anyMatch(input -> input.getShortcutId() != null);
    }

    public final List<AppDrawerItem> itemsFor(Tab tab, List<AppDrawerItem> catalog) {
        if (tab == null) throw new NullPointerException();
        if (catalog == null) throw new NullPointerException();
        // Without a split, the caller's own catalog list is returned unfiltered for either tab.
        if (!tabsShown(catalog)) return catalog;
        Stream<AppDrawerItem> stream = catalog.stream();
        Predicate<AppDrawerItem> predicate;
        if (tab == Tab.APPS) {
            predicate = input -> input.getShortcutId() == null;
        } else {
            predicate = input -> input.getShortcutId() != null;
        }
        // Builds a new list that keeps catalog order.
        return stream.filter(predicate).collect(Collectors.toList());
    }

    /**
     * If the toggle disappears, fall back to the Apps tab.
     */
    public final Tab effectiveTab(Tab preferred, List<AppDrawerItem> catalog) {
        if (preferred == null) throw new NullPointerException();
        if (catalog == null) throw new NullPointerException();
        return tabsShown(catalog) ? preferred : Tab.APPS;
    }

    public enum Tab {
        APPS,
        SHORTCUTS;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return $ENTRIES;
        }
    }
}
