/*
 * Picks what an exit request should do: stop the service or only disconnect.
 */
package com.evtavan.openheadunit.main;

import kotlin.enums.EnumEntriesKt;
import java.util.List;
import kotlin.enums.EnumEntries;


public final class ExitActionPolicy {
    public static final ExitActionPolicy INSTANCE = new ExitActionPolicy();

    private ExitActionPolicy() { }

    public enum Action {
        STOP_SERVICE,
        DISCONNECT;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return $ENTRIES;
        }
    }

    /**
     * Automobile mode always stops the service from the dialog; any other mode disconnects.
     */
    public final Action dialogStop(boolean isAutoMobile) {
        if (isAutoMobile) return Action.STOP_SERVICE;
        return Action.DISCONNECT;
    }

    /**
     * Disconnect only when not connected while some car screen is open. For example, disconnected
     * with only the map open gives DISCONNECT, and connected gives STOP_SERVICE.
     */
    public final Action homeExit(boolean isConnected, boolean hasAap, boolean hasMap, boolean hasMainCarActivity) {
        boolean activityOpen = hasAap || hasMap || hasMainCarActivity;
        if (!isConnected && activityOpen) {
            return Action.DISCONNECT;
        }
        return Action.STOP_SERVICE;
    }
}
