/*
 * Collects flow values in one of two modes, fixed by the constructor used. Mode 0 reads a Session
 * and an int from each emitted pair. It starts CarPlayNativeActivity from the AapService only when
 * the session manager is active, the int differs from the one last kept in the DataQueue, and the
 * session is one of eight listed state types. Mode 1 hands each value, together with the stored
 * context, state and SessionBlock, to HeadUnitUtils3.invokeWithContext.
 */
package unnamed;

import kotlinx.coroutines.flow.FlowCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.Pair;
import android.content.Intent;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity;

// mode 0 launches the native CarPlay activity for matching sessions; mode 1 forwards values in another context.
public final class CarPlayLaunchCollector implements FlowCollector {
    public final Object config;
    public final int mode;
    public final Object state;
    public final Object collector;

    public CarPlayLaunchCollector(CarPlaySessionManager sessionManager, DataQueue dataQueue, AapService service) {
        this.mode = 0; this.config = sessionManager; state = dataQueue; collector = service;
    }
    public CarPlayLaunchCollector(FlowCollector flow, kotlin.coroutines.CoroutineContext coroutineContext) {
        this.mode = 1; this.config = coroutineContext; state = kotlinx.coroutines.internal.ThreadContextKt.threadContextElements(coroutineContext); collector = new SessionBlock(flow, null, 16);
    }

    @Override
    public Object emit(Object value, Continuation $completion) {
        switch (mode) {
            case 0: {
                Pair pair = (Pair) value;
                ProjectionEventSource session = (ProjectionEventSource) pair.getFirst();
                int intValue = ((Number) pair.getSecond()).intValue();
                boolean sessionActive = ((CarPlaySessionManager) config).sessionActive;
                DataQueue dataQueue = (DataQueue) this.state;
                // A null value means nothing has launched yet, so emitted ints 3, 3, 4 launch on
                // the first 3 and on 4 only.
                Integer lastSent = (Integer) dataQueue.value;
                session.getClass();
                boolean shouldSend = sessionActive && (lastSent == null || lastSent.intValue() != intValue)
                        && (session instanceof LinkOpenPhase || session instanceof LinkReadyPhase || session instanceof LinkConfirmedPhase
                        || session instanceof AwaitingStartPhase || session instanceof NcmWaitPhase || session instanceof AwaitingAirPlayPhase
                        || session instanceof AwaitingVideoPhase || session instanceof StreamingPhase);
                if (shouldSend) {
                    dataQueue = (DataQueue) this.state;
                    // The int is stored before the launch, so a repeat of the same int is skipped
                    // even if launchActivity throws.
                    dataQueue.value = new Integer(intValue);
                    AapService service = (AapService) collector;
                    int unusedFlag = CarPlayNativeActivity.UNUSED_FLAG;
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed to start an
                    // activity from a service context.
                    Intent intent = new Intent(service, CarPlayNativeActivity.class).addFlags(268435456);
                    intent.getClass();
                    service.launchActivity(intent, "CarPlay native");
                }
                return Unit.INSTANCE;
            }
            default: {
                Object invokeSuspend = HeadUnitUtils3.invokeWithContext((kotlin.coroutines.CoroutineContext) config, value, state, (SessionBlock) collector, (ContinuationImpl) $completion);
                // The suspension marker is passed back unchanged so the caller suspends; any other
                // result becomes Unit.INSTANCE.
                return invokeSuspend == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED() ? invokeSuspend : Unit.INSTANCE;
            }
        }
    }
}
