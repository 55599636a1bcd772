/*
 * The row callbacks of Settings > ESP32 relay, one class for the five rows, kind choosing the
 * row: 0 forget the paired relay, 1 the enable switch, 2 scan, 3 pair, 4 the switch that ends
 * Android Auto when the relay disconnects.
 */
package unnamed;

import com.evtavan.openheadunit.main.Esp32RelaySettingsFragment;

import kotlin.jvm.functions.Function1;

public final class RelaySettingsAction implements Function1 {
    public final Esp32RelaySettingsFragment fragment;
    public final int kind;

    public RelaySettingsAction(Esp32RelaySettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                return Esp32RelaySettingsFragment.handleForget(fragment, (String) value);
            case 1:
                return Esp32RelaySettingsFragment.handleEnabledChanged(fragment, (Boolean) value);
            case 2:
                return Esp32RelaySettingsFragment.handleScanRequest(fragment, (String) value);
            case 3:
                return Esp32RelaySettingsFragment.handleReconnect(fragment, (String) value);
            default:
                return Esp32RelaySettingsFragment.handleEndAaChanged(fragment, (Boolean) value);
        }
    }
}
