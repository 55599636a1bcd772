/*
 * Builds, in one static initializer, switch lookup tables for nine enums, each mapping an enum
 * constant's ordinal to the 1-based case number a switch uses. Every table is sized by its enum's
 * values().length and starts all zero, so an ordinal with no assigned entry reads 0 and matches no
 * case. The tables are built in a fixed order, one per enum, and the public field exposes the
 * RequestOutcome table (outcomeCodes) to switch code that indexes it by ordinal. The other nine
 * are sized by enums of the native Android Auto connection with as many constants as their
 * tables' arms need (TransportMode, JoinState, HandsFreeState, ConnectionDecision, AaServerMode,
 * WakeDamageVerdict, HandoffResult, AdapterPresence, ConnectSource, CarrierState).
 */
package unnamed;

public abstract class SwitchMapHolder {
    /**
     * Indexed by a RequestOutcome ordinal (TaggedCallback kind 3); holds 1 to 4 for the four handled constants and 0 for
     * every other ordinal. Assigned once when the class initializes.
     */
    public static final int[] outcomeCodes;

    // Ordinal-to-case tables for enum switches; only the last table is stored.
    static {
        // Case numbers follow the order of the switch arms, not the ordinals: ordinal 1 is case 1,
        // ordinal 2 is case 2 and ordinal 0 is case 3.
        int[] threeWayModeMap = new int[TransportMode.values().length];
        try {
            // Each store sits in its own try, so a NoSuchFieldError raised for one entry is
            // swallowed and the remaining entries are still filled.
            threeWayModeMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            threeWayModeMap[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            threeWayModeMap[0] = 3;
        } catch (NoSuchFieldError e) {}
        // Covers all nine ordinals, in switch-arm order; for example ordinal 5 maps to case 1 and
        // ordinal 1 to case 9.
        int[] nineWayModeMap = new int[JoinState.values().length];
        try {
            nineWayModeMap[5] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            nineWayModeMap[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            nineWayModeMap[4] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            nineWayModeMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            nineWayModeMap[6] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            nineWayModeMap[7] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            nineWayModeMap[8] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            nineWayModeMap[0] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            nineWayModeMap[1] = 9;
        } catch (NoSuchFieldError e) {}
        int[] threeWayStateMap = new int[HandsFreeState.values().length];
        try {
            threeWayStateMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            threeWayStateMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            threeWayStateMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        int[] sixWayModeMap = new int[ConnectionDecision.values().length];
        try {
            sixWayModeMap[3] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            sixWayModeMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            sixWayModeMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            sixWayModeMap[5] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            sixWayModeMap[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            sixWayModeMap[0] = 6;
        } catch (NoSuchFieldError e) {}
        int[] twoWayModeMap = new int[AaServerMode.values().length];
        try {
            twoWayModeMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            twoWayModeMap[0] = 2;
        } catch (NoSuchFieldError e) {}
        int[] threeWayOptionMap = new int[WakeDamageVerdict.values().length];
        try {
            threeWayOptionMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            threeWayOptionMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            threeWayOptionMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        int[] threeWayChoiceMap = new int[HandoffResult.values().length];
        try {
            threeWayChoiceMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            threeWayChoiceMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            threeWayChoiceMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        int[] threeWayLevelMap = new int[AdapterPresence.values().length];
        try {
            threeWayLevelMap[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            threeWayLevelMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            threeWayLevelMap[0] = 3;
        } catch (NoSuchFieldError e) {}
        int[] threeWayKindMap = new int[ConnectSource.values().length];
        try {
            threeWayKindMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            threeWayKindMap[0] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            threeWayKindMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        // Only ordinals 1 and 2 get cases here; ordinal 0 keeps the default 0.
        int[] threeWayTypeMap = new int[CarrierState.values().length];
        try {
            threeWayTypeMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            threeWayTypeMap[2] = 2;
        } catch (NoSuchFieldError e) {}
        // Ordinals 4, 5, 9 and 10 become cases 1 to 4; ordinals 0 to 3 and 6 to 8 stay 0.
        int[] elevenWayModeMap = new int[RequestOutcome.values().length];
        try {
            elevenWayModeMap[4] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            elevenWayModeMap[5] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            elevenWayModeMap[9] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            elevenWayModeMap[10] = 4;
        } catch (NoSuchFieldError e) {}
        // Assigned only after all its entries are filled, so code reading the static field sees
        // the complete array.
        outcomeCodes = elevenWayModeMap;
    }
}
