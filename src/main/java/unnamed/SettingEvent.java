/*
 * Binds each event to a preference key and a set of integer values: PAGE with {2}, THEME with {0,
 * 1}.
 */
package unnamed;

import java.util.Set;

public enum SettingEvent {
    PAGE("major_tab_type", kotlin.collections.SetsKt.setOf(2)),
    THEME("theme_changed", ByteArrays.toSet(new Integer[]{0, 1}));

    public final String key;
    public final Set values;

    SettingEvent(String str, Set set) {
        this.key = str;
        this.values = set;
    }
}
