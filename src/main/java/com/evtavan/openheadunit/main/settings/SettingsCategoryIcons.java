/*
 * Maps category ids to a pair of drawable resources, an outlined and a filled variant, and picks
 * one by the filled flag. It is used as a stateless singleton, and any unmapped id gets the same
 * pair as "general".
 */
package com.evtavan.openheadunit.main.settings;

import com.welt.openheadunit.R;

import java.util.Map;

import kotlin.Pair;

public final class SettingsCategoryIcons {
    public static final SettingsCategoryIcons INSTANCE = new SettingsCategoryIcons();
    // Category id -> (outlined icon, filled icon)
    private static final Map<String, Pair<Integer, Integer>> icons = kotlin.collections.MapsKt.mapOf(new Pair("general", new Pair(Integer.valueOf(R.drawable.ic_sym_tune), Integer.valueOf(R.drawable.ic_sym_tune_fill))), new Pair("wirelessConnection", new Pair(Integer.valueOf(R.drawable.ic_sym_wifi), Integer.valueOf(R.drawable.ic_sym_wifi_fill))), new Pair("automation", new Pair(Integer.valueOf(R.drawable.ic_sym_bolt), Integer.valueOf(R.drawable.ic_sym_bolt_fill))), new Pair("moreFeatures", new Pair(Integer.valueOf(R.drawable.ic_sym_extension), Integer.valueOf(R.drawable.ic_sym_extension_fill))), new Pair("navigation", new Pair(Integer.valueOf(R.drawable.ic_sym_navigation), Integer.valueOf(R.drawable.ic_sym_navigation_fill))), new Pair("graphic", new Pair(Integer.valueOf(R.drawable.ic_sym_display_settings), Integer.valueOf(R.drawable.ic_sym_display_settings_fill))), new Pair("theming", new Pair(Integer.valueOf(R.drawable.ic_sym_palette), Integer.valueOf(R.drawable.ic_sym_palette_fill))), new Pair("video", new Pair(Integer.valueOf(R.drawable.ic_sym_videocam), Integer.valueOf(R.drawable.ic_sym_videocam_fill))), new Pair("input", new Pair(Integer.valueOf(R.drawable.ic_sym_keyboard), Integer.valueOf(R.drawable.ic_sym_keyboard_fill))), new Pair("audio", new Pair(Integer.valueOf(R.drawable.ic_sym_volume_up), Integer.valueOf(R.drawable.ic_sym_volume_up_fill))), new Pair("backup", new Pair(Integer.valueOf(R.drawable.ic_sym_settings_backup_restore), Integer.valueOf(R.drawable.ic_sym_settings_backup_restore_fill))), new Pair("debug", new Pair(Integer.valueOf(R.drawable.ic_sym_bug_report), Integer.valueOf(R.drawable.ic_sym_bug_report_fill))), new Pair("info", new Pair(Integer.valueOf(R.drawable.ic_sym_info), Integer.valueOf(R.drawable.ic_sym_info_fill))));

    /**
     * Private so INSTANCE stays the only object; the map itself is static.
     */
    private SettingsCategoryIcons() {
    }

    public final int iconFor(String categoryId, boolean filled) {
        Pair<Integer, Integer> icon = icons.get(categoryId);
        // Unknown or null ids fall back to the tune icons instead of failing. Example:
        // iconFor("unknown", false) returns ic_sym_tune.
        if (icon == null) {
            icon = new Pair<>(Integer.valueOf(R.drawable.ic_sym_tune), Integer.valueOf(R.drawable.ic_sym_tune_fill));
        }
        // The Pair is untyped, so the selected element is cast to Number and unboxed. Example:
        // iconFor("audio", true) returns ic_sym_volume_up_fill, the second element.
        return ((Number) (filled ? icon.getSecond() : icon.getFirst())).intValue();
    }
}
