/*
 * The action value fixes which of eleven AapService operations the coroutine body performs. create
 * copies the action and service into a new instance bound to a given continuation, and invoke
 * builds that copy and runs its invokeSuspend immediately. Every branch returns Unit.INSTANCE except
 * action 5, which restarts the hotspot with blocking sleeps on the current thread and yields a
 * Boolean saying whether it came back. invoke passes that Boolean through and discards every other
 * result.
 */
package unnamed;

import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import android.content.Intent;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.MediaPlayback;
import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity;

/** Runs one step of {@link AapService} on a coroutine; {@code action} picks the step. */
public final class ServiceActionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set at construction and never changed; create and invokeSuspend both switch on it, and any
     * value outside 0 to 9 behaves as 10, the refreshState branch.
     */
    public final int action;
    /**
     * The service every branch acts on; create hands it unchanged to each copy.
     */
    public final AapService service;

    public ServiceActionCoroutine(int action, Continuation continuation, AapService service) {
        super(2, continuation);
        this.action = action;
        this.service = service;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is ignored; only the continuation differs between this instance and
        // the copy, so the copy runs the same step against the same service.
        int i = this.action;
        AapService aapService = this.service;
        switch (i) {
            case 0:
                return new ServiceActionCoroutine(0, continuation, aapService);
            case 1:
                return new ServiceActionCoroutine(1, continuation, aapService);
            case 2:
                return new ServiceActionCoroutine(2, continuation, aapService);
            case 3:
                return new ServiceActionCoroutine(3, continuation, aapService);
            case 4:
                return new ServiceActionCoroutine(4, continuation, aapService);
            case 5:
                return new ServiceActionCoroutine(5, continuation, aapService);
            case 6:
                return new ServiceActionCoroutine(6, continuation, aapService);
            case 7:
                return new ServiceActionCoroutine(7, continuation, aapService);
            case 8:
                return new ServiceActionCoroutine(8, continuation, aapService);
            case 9:
                return new ServiceActionCoroutine(9, continuation, aapService);
            default:
                return new ServiceActionCoroutine(10, continuation, aapService);
        }
    }

    @Override
    public final Object invoke(Object scopeArgument, Object continuationArgument) {
        // The scope argument is cast to CoroutineScope and passed to create only as its ignored value, so a
        // fresh copy runs rather than this instance.
        int i = this.action;
        Unit unit = Unit.INSTANCE;
        CoroutineScope scope = (CoroutineScope) scopeArgument;
        Continuation continuation = (Continuation) continuationArgument;
        switch (i) {
            case 0:
                ((ServiceActionCoroutine) create(scope, continuation)).invokeSuspend(unit);
                return unit;
            case 1:
                ((ServiceActionCoroutine) create(scope, continuation)).invokeSuspend(unit);
                return unit;
            case 2:
                ((ServiceActionCoroutine) create(scope, continuation)).invokeSuspend(unit);
                return unit;
            case 3:
                ((ServiceActionCoroutine) create(scope, continuation)).invokeSuspend(unit);
                return unit;
            case 4:
                ((ServiceActionCoroutine) create(scope, continuation)).invokeSuspend(unit);
                return unit;
            case 5:
                // The one branch that returns invokeSuspend's result, carrying action 5's Boolean
                // outcome back to the caller.
                return ((ServiceActionCoroutine) create(scope, continuation)).invokeSuspend(unit);
            case 6:
                ((ServiceActionCoroutine) create(scope, continuation)).invokeSuspend(unit);
                return unit;
            case 7:
                ((ServiceActionCoroutine) create(scope, continuation)).invokeSuspend(unit);
                return unit;
            case 8:
                ((ServiceActionCoroutine) create(scope, continuation)).invokeSuspend(unit);
                return unit;
            case 9:
                ((ServiceActionCoroutine) create(scope, continuation)).invokeSuspend(unit);
                return unit;
            default:
                ((ServiceActionCoroutine) create(scope, continuation)).invokeSuspend(unit);
                return unit;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.action) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Action 0 stops the service's discovery session; the null and the 3 are passed
                // straight to DiscoverySession.stop.
                DiscoverySession.stop(this.service.discovery, null, 3);
                return Unit.INSTANCE;
            case 1: {
                ResultKt.throwOnFailure(result);
                AapService service = this.service;
                int unusedFlag = CarPlayNativeActivity.UNUSED_FLAG;
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when an
                // activity is started from a non-activity context such as this service.
                Intent intent = new Intent(service, CarPlayNativeActivity.class).addFlags(268435456);
                service.launchActivity(intent, "CarPlay native");
                return Unit.INSTANCE;
            }
            case 2: {
                ResultKt.throwOnFailure(result);
                AapService service = this.service;
                AapService current = AapService.instance;
                AapService.raiseProjection(service, 2);
                return Unit.INSTANCE;
            }
            case 3:
                ResultKt.throwOnFailure(result);
                this.service.restartAfterSleep("connection restart");
                return Unit.INSTANCE;
            case 4:
                ResultKt.throwOnFailure(result);
                this.service.onWake("WiFi connected");
                return Unit.INSTANCE;
            case 5: {
                // verified starts as CONFIRMED and is the value the isEnabled check is compared
                // against; only the second-ask path reassigns it.
                PermissionChoice verified = PermissionChoice.CONFIRMED;
                ResultKt.throwOnFailure(result);
                HotspotManager hotspot = HotspotManager.INSTANCE;
                AapService context = this.service;
                Log4.info("HotspotManager: Restarting the hotspot so any joined client is put off it.");
                // Stays false when the hotspot cannot be switched back on; it becomes true once
                // the re-enable succeeds and the 3s wait passes, and only a failed second ask
                // turns it back to false.
                boolean restartedAlive = false;
                hotspot.setEnabled(context, false);
                try {
                    // A false result means the access point was still up when the wait ended; the
                    // restart goes ahead anyway, and 2s more pass before re-enabling.
                    if (!HotspotManager.awaitDisabled(context)) {
                        Log4.warn("HotspotManager: The access point was still up 8s after being asked down; restarting it anyway.");
                    }
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    // An interrupt while the hotspot is down still re-enables it before returning,
                    // so it is not left off; the interrupt flag is restored and the Boolean
                    // reports whether that re-enable succeeded.
                    Log4.warn("HotspotManager: Interrupted while the hotspot was down; bringing it back before giving up.");
                    restartedAlive = hotspot.setEnabled(context, true);
                    Thread.currentThread().interrupt();
                    return Boolean.valueOf(restartedAlive);
                }
                if (hotspot.setEnabled(context, true)) {
                    // Snapshot of HotspotManager.generation; if the value differs after a sleep,
                    // the checks below are skipped and the method reports true without verifying.
                    int epoch = HotspotManager.generation;
                    try {
                        Thread.sleep(3000L);
                        restartedAlive = true;
                        if (HotspotManager.generation == epoch) {
                            // isEnabled maps to CONFIRMED when true and ASK_AGAIN when false, so
                            // only an access point that is still enabled counts as having held.
                            if ((HotspotManager.isEnabled(context) ? verified : PermissionChoice.ASK_AGAIN) == verified) {
                                Log4.info("HotspotManager: the restarted access point held for 3s.");
                            } else {
                                Log4.warn("HotspotManager: the restarted access point fell within 3s; asking once more in 5s.");
                                // Going by the 8s named in the earlier warning, a call that
                                // reaches this second ask can take up to 8 + 2 + 3 + 5 = 18
                                // seconds from the first request to take the hotspot down.
                                Thread.sleep(5000L);
                                if (HotspotManager.generation == epoch) {
                                    // Both conditions must hold: the enable call has to succeed
                                    // and the access point must then report enabled; if either
                                    // fails, the result is GIVE_UP and false.
                                    if (hotspot.setEnabled(context, true) && HotspotManager.isEnabled(context)) {
                                        verified = PermissionChoice.CONFIRMED;
                                    } else {
                                        verified = PermissionChoice.GIVE_UP;
                                    }
                                    restartedAlive = verified == PermissionChoice.CONFIRMED;
                                    Log4.info("HotspotManager: second ask after a fall: the access point is "+ (restartedAlive ? "up" : "still down") + '.');
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during verification restores the flag and reports whatever
                        // isEnabled says at that moment, rather than restartedAlive.
                        Thread.currentThread().interrupt();
                        return Boolean.valueOf(HotspotManager.isEnabled(context));
                    }
                } else {
                    // Reached only when setEnabled(context, true) returns false; restartedAlive is
                    // still false and is what the method returns.
                    Log4.error("HotspotManager: The hotspot was taken down to put the phone off the network and would not come back up. It is off now, and this app cannot force it: switch it on in system settings, or just connect again \u2014 the app switches it back on itself at the start of a connection.");
                }
                return Boolean.valueOf(restartedAlive);
            }
            case 6: {
                ResultKt.throwOnFailure(result);
                AapService service = this.service;
                AapService current = AapService.instance;
                AapService.raiseProjection(service, 6);
                return Unit.INSTANCE;
            }
            case 7: {
                ResultKt.throwOnFailure(result);
                AapService service = this.service;
                // Action 7 does nothing once the service is shutting down; otherwise it shows the
                // stored metadata only when a notification is wanted and metadata exists.
                if (!service.shuttingDown) {
                    if (!service.shouldShowMediaNotification()) {
                        // The "not wanted" path and the "no metadata" path run the same three
                        // steps: clear the notification, drop mediaNotificationState and cancel
                        // the notification job.
                        service.clearMediaNotification();
                        service.mediaNotificationState = null;
                        service.getMediaNotificationJob().cancel(null);
                    } else {
                        MediaPlayback.MediaMetaData mediaMetaData = service.mediaMetadata;
                        if (mediaMetaData != null) {
                            service.showMediaMetadata(mediaMetaData);
                        } else {
                            service.clearMediaNotification();
                            service.mediaNotificationState = null;
                            service.getMediaNotificationJob().cancel(null);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 8:
                ResultKt.throwOnFailure(result);
                // Any Exception from syncLogExportState is logged and swallowed, so action 8 still
                // returns Unit.INSTANCE.
                try {
                    AapService service = this.service;
                    AapService current = AapService.instance;
                    AppLog.configure(service, ServiceContainer.from(service).settings.getPreferences());
                } catch (Exception e) {
                    Log4.exception("LogExporter: failed to sync state", e);
                }
                return Unit.INSTANCE;
            case 9: {
                ResultKt.throwOnFailure(result);
                AapService service = this.service;
                AapService current = AapService.instance;
                // Action 9 does nothing when the connection has no transport or the transport has
                // no playback listener.
                AapTransport aapTransport = service.getConnection().transport;
                if (aapTransport != null) {
                    AudioPlaybackListener audioPlaybackListener = aapTransport.audioPlaybackListener;
                    if (audioPlaybackListener != null) {
                        AppSettings appSettings = audioPlaybackListener.settings;

                        // Settings hold percent offsets; the gain is 1 + offset/100, kept within 0..2.5.
                        float clampFloat = HeadUnitUtils2.clampFloat((appSettings.getChannel6GainPercent() / 100.0f) + 1.0f, 0.0f, 2.5f);
                        // Example: a percent of 50 gives 1.5, -100 gives 0.0, and 200 gives 3.0,
                        // which the clamp cuts to 2.5.
                        float clampFloat2 = HeadUnitUtils2.clampFloat((appSettings.getChannel4GainPercent() / 100.0f) + 1.0f, 0.0f, 2.5f);
                        float clampFloat3 = HeadUnitUtils2.clampFloat((appSettings.getChannel5GainPercent() / 100.0f) + 1.0f, 0.0f, 2.5f);
                        AudioDecoder audioDecoder = (AudioDecoder) audioPlaybackListener.audioDecoder;
                        Decoder decoder = (Decoder) audioPlaybackListener.decoder;
                        // Channels 6, 4 and 5 each get their own gain, all applied through the
                        // listener's single decoder.
                        audioDecoder.setVolume(6, clampFloat, decoder);
                        audioDecoder.setVolume(4, clampFloat2, decoder);
                        audioDecoder.setVolume(5, clampFloat3, decoder);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                ResultKt.throwOnFailure(result);
                AapService service = this.service;
                AapService current = AapService.instance;
                service.refreshState();
                return Unit.INSTANCE;
            }
        }
    }
}
