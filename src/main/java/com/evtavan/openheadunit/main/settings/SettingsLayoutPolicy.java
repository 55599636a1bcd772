/*
 * Pure helpers for the settings layout: they pick the active category for a scroll position, give
 * corner radii for rows in a group, say which row types join a group box, choose the
 * connection-scope notice, and check whether a value fits inline. INSTANCE is the only instance.
 */
package com.evtavan.openheadunit.main.settings;

import kotlin.enums.EnumEntriesKt;
import java.util.List;
import kotlin.enums.EnumEntries;


/**
 * Layout decisions that depend only on their arguments.
 */
public final class SettingsLayoutPolicy {

    public enum ScopeNotice {
        NONE,
        WIFI_HIDDEN,
        USB_HIDDEN,
        USB_AND_WIFI_HIDDEN;

        /**
         * Built once from values() and returned every time.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return $ENTRIES;
        }
    }

    /** The longest value that is shown inline. */
    public static final int MAX_INLINE_VALUE_LENGTH = 28;

    public static final SettingsLayoutPolicy INSTANCE = new SettingsLayoutPolicy();

    private SettingsLayoutPolicy() {}

    /** Index of the active category: the last header at or above the first visible position. */
    public final int activeCategoryIndex(int[] headerPositions, int firstVisiblePosition) {
        // An empty array gives -1, which callers take to mean that no category applies.
        if (headerPositions.length == 0) {
            return -1;
        }
        int result = 0;
        int length = headerPositions.length;
        // Example: positions [0, 5, 12] with first visible 7 give 0, then 1, and stop at 12, so
        // the result is 1. If the first header lies below the visible row, the result stays 0, so
        // the first category still counts as active.
        for (int i = 0; i < length; i++) {
            if (headerPositions[i] > firstVisiblePosition) {
                break;
            }
            result = i;
        }
        return result;
    }

    /**
     * Per-corner radii of a row inside a group: only the group's outer corners are rounded.
     */
    public final float[] groupCornerRadii(GroupPosition groupPosition, float round, float flat) {
        final float topRadius = groupPosition == GroupPosition.TOP || groupPosition == GroupPosition.SINGLE ? round : flat;
        final float bottomRadius = groupPosition == GroupPosition.BOTTOM || groupPosition == GroupPosition.SINGLE ? round : flat;
        // Four top values, then four bottom values. Example: TOP with round 16 and flat 4 gives
        // 16,16,16,16,4,4,4,4; any other position gets flat on every side.
        return new float[] { topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius };
    }

    /** Whether a row joins its group's box. */
    public final boolean joinsGroup(SettingItem item) {
        return item instanceof SettingItem.SettingEntry
            || item instanceof SettingItem.ToggleSettingEntry
            || item instanceof SettingItem.SliderSettingEntry
            || item instanceof SettingItem.InfoBanner
            || item instanceof SettingItem.SegmentedButtonSettingEntry
            || item instanceof SettingItem.StreamSettingEntry;
    }

    public final ScopeNotice scopeNotice(boolean showWifi, boolean showUsb) {
        // Both shown gives NONE, and neither shown gives USB_AND_WIFI_HIDDEN.
        if (showWifi && showUsb) {
            return ScopeNotice.NONE;
        }
        if (showWifi) {
            return ScopeNotice.USB_HIDDEN;
        }
        return showUsb ? ScopeNotice.WIFI_HIDDEN : ScopeNotice.USB_AND_WIFI_HIDDEN;
    }

    /**
     * Whether a value is shown inline: it must be non-blank, short and on a single line.
     */
    public final boolean showValueInline(CharSequence value) {
        // Example: a value of 28 characters passes this test, 29 fails it, and a blank value fails
        // before any length check.
        if (kotlin.text.StringsKt.isBlank(value) || value.length() > MAX_INLINE_VALUE_LENGTH) {
            return false;
        }
        int length = value.length();
        for (int i = 0; i < length; i++) {
            if (value.charAt(i) == '\n') {
                return false;
            }
        }
        return true;
    }
}
