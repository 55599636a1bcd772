/*
 * A Displays screen row's tap (kinds 0, 1, 5: the row's key) or an entered value (kind 2: the RTP
 * destination text; kinds 3, 4: the network and RTP port numbers), handed to the fragment's handler.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import com.evtavan.openheadunit.main.DisplaysSettingsFragment;

public final class DisplaysRowAction implements Function1 {
    public final DisplaysSettingsFragment fragment;
    public final int kind;

    public DisplaysRowAction(DisplaysSettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 0:
                return DisplaysSettingsFragment.editAuxRtpPort(fragment, (String) value);
            case 1:
                return DisplaysSettingsFragment.editAuxNetworkPort(fragment, (String) value);
            case 2:
                return DisplaysSettingsFragment.onAuxRtpDestinationEntered(fragment, (String) value);
            case 3:
                return DisplaysSettingsFragment.onAuxNetworkPortEntered(fragment, (Integer) value);
            case 4:
                return DisplaysSettingsFragment.onAuxRtpPortEntered(fragment, (Integer) value);
            default:
                return DisplaysSettingsFragment.editAuxRtpDestination(fragment, (String) value);
        }
    }
}
