/*
 * The network that native wireless Android Auto gives the phone: this unit's Wi-Fi Direct group
 * or its hotspot, stored by code; an unknown code reads as UNKNOWN.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConnectionType3 {
    WIFI(0),
    HOTSPOT(1),
    UNKNOWN(-1);

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final int code;

    ConnectionType3(int code) {
        this.code = code;
    }
}
