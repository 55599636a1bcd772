/*
 * Runs one of eight connection routines chosen by an integer variant, each casting the loosely
 * typed constructor slots to what it needs. The routines cover opening a USB session and
 * connecting inside it, draining queued wake requests, a Bluetooth poke on IO, starting a WiFi
 * session after a short wait, a network discovery sweep, and three switches of a USB device to
 * accessory mode. Each variant reads only certain slots. A slot of the wrong type throws
 * ClassCastException when invoke runs, not when the object is built.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.hardware.usb.UsbDevice
import com.evtavan.openheadunit.App
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectionCoroutine(
    private val variant: Int,
    private var owner: Any?,
    private var primary: Any?,
    private var secondary: Any?,
    private var tertiary: Any?,
    private var quaternary: Any?
) : suspend (CoroutineScope) -> Unit {

    /**
     * Any variant outside 0..6 falls to runVariant7, so for example 9 runs the single-device
     * accessory switch.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            0 -> runVariant0()
            1 -> runVariant1(scope)
            2 -> runVariant2()
            3 -> runVariant3()
            4 -> runVariant4()
            5 -> runVariant5()
            6 -> runVariant6()
            else -> runVariant7()
        }
    }

    /**
     * Returns early when a non-null event says it cannot restart from the controller's current
     * state, or when openSession gives null; a null event skips the restart check. The session is
     * closed in finally, so a throwing or cancelled connectUsb still releases it.
     */
    private suspend fun runVariant0() {
        val event = primary as Disconnected?
        val controller = secondary as ProjectionSession
        val device = tertiary as DeviceRecord
        val usb = quaternary as UsbDevice
        if (event != null && !event.canRestartFrom(controller.state.value as ProjectionEventSource)) {
            return
        }
        val session: Job = controller.openSession(device, "USB ${UsbDeviceUtils.describeUsbDevice(usb)}", event) ?: return
        try {
            controller.connectUsb(usb, event)
        } finally {
            ProjectionSession.closeSession(controller, session)
        }
    }

    /**
     * Iterates wakeRequests until it ends. Tickets that arrive while the handoff is closed are
     * skipped before the try, so they reach neither the wake nor release. Every ticket that enters
     * the try is released in finally, including on an early return or cancellation.
     */
    private suspend fun runVariant1(scope: CoroutineScope) {
        val handoff = tertiary as HandoffConnection
        val hct = quaternary as HctController
        for (request in handoff.wakeRequests) {
            val ticket = request as WakeTicket
            if (handoff.closed) continue
            try {
                // 0: send the wake, 1: nothing to do, 2: the local connection state changed
                when (handoff.wakeTracker.stateFor(ticket, handoff.localState).ordinal) {
                    0 -> {
                        val outcome = hct.requestWake(ticket.address, true, ConditionSupplier(21, handoff, ticket)) as WakeResult
                        // requestWake suspends, so cancellation and a closed handoff are checked
                        // again before anything is logged or reported.
                        coroutineContext.ensureActive()
                        if (handoff.closed) return
                        AppLog.i(
                            "NativeAA: [HCT] selected-phone wake #${ticket.number}: $outcome" +
                                "; submitted=${handoff.wakeTracker.isSubmitted(ticket)}; ${hct.describeState()}"
                        )
                        // STATE_CHANGED is reported as LOCAL_NOT_READY unless the tracker now
                        // marks the ticket SUPERSEDED. REQUESTED and SUBMISSION_UNCONFIRMED are
                        // not reported here, and any other outcome is reported as it came.
                        if (outcome == WakeResult.STATE_CHANGED) {
                            if (handoff.wakeTracker.stateFor(ticket, handoff.localState) != WakeState.SUPERSEDED) {
                                HandoffConnection.reportResult(handoff, WakeResult.LOCAL_NOT_READY, ticket)
                            }
                        } else if (outcome != WakeResult.REQUESTED && outcome != WakeResult.SUBMISSION_UNCONFIRMED) {
                            HandoffConnection.reportResult(handoff, outcome, ticket)
                        }
                        // The follow-up is launched as a separate child of scope and only for
                        // submitted tickets, so the loop moves to the next ticket without waiting
                        // for it.
                        if (handoff.wakeTracker.isSubmitted(ticket)) {
                            scope.launch(block = WakeFollowUp(handoff, ticket, hct, null, 0))
                        }
                    }
                    1 -> {}
                    2 -> {
                        AppLog.i("NativeAA: [HCT] wake #${ticket.number} not sent: local connection state changed")
                        HandoffConnection.reportResult(handoff, WakeResult.LOCAL_NOT_READY, ticket)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            } finally {
                handoff.wakeTracker.release(ticket)
            }
        }
    }

    /**
     * Builds the label from the given prefix and the device address, so prefix "x" gives "x poke
     * to " plus the address. It then runs the NativeAaConnection block on Dispatchers.IO, with the
     * shared reference handed to the ErrorListener.
     */
    private suspend fun runVariant2() {
        val connector = owner as BluetoothConnector
        val socket = primary as BluetoothSocket
        val s = secondary as String
        val bluetoothDevice = tertiary as BluetoothDevice
        val reference = quaternary as AtomicReference<*>
        val s2 = "$s poke to ${bluetoothDevice.address}"
        val listener = ErrorListener(reference, 1)
        withContext(Dispatchers.IO, NativeAaConnection(socket, s2, false, connector, true, listener, null))
    }

    /**
     * The current-phone check runs only before the 800 ms wait. After the wait, the session starts
     * only if tryStart accepts and target is not cancelled. ensureActive stops a coroutine
     * cancelled between that check and startSession.
     */
    private suspend fun runVariant3() {
        val wifi = primary as WifiServerHolder
        val target = secondary as PhoneStateRef
        if (wifi.currentPhone !== target) {
            return
        }
        AppLog.i("NearbyManager: Waiting 800ms for phone state synchronization...")
        delay(800L)

        val handler = wifi.launcher
        val target2 = tertiary as ConnectionTarget
        val name = quaternary as String
        if (handler.tryStart(target2, name, PhoneStateCheck(wifi, target, name, target2, 7)) && !target.cancelled) {
            coroutineContext.ensureActive()
            wifi.startSession(target2, target, PredicateWrapper(2, wifi, target2))
        }
    }

    /**
     * Joins the two optional jobs in order, skipping nulls, so old results are cleared only after
     * both have finished.
     */
    private suspend fun runVariant4() {
        (primary as Job?)?.join()
        (secondary as Job?)?.join()
        val discovery = tertiary as NetworkDiscovery

        discovery.results.clear()

        // The server port is probed when the connection mode code is 2, and also when reading the
        // settings throws.
        discovery.probeServerPort = try {
            App.get(discovery.context).settings.connectionMode().code == 2
        } catch (e: Exception) {
            AppLog.w("NetworkDiscovery: could not read the wireless mode, probing 5289 anyway")
            true
        }

        try {
            // On the phone's hotspot without a WiFi network yet: wait instead of sweeping
            val waitForHotspot = try {
                val a1 = discovery.context
                val settings = App.get(a1).settings
                val mode = settings.connectionMode()
                val type = settings.phoneConnectionType()
                val onWifi = SessionUtils.wifiNetwork(a1) != null
                mode == ConnectionMode2.AUTO && type == PhoneConnectionType.PHONE_HOTSPOT && !onWifi
            } catch (e: Exception) {
                AppLog.w("NetworkDiscovery: could not read the Headunit Server network, sweeping anyway")
                false
            }
            if (waitForHotspot) {
                // The flag only keeps the log to one line per waiting stretch, and taking the
                // sweep path clears it.
                if (!discovery.waitingForHotspot) {
                    discovery.waitingForHotspot = true
                    AppLog.i("NetworkDiscovery: on the phone's hotspot and on no WiFi network yet; not sweeping until the unit joins it")
                }
            } else {
                discovery.waitingForHotspot = false

                AppLog.i("NetworkDiscovery: Step 1 - Quick Gateway Scan")
                // The full subnet scan runs only when the gateway scan returns false. It runs
                // inside coroutineScope, so this routine waits for all of that scan's children.
                if (!NetworkDiscovery.quickGatewayScan(discovery)) {
                    AppLog.i("NetworkDiscovery: Step 2 - Full Subnet Scan")
                    coroutineScope(SubnetScanTask(discovery, null))
                } else {
                    AppLog.i("NetworkDiscovery: Gateway found service, skipping subnet scan.")
                }
            }
        } finally {
            // Because this is in finally, the completion task gets the quaternary Command on
            // Dispatchers.Main whether the sweep ran, was skipped for the hotspot, or threw.
            withContext(NonCancellable + Dispatchers.Main, SuspendTask2(discovery, quaternary as Command, null, 7))
        }
    }

    /**
     * Variants 5 to 7 share one shape: connectAndSwitch with the session's AOA options, then
     * notifySwitched only on success. They differ in where the caller and the logged name come
     * from; here the caller sits inside an AccessoryHolder.
     */
    private suspend fun runVariant5() {
        val name = tertiary as String
        val usb = quaternary as UsbDevice
        if (!(owner as AoaSwitcher).connectAndSwitch(usb, (primary as AudioSession).aoaOptions())) {
            AppLog.e("USB permission granted but connectAndSwitch failed for $name")
        } else {
            (secondary as AccessoryHolder).caller.notifySwitched()
            AppLog.i("Successfully requested switch to accessory mode for $name")
        }
    }

    private suspend fun runVariant6() {
        // The device used for logging comes from the tertiary AttachedDevice, while the switch itself
        // uses the separate quaternary UsbDevice.
        val device = (tertiary as AttachedDevice).device
        if (!(owner as AoaSwitcher).connectAndSwitch(quaternary as UsbDevice, (primary as AudioSession).aoaOptions())) {
            AppLog.e("connectAndSwitch failed for ${UsbDeviceUtils.describeUsbDevice(device)}")
        } else {
            (secondary as SuspendingCaller).notifySwitched()
            AppLog.i("Successfully requested switch to accessory mode for ${UsbDeviceUtils.describeUsbDevice(device)}")
        }
    }

    private suspend fun runVariant7() {
        // Here the tertiary slot is just a name string, read only for the failure log.
        if ((owner as AoaSwitcher).connectAndSwitch(quaternary as UsbDevice, (primary as AudioSession).aoaOptions())) {
            (secondary as SuspendingCaller).notifySwitched()
            AppLog.i("Successfully requested switch to accessory mode for single USB device. Waiting for re-enumeration...")
        } else {
            AppLog.e("Single USB auto-connect: connectAndSwitch failed for ${tertiary as String}")
        }
    }
}
