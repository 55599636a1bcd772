/*
 * Holds static helpers for a local hotspot. They turn a start result into an error reason and an
 * ApConfig, build the failure message for that reason, and read a channel or band number from a
 * config string. They also keep only timestamps from the last 60000 units and choose between
 * LOCAL_ONLY and SYSTEM mode from the SDK level and the user's choice. None of them share state,
 * so they can be called in any order.
 */
package unnamed;

import kotlin.text.MatchResult;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;
import kotlin.text.Regex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

public abstract class LocalHotspotHelper {
    /**
     * Captures everything between the braces after "Channels =", so "Channels = {a=1, b=4}" yields
     * "a=1, b=4" in group 1.
     */
    public static final Regex CHANNELS_PATTERN = new Regex("Channels\\s*=\\s*\\{([^}]*)\\}");
    /**
     * Captures the digits after a whole-word "Band =", so "Band=2" yields "2" in group 1; this is
     * only the fallback when no Channels block matches.
     */
    public static final Regex BAND_PATTERN = new Regex("\\bBand\\s*=\\s*(\\d+)");

    /**
     * A PlatformStoppedEvent maps to PLATFORM_STOPPED, and an ApSecurityInfo is mapped by its
     * reason code. Any other event ends in Diagnostics.unreachable and a null return. The boolean
     * in ApConfig is !systemHotspotOn in every branch except SYSTEM_HOTSPOT_STARTED, where it is
     * false.
     */
    public static ApConfig resolveStartState(HotspotEvent result, boolean systemHotspotOn, boolean wifiEnabled) {
        if (result.equals(PlatformStoppedEvent.INSTANCE)) {
            return new ApConfig(HotspotErrorReason.PLATFORM_STOPPED, !systemHotspotOn);
        }
        if (result instanceof ApSecurityInfo) {
            // Reason 3 with the system hotspot on is blamed on the system hotspot holding the
            // radio, before the generic reason-code mapping below can call it INCOMPATIBLE_MODE.
            if (systemHotspotOn && ((ApSecurityInfo) result).reason == 3) {
                return new ApConfig(HotspotErrorReason.SYSTEM_HOTSPOT_STARTED, false);
            }
            int n = ((ApSecurityInfo) result).reason;
            // Wi-Fi being off wins over any reason code. Otherwise 1, 3 and 4 map to their own
            // reasons and any other code maps to GENERIC. For example, wifiEnabled true with code
            // 4 gives TETHERING_DISALLOWED, and code 2 gives GENERIC.
            return new ApConfig(!wifiEnabled ? HotspotErrorReason.WIFI_OFF : n == 1 ? HotspotErrorReason.NO_CHANNEL : n == 3 ? HotspotErrorReason.INCOMPATIBLE_MODE : n == 4 ? HotspotErrorReason.TETHERING_DISALLOWED : HotspotErrorReason.GENERIC, !systemHotspotOn);
        }

        Diagnostics.unreachable();
        return null;
    }

    /**
     * ORs all the values together after clamping negatives to 0. For example, [1, 4, -3] gives 1 |
     * 4 | 0 = 5, and an empty list gives 0. Each element must be a Number, or the cast throws.
     */
    public static int combineFlags(final ArrayList flags) {
        final int count = flags.size();
        int index = 0;
        int result = 0;
        while (index < count) {
            int intValue = ((Number) flags.get(index++)).intValue();
            if (intValue < 0) {
                intValue = 0;
            }
            result |= intValue;
        }
        return result;
    }

    /**
     * The Channels block is tried first. Each comma-separated entry is cut at '=', trimmed and
     * parsed, entries that don't parse are skipped, and the parsed values are ORed through
     * combineFlags. A null string, or one matching neither pattern, gives 0.
     */
    public static int parseHotspotChannel(final String s) {
        if (s != null) {
            final Regex channelsPattern = LocalHotspotHelper.CHANNELS_PATTERN;
            channelsPattern.getClass();
            final MatchResult match = channelsPattern.find(s, 0);
            if (match != null) {
                final List matchResults = match.getGroupValues();
                final ArrayList<Integer> list = new ArrayList<Integer>();
                for (final Object next : StringsKt.split((CharSequence) matchResults.get(1), new char[] {','}, false, 0)) {
                    final Integer intOrNull = StringsKt.toIntOrNull(StringsKt.trim((CharSequence) StringsKt.substringBefore((String) next, '=', (String) next)).toString());
                    if (intOrNull != null) {
                        list.add(intOrNull);
                    }
                }
                // A Channels match returns here even when no entry parsed, giving 0, so the Band
                // pattern is never consulted in that case.
                final int combineFlags = combineFlags(list);
                return combineFlags;
            }
            final Regex bandPattern = LocalHotspotHelper.BAND_PATTERN;
            bandPattern.getClass();
            final MatchResult bandMatch = bandPattern.find(s, 0);
            if (bandMatch != null) {
                final String s2 = bandMatch.getGroupValues().get(1);
                if (s2 != null) {
                    // A Band value that parses in radix 10 is returned as is; one that fails to
                    // parse falls through to 0.
                    final Integer intOrNull2 = StringsKt.toIntOrNull(s2, 10);
                    if (intOrNull2 != null) {
                        return intOrNull2;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * A positive frequency passes only up to 4000, so 3000 gives true and 5000 gives false. For 0
     * or a negative value, only the band is checked: every band except ABOVE_24 passes.
     */
    public static boolean isFrequencyAllowed(final WifiBand4 wifiBand4, final int frequency) {
        return (frequency > 0) ? (frequency <= 4000) : (wifiBand4 != WifiBand4.ABOVE_24);
    }

    /**
     * Strips exactly one pair of surrounding double quotes. "\"ab\"" gives ab, "\"\"" gives an
     * empty string, and a lone "\"" (length 1) is returned unchanged. Null stays null.
     */
    public static String unquote(final String s) {
        if (s == null) {
            return null;
        }
        if (s.length() >= 2 && s.length() > 0 && ProjectionUtils.charsMatch(s.charAt(0), '\"', false) && StringsKt.endsWith(s, '\"', false)) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    /**
     * Builds "LocalHotspot: start failed reason=<code> (<enum name>): " and then a sentence chosen
     * by the reason's ordinal. The case numbers are tied to the declaration order of
     * HotspotErrorReason, so reordering that enum silently changes which text each reason gets.
     */
    public static String buildFailureMessage(final int reasonCode, final HotspotErrorReason hotspotErrorReason, final int sdkInt) {
        final StringBuilder newBuilderWithInt = FragmentHelpers.newBuilderWithInt("LocalHotspot: start failed reason=", reasonCode, " (").append(hotspotErrorReason.name()).append("): ");
        String string;
        switch (hotspotErrorReason.ordinal()) {
            case 0:
                string = "this unit found no channel for a hotspot. If it keeps failing, turn on \"Use the system hotspot\" in the settings.";
                break;
            case 1:
                // From SDK 28 upward, this message adds the clause about a denied Wi-Fi change
                // right; below 28 the clause is left out.
                string = "a Wi-Fi Direct group or a station that holds the radio can block it" + ((sdkInt >= 28) ? ", and so can a denied Wi-Fi change right" : "") + ". If it keeps failing, turn on \"Use the system hotspot\" in the settings.";
                break;
            case 2:
                string = "the system hotspot is on, or the app is not in the foreground. If it keeps failing, turn on \"Use the system hotspot\" in the settings.";
                break;
            case 3:
                string = "this unit forbids tethering. If it keeps failing, turn on \"Use the system hotspot\" in the settings.";
                break;
            case 4:
                string = "the hotspot did not start in time. If it keeps failing, turn on \"Use the system hotspot\" in the settings.";
                break;
            case 5:
                string = "Wi-Fi is off. Turn it on, or turn on \"Use the system hotspot\" in the settings.";
                break;
            case 6:
                string = "the platform refused the call. If it keeps failing, turn on \"Use the system hotspot\" in the settings.";
                break;
            case 7:
                string = "an earlier hotspot request of this app has no answer yet. If it keeps failing, turn on \"Use the system hotspot\" in the settings.";
                break;
            case 8:
                string = "a permission the hotspot needs is missing. If it keeps failing, turn on \"Use the system hotspot\" in the settings.";
                break;
            case 9:
                string = "the hotspot gave no name or password. If it keeps failing, turn on \"Use the system hotspot\" in the settings.";
                break;
            case 10:
                string = "the hotspot uses a security type the phone cannot join. If it keeps failing, turn on \"Use the system hotspot\" in the settings.";
                break;
            case 11:
                string = "the unit gives no hotspot address. If it keeps failing, turn on \"Use the system hotspot\" in the settings.";
                break;
            case 12:
                string = "no new network interface appeared for the hotspot. If it keeps failing, turn on \"Use the system hotspot\" in the settings.";
                break;
            case 13:
                string = "Wi-Fi Direct did not finish stopping. If it keeps failing, turn on \"Use the system hotspot\" in the settings.";
                break;
            case 14:
                string = "the hotspot restarted too often in one minute. If it keeps failing, turn on \"Use the system hotspot\" in the settings.";
                break;
            case 15:
                string = "the system hotspot started and took the radio. If it keeps failing, turn on \"Use the system hotspot\" in the settings.";
                break;
            case 16:
                string = "the platform stopped the hotspot. If it keeps failing, turn on \"Use the system hotspot\" in the settings.";
                break;
            default:
                Diagnostics.unreachable();
                return null;
        }
        return newBuilderWithInt.append(string).toString();
    }

    /**
     * Returns the setting keys that only apply in LOCAL_ONLY mode, and the shared empty set for
     * any other scope. The scope must not be null, or getClass throws.
     */
    public static Set getLocalOnlyKeys(final ExecutionScope executionScope) {
        executionScope.getClass();
        if (executionScope != ExecutionScope.LOCAL_ONLY) {
            return SetsKt.emptySet();
        }
        return ByteArrays.toSet(new String[] { "autoEnableHotspot", "hotspotBand", "fiveGhzChannel", "hotspotSsidOverride", "hotspotPasswordOverride", "hotspotInterfaceOverride", "projectionSetupQr" });
    }

    /**
     * Keeps, in their original order, the values whose distance back from now is under 60000. With
     * now = 100000, 50000 is kept (a gap of 50000) and 30000 is dropped (a gap of 70000). Values
     * later than now give a negative gap and are always kept.
     */
    public static ArrayList filterRecent(final List list, final long now) {
        final ArrayList recent = new ArrayList<Object>();
        for (final Object next : list) {
            if (now - ((Number)next).longValue() < 60000L) {
                recent.add(next);
            }
        }
        return recent;
    }

    /**
     * All three must hold: SDK 26 or higher, NATIVE mode and HOTSPOT type. Null arguments throw
     * through getClass.
     */
    public static boolean supportsNativeHotspot(final int sdkInt, final ConnectionMode2 connectionMode2, final ConnectionType3 connectionType3) {
        connectionMode2.getClass();
        connectionType3.getClass();
        return sdkInt >= 26 && connectionMode2 == ConnectionMode2.NATIVE && connectionType3 == ConnectionType3.HOTSPOT;
    }

    /**
     * LOCAL_ONLY only when the SDK is 26 or higher and the user has not asked for the system
     * hotspot. For example, SDK 25 always gets SYSTEM.
     */
    public static ExecutionScope chooseHotspotMode(final int sdkInt, final boolean useSystemHotspot) {
        if (sdkInt >= 26 && !useSystemHotspot) {
            return ExecutionScope.LOCAL_ONLY;
        }
        return ExecutionScope.SYSTEM;
    }
}
