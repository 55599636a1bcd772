/*
 * Collects flow emissions for AapService and ignores the emitted value itself. The field mode
 * picks the reaction: mode 0 calls onConnectionStateChanged, mode 1 calls onFlagChanged, and any
 * other mode re-applies the connection state. Every path returns UnitObject.INSTANCE.
 */
package unnamed;

import kotlin.Unit;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.coroutines.Continuation;
import com.evtavan.openheadunit.aap.AapService;

public final class AapServiceCollector implements FlowEmitter {

    public final int mode;

    public final AapService service;

    public AapServiceCollector(AapService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override // unnamed.FlowEmitter
    public final Object emit(Object obj, Continuation continuation) {
        switch (this.mode) {
            case 0: {
                AapService aapService = this.service;
                AapService instance = AapService.instance;
                aapService.onConnectionStateChanged();
                return Unit.INSTANCE;
            }
            case 1: {
                AapService aapService = this.service;
                AapService instance = AapService.instance;
                aapService.onFlagChanged();
                return Unit.INSTANCE;
            }
            default: {
                AapService aapService2 = this.service;
                // The current connection state counts as connected when it is a ReadyState or
                // Connected. applyState gets that flag, the active flag and its negation.
                ProjectionEventSource baseSingleton = (ProjectionEventSource) aapService2.getSession().connectionState.getValue();
                boolean active = aapService2.isActive();
                aapService2.applyState((baseSingleton instanceof ReadyState) || (baseSingleton instanceof Connected), active, !active);
                return Unit.INSTANCE;
            }
        }
    }
}
