/*
 * Whether the projection screen offers to start by itself when the last Bluetooth phone connects:
 * only when a phone is paired, the last phone's address is known and was not answered before, and
 * no phone starts projection by itself yet.
 */
package com.evtavan.openheadunit.main;

import java.util.Set;

public final class AutoStartOfferPolicy {
    public static final AutoStartOfferPolicy INSTANCE = new AutoStartOfferPolicy();

    private AutoStartOfferPolicy() {
    }

    public final boolean offers(int pairedPhones, String lastAddress, Set<String> answered, boolean hasAutoStartEntries) {
        return pairedPhones > 0 && lastAddress != null && !lastAddress.isEmpty() && !answered.contains(lastAddress) && !hasAutoStartEntries;
    }
}
