/*
 * A flow collector whose kind picks the action taken for each emitted value. Kind 0 refreshes a
 * PresentationController's presentation, and any other kind re-renders a WifiScanSettingsFragment.
 * The value itself is ignored and Unit is returned.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import com.evtavan.openheadunit.connection.wifi.scan.WifiScanSettingsFragment;

public final class ScanStateCollector implements FlowCollector {
    public final Object target;
    /**
     * Must match the type of target, or the cast in emit throws ClassCastException.
     */
    public final int kind;

    public ScanStateCollector(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0:
                ((PresentationController) this.target).updatePresentation();
                return Unit.INSTANCE;
            default:
                ((WifiScanSettingsFragment) this.target).render();
                return Unit.INSTANCE;
        }
    }
}
