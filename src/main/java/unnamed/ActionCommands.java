/*
 * Turns an incoming action string and its parameters into a list of result objects for the caller
 * to act on, without performing anything itself. parseCommand checks in a fixed order: a missing
 * action, then the external-configuration gate, then the alias table, then a switch over the
 * remaining actions. Anything unmatched becomes an error result. Device-targeting actions share
 * findDeviceExtra and getTrimmedParam to pick a MAC or device name, and buildPokeAction to wrap
 * it. Invalid input comes back as a single Refusal3, and every path returns one result, or two
 * for a socket connect.
 */
package unnamed;

import kotlin.Pair;
import android.os.Bundle;
import java.util.Arrays;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

public abstract class ActionCommands {
    /**
     * Accepted night-mode states; SET_NIGHT_MODE lowercases its input before checking membership,
     * so "NIGHT" is accepted as "night".
     */
    public static final Set<String> themeModes;
    /**
     * Accepted log levels, matched the same way after lowercasing with Locale.ROOT.
     */
    public static final Set<String> logLevels;
    // actions that are only accepted while external configuration is allowed
    public static final Set<String> externalActions;
    // actions that are forwarded unchanged to the mapped target action
    public static final Map aliasActions;

    static {
        themeModes = SetsKt.setOf(new String[]{"day", "night", "auto"});
        logLevels = SetsKt.setOf(new String[]{"verbose", "debug", "info", "warn", "error", "silent"});
        externalActions = SetsKt.setOf(new String[]{"com.example.openheadunit.ACTION_SET_SETTINGS",
                "com.example.openheadunit.ACTION_GET_SETTINGS", "com.example.openheadunit.ACTION_RESET_SETTINGS",
                "com.example.openheadunit.ACTION_SET_LOG_LEVEL", "com.example.openheadunit.ACTION_START_LOG_CAPTURE",
                "com.example.openheadunit.ACTION_STOP_LOG_CAPTURE", "com.example.openheadunit.ACTION_EXPORT_LOG",
                "com.example.openheadunit.ACTION_SCREEN_OFF"});
        // Several entries map to themselves, so the action is passed on under its own name; others
        // rename to a different target, and both ACTION_STOP_SERVICE and ACTION_EXIT lead to the
        // same stop-service target.
        aliasActions = MapsKt.mapOf(
                new Pair("com.example.openheadunit.ACTION_DISCONNECT",
                        "com.example.openheadunit.ACTION_DISCONNECT"),
                new Pair("com.example.openheadunit.ACTION_STOP_SERVICE",
                        "com.example.openheadunit.aap.action.STOP_SERVICE"),
                new Pair("com.example.openheadunit.ACTION_EXIT",
                        "com.example.openheadunit.aap.action.STOP_SERVICE"),
                new Pair("com.example.openheadunit.ACTION_STOP_WIRELESS",
                        "com.example.openheadunit.ACTION_STOP_WIRELESS"),
                new Pair("com.example.openheadunit.ACTION_CANCEL_WIRELESS",
                        "com.example.openheadunit.ACTION_CANCEL_WIRELESS"),
                new Pair("com.example.openheadunit.ACTION_START_WIRELESS_SCAN",
                        "com.example.openheadunit.ACTION_START_WIRELESS_SCAN"),
                new Pair("com.example.openheadunit.ACTION_END_SESSION_STAY_ARMED",
                        "com.example.openheadunit.ACTION_END_SESSION_STAY_ARMED"),
                new Pair("com.example.openheadunit.ACTION_REFRESH_SENSORS",
                        "com.example.openheadunit.aap.action.REFRESH_SENSORS"),
                new Pair("com.example.openheadunit.ACTION_RESTART_AUDIO",
                        "com.example.openheadunit.aap.action.RESTART_AUDIO"),
                new Pair("com.example.openheadunit.ACTION_RAISE_PROJECTION",
                        "com.example.openheadunit.aap.action.RAISE_PROJECTION"),
                new Pair("com.example.openheadunit.ACTION_SCREEN_ON",
                        "com.example.openheadunit.aap.action.TURN_SCREEN_ON"),
                new Pair("com.example.openheadunit.ACTION_NATIVE_AA_CANCEL_POKE",
                        "com.example.openheadunit.ACTION_NATIVE_AA_CANCEL_POKE"),
                new Pair("com.example.openheadunit.aap.action.REFRESH_SENSORS",
                        "com.example.openheadunit.aap.action.REFRESH_SENSORS"),
                new Pair("com.example.openheadunit.aap.action.RESTART_AUDIO",
                        "com.example.openheadunit.aap.action.RESTART_AUDIO"),
                new Pair("com.example.openheadunit.aap.action.RAISE_PROJECTION",
                        "com.example.openheadunit.aap.action.RAISE_PROJECTION"));
    }

    /**
     * The gate runs before the alias lookup and the switch, so a gated action is refused even when
     * its parameters are valid; fields and settings are read only by the branches that need them.
     */
    public static List parseCommand(String action, Bundle fields, ExternalConfig settings) {
        // Checked first because the string switch below would throw NullPointerException on a null
        // action.
        if (action == null) {
            return Collections.singletonList(new Refusal3("no action"));
        }
        // Only actions listed in externalActions are gated; every other action passes regardless
        // of externalEnabled.
        if (externalActions.contains(action) && !settings.externalEnabled) {
            return Collections.singletonList(new Refusal3(
                    "external configuration is off; turn on \"Allow external configuration\" in Settings"));
        }
        String alias = (String) aliasActions.get(action);
        if (alias != null) {
            // Aliased actions carry no extras and skip the switch entirely, so an action present
            // in both the table and the switch would always take the alias path.
            return Collections.singletonList(new StartServiceRequest(alias, null, null, 6));
        }
        String deviceKey;
        String encoded;
        String consumerAction;
        switch (action) {
            case "com.example.openheadunit.ACTION_CHECK_USB":
                return Collections.singletonList(
                        new StartServiceRequest(
                                "com.example.openheadunit.ACTION_CHECK_USB",
                                null,
                                Collections.singletonMap("user_requested", Boolean.TRUE),
                                2));
            case "com.example.openheadunit.ACTION_CONNECT":
                // A non-blank ip wins over any device fields; its trimmed value produces two
                // results, a socket-connect action carrying no_ui and a SocketEndpoint for
                // that address.
                String ip = getTrimmedParam(fields, "ip");
                if (ip != null && ip.length() != 0) {
                    return Arrays.asList(
                            new AutomationCommand[]{
                                    new StartServiceRequest(
                                            "com.example.openheadunit.ACTION_CONNECT_SOCKET",
                                            null,
                                            Collections.singletonMap("no_ui", fields.getBoolean("no_ui")),
                                            2
                                    ),
                                    new SocketEndpoint(ip)
                            });
                }
                // Without an ip, a MAC or device name targets a poke; with none of them the
                // command falls back to a user-requested USB check.
                Pair devEx = findDeviceExtra(fields);
                if (devEx == null) {
                    return Collections.singletonList(
                            new StartServiceRequest(
                                    "com.example.openheadunit.ACTION_CHECK_USB",
                                    null,
                                    Collections.singletonMap("user_requested", Boolean.TRUE),
                                    2));
                }
                return Collections.singletonList(buildPokeAction(devEx, fields.getBoolean("no_ui")));
            case "com.example.openheadunit.ACTION_EXPORT_LOG":
                return Collections.singletonList(
                        new ExportLogsCommand(fields.getString("path")));
            case "com.example.openheadunit.ACTION_GET_SETTINGS":
                return Collections.singletonList(
                        new ExportSettingsCommand(fields.getString("path")));
            case "com.example.openheadunit.ACTION_LOG_MARKER":
                // Whitespace-only text is treated as missing and gives "text is required".
                CharSequence charSequenceRaw = fields.getString("text");
                deviceKey = charSequenceRaw != null
                        ? StringsKt.trim((String) charSequenceRaw).toString()
                        : null;
                if (deviceKey != null && deviceKey.length() != 0) {
                    return Collections.singletonList(new MarkerCommand(deviceKey));
                }
                return Collections.singletonList(
                        new Refusal3("text".concat(" is required")));
            case "com.example.openheadunit.ACTION_NATIVE_AA_POKE":
                // Three outcomes: no device gives a bare poke; a MAC gives a poke with only the
                // two pick flags; a device name goes through buildPokeAction, which also adds
                // extra_by_command and no_ui.
                Pair devExN = findDeviceExtra(fields);
                if (devExN == null) {
                    return Collections.singletonList(
                            new StartServiceRequest("com.example.openheadunit.ACTION_NATIVE_AA_POKE", null, null, 6));
                }
                if (Objects.equals(devExN.getFirst(), "extra_mac")) {
                    return Collections.singletonList(
                            new StartServiceRequest(
                                    "com.example.openheadunit.ACTION_NATIVE_AA_POKE",
                                    MapsKt.mapOf(devExN),
                                    MapsKt.mapOf(
                                            new Pair("extra_explicit_pick", Boolean.TRUE),
                                            new Pair("extra_pick_from_plan", Boolean.TRUE))));
                }
                return Collections.singletonList(buildPokeAction(devExN, fields.getBoolean("no_ui")));
            case "com.example.openheadunit.ACTION_NEARBY_CONNECT":
                // Trimmed like the other text fields, and the trimmed id is the value forwarded in
                // the extras.
                CharSequence cs = fields.getString("extra_endpoint_id");
                String endpointId = cs != null
                        ? StringsKt.trim(cs).toString()
                        : null;
                if (endpointId != null && endpointId.length() != 0) {
                    return Collections.singletonList(
                            new StartServiceRequest(
                                    "com.example.openheadunit.ACTION_NEARBY_CONNECT",
                                    Collections.singletonMap("extra_endpoint_id", endpointId),
                                    null,
                                    4));
                }
                return Collections.singletonList(
                        new Refusal3("extra_endpoint_id".concat(" is required")));
            case "com.example.openheadunit.ACTION_QUERY_STATE":
                return Collections.singletonList(StandDownSingletons.first);
            case "com.example.openheadunit.ACTION_RESET_SETTINGS":
                return Collections.singletonList(StandDownSingletons.second);
            case "com.example.openheadunit.ACTION_SCREEN_OFF":
                // Screen-off is also in externalActions, so it needs both external configuration
                // and the device admin grant.
                if (settings.deviceAdminGranted) {
                    return Collections.singletonList(StandDownSingletons.third);
                }
                return Collections.singletonList(new Refusal3(
                        "no device admin grant; allow it under Settings > Auto-start"));
            case "com.example.openheadunit.ACTION_SET_LOG_LEVEL":
                CharSequence levelRaw = fields.getString("level");
                // Locale.ROOT keeps case conversion independent of the device locale; for example
                // "WARN" becomes "warn" and matches, while "warning" fails and yields an error
                // listing all levels.
                deviceKey = levelRaw != null
                        ? ((String) levelRaw).toLowerCase(Locale.ROOT)
                        : null;
                if (!logLevels.contains(deviceKey)) {
                    return Collections.singletonList(new Refusal3(
                            "level must be one of "
                                    + String.join("/", logLevels)));
                }
                // deviceKey passed the membership test against a set of non-null strings, so
                // requireNonNull does not fire here.
                return Collections.singletonList(
                        new SetLogLevel(Objects.requireNonNull(deviceKey)));
            case "com.example.openheadunit.ACTION_SET_NIGHT_MODE":
                CharSequence stateRaw = fields.getString("state");
                deviceKey = stateRaw != null
                        ? ((String) stateRaw).toLowerCase(Locale.ROOT)
                        : null;
                // Same lowercase-and-check pattern as the log level, against themeModes.
                if (!themeModes.contains(deviceKey)) {
                    return Collections.singletonList(new Refusal3(
                            "state must be one of "
                                    + String.join("/", themeModes)));
                }
                return Collections.singletonList(
                        new NightModeCommand(Objects.requireNonNull(deviceKey)));
            case "com.example.openheadunit.ACTION_SET_SETTINGS":
                String json = fields.getString("json");
                encoded = fields.getString("path");
                // At least one of json or path must be non-blank. Both are passed through as
                // given, so the result may carry a null or blank json when only path is supplied,
                // or both values when both are present.
                if (json != null && !StringsKt.isBlank(json)) {
                    // a non-blank json is enough on its own
                } else if (encoded == null || StringsKt.isBlank(encoded)) {
                    return Collections.singletonList(
                            new Refusal3("one of json or path is required"));
                }
                return Collections.singletonList(
                        new ImportSettingsCommand(json, encoded));
            case "com.example.openheadunit.ACTION_START_LOG_CAPTURE":
                return Collections.singletonList(StandDownSingletons.fourth);
            case "com.example.openheadunit.ACTION_START_SELF_MODE":
                // Self mode and wireless start forward the same no_ui flag and differ only in the
                // action name.
                return Collections.singletonList(
                        new StartServiceRequest(
                                "com.example.openheadunit.ACTION_START_SELF_MODE",
                                null,
                                Collections.singletonMap("no_ui", fields.getBoolean("no_ui")),
                                2));
            case "com.example.openheadunit.ACTION_START_WIRELESS":
                consumerAction = "com.example.openheadunit.ACTION_START_WIRELESS";
                return Collections.singletonList(
                        new StartServiceRequest(
                                consumerAction,
                                null,
                                Collections.singletonMap("no_ui", fields.getBoolean("no_ui")),
                                2));
            case "com.example.openheadunit.ACTION_STOP_LOG_CAPTURE":
                return Collections.singletonList(StandDownSingletons.fifth);
        }
        // Any action neither aliased nor matched above ends here, with its name included in the
        // error text.
        return Collections.singletonList(new Refusal3("unknown action ".concat(action)));
    }

    /**
     * devEx becomes the single-entry extras map, keyed extra_mac or extra_device_name as chosen by
     * findDeviceExtra; the flags always set explicit pick, pick from plan and by-command, and copy
     * noUi.
     */
    public static StartServiceRequest buildPokeAction(Pair devEx, boolean noUi) {
        return new StartServiceRequest(
                "com.example.openheadunit.ACTION_NATIVE_AA_POKE",
                MapsKt.mapOf(devEx),
                MapsKt.mapOf(
                        new Pair("extra_explicit_pick", Boolean.TRUE),
                        new Pair("extra_pick_from_plan", Boolean.TRUE),
                        new Pair("extra_by_command", Boolean.TRUE),
                        new Pair("no_ui", Boolean.valueOf(noUi))));
    }

    /**
     * Priority is mac, then extra_mac, then device_name, and both MAC keys are reported under
     * extra_mac so callers test only that key; for example mac="  " is blank, so extra_mac is
     * tried next.
     */
    public static Pair findDeviceExtra(Bundle f) {
        String mac = getTrimmedParam(f, "mac");
        if (mac != null) {
            return new Pair("extra_mac", mac);
        }
        String extraMac = getTrimmedParam(f, "extra_mac");
        if (extraMac != null) {
            return new Pair("extra_mac", extraMac);
        }
        String name = getTrimmedParam(f, "device_name");
        return name != null ? new Pair("extra_device_name", name) : null;
    }

    /**
     * Returns null both for an absent key and for a whitespace-only value, so callers need only
     * one null check.
     */
    public static final String getTrimmedParam(Bundle f, String key) {
        String rawValue = f.getString(key);
        if (rawValue == null) {
            return null;
        }
        CharSequence charSequenceRaw = (String) rawValue;
        String s0 = StringsKt.trim(charSequenceRaw).toString();
        if (s0 != null && s0.length() > 0) {
            return s0;
        }
        return null;
    }
}
