/*
 * Builds lookup tables at class load that turn each home-screen enum's ordinal into a small case
 * number for switch statements. Each table is sized to its enum's value count, and any slot left
 * unassigned stays 0, which matches no case. Every assignment sits in its own try block, so a
 * constant missing from the enum at run time leaves only that slot at 0 and class initialisation
 * still succeeds.
 */
package unnamed;

import com.evtavan.openheadunit.main.HomeColorPolicy;
import com.evtavan.openheadunit.main.HomePrimaryPolicy;
import com.evtavan.openheadunit.main.HomeWifiStatusPolicy;

public abstract class HomeWhenMappings {
    public static final int[] $SwitchMap$unnamed$HomeLayoutMode;
    public static final int[] $SwitchMap$com$evtavan$openheadunit$main$HomePrimaryPolicy$TileState;
    public static final int[] $SwitchMap$com$evtavan$openheadunit$main$HomeWifiStatusPolicy$Kind;
    public static final int[] $SwitchMap$com$evtavan$openheadunit$main$HomeWifiStatusPolicy$Band;
    public static final int[] $SwitchMap$com$evtavan$openheadunit$main$HomePrimaryPolicy$Status;
    public static final int[] $SwitchMap$com$evtavan$openheadunit$main$HomeColorPolicy$Source;

    static {
        // The first three slots here are filled by position rather than through ordinal(), which
        // gives HomeLayoutMode values 0, 1 and 2 the cases 1, 2 and 3.
        int[] layoutModeMap = new int[HomePrimaryPolicy.Connection.values().length];
        try {
            layoutModeMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            layoutModeMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            layoutModeMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        // Case numbers follow the order of assignment here, not the enum's declaration order, so
        // reordering an enum leaves the switch cases that use these tables unchanged.
        int[] connectionMap = new int[HomePrimaryPolicy.Connection.values().length];
        try {
            connectionMap[HomePrimaryPolicy.Connection.USB.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            connectionMap[HomePrimaryPolicy.Connection.WIFI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            connectionMap[HomePrimaryPolicy.Connection.SELF.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // This field holds the connection table.
        $SwitchMap$unnamed$HomeLayoutMode = connectionMap;
        // For example, a tile in state CONNECTING looks up tileStateMap at its ordinal and gets 2,
        // whatever that ordinal is.
        int[] tileStateMap = new int[HomePrimaryPolicy.TileState.values().length];
        try {
            tileStateMap[HomePrimaryPolicy.TileState.ACTIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            tileStateMap[HomePrimaryPolicy.TileState.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            tileStateMap[HomePrimaryPolicy.TileState.IDLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$evtavan$openheadunit$main$HomePrimaryPolicy$TileState = tileStateMap;
        // Only OFF and NOT_CONNECTED get cases; any other Kind value, if the enum has one, reads 0
        // and falls to a switch's default branch.
        int[] kindMap = new int[HomeWifiStatusPolicy.Kind.values().length];
        try {
            kindMap[HomeWifiStatusPolicy.Kind.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[HomeWifiStatusPolicy.Kind.NOT_CONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$evtavan$openheadunit$main$HomeWifiStatusPolicy$Kind = kindMap;
        int[] bandMap = new int[HomeWifiStatusPolicy.Band.values().length];
        try {
            bandMap[HomeWifiStatusPolicy.Band.GHZ_2_4.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            bandMap[HomeWifiStatusPolicy.Band.GHZ_5.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            bandMap[HomeWifiStatusPolicy.Band.GHZ_6.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$evtavan$openheadunit$main$HomeWifiStatusPolicy$Band = bandMap;
        // Seven statuses get cases 1 to 7 in the order listed, so READY, assigned last, is always
        // case 7 wherever it is declared.
        int[] statusMap = new int[HomePrimaryPolicy.Status.values().length];
        try {
            statusMap[HomePrimaryPolicy.Status.ACTIVE_SESSION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[HomePrimaryPolicy.Status.SEARCHING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[HomePrimaryPolicy.Status.RECONNECTING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[HomePrimaryPolicy.Status.CONNECTING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[HomePrimaryPolicy.Status.PHONE_DETECTED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[HomePrimaryPolicy.Status.WAITING.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[HomePrimaryPolicy.Status.READY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$evtavan$openheadunit$main$HomePrimaryPolicy$Status = statusMap;
        // DEFAULT receives case 4 even if it is declared first in its enum.
        int[] sourceMap = new int[HomeColorPolicy.Source.values().length];
        try {
            sourceMap[HomeColorPolicy.Source.MONOCHROME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            sourceMap[HomeColorPolicy.Source.CUSTOM_DIMMED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            sourceMap[HomeColorPolicy.Source.CUSTOM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            sourceMap[HomeColorPolicy.Source.DEFAULT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$evtavan$openheadunit$main$HomeColorPolicy$Source = sourceMap;
    }
}
