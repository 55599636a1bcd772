/*
 * Routes each incoming message to a handler by message type, flags and channel, sharing one
 * transport for replies. Channel-open requests are accepted on any channel. Control-flagged
 * messages and channel 0 go to ControlHandler, and input binding requests on channels 3 and 15 are
 * answered directly. Channel 1 goes to SensorHandler, channels 2, 14 and 4 to 7 go to
 * MediaChannelHandler, and channel 8 starts Bluetooth pairing. Any other channel is ignored. The
 * returned int is the handler's result, or 0 when the message is consumed here.
 */
package unnamed;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.protocol.proto.Bluetooth;
import com.evtavan.openheadunit.aap.protocol.proto.Common;
import com.evtavan.openheadunit.aap.protocol.proto.Control;
import com.evtavan.openheadunit.aap.protocol.proto.Input;

import java.io.IOException;
import java.util.concurrent.RejectedExecutionException;

public final class MessageRouter {
    public final AapTransport transport;
    public final ControlHandler controlHandler;
    public final MediaChannelHandler channelHandler;
    public final ServiceHolder inputHandler;
    public final SensorHandler sensorHandler;
    /** Answers the Bluetooth channel's pairing requests one at a time, replying through the transport. */
    public final SerialTaskRunner taskRunner;

    public MessageRouter(
            AapTransport jobScheduler,
            DisplayState surface,
            AudioPlaybackListener paused,
            AppSettings appSettings,
            App cachedBitmapKey
    ) {
        // Throws at once if surface or paused is null, rather than failing later inside a handler.
        surface.getClass();
        paused.getClass();
        this.transport = jobScheduler;
        this.controlHandler = new ControlHandler(jobScheduler, paused, appSettings, cachedBitmapKey);
        this.channelHandler = new MediaChannelHandler(jobScheduler, surface, paused);
        this.inputHandler = new ServiceHolder(jobScheduler);
        this.sensorHandler = new SensorHandler(jobScheduler, cachedBitmapKey, appSettings);
        this.taskRunner = new SerialTaskRunner(cachedBitmapKey, new SessionEventHandler(jobScheduler, 2));
    }

    public final int handleMessage(AapMessage2 message) throws IOException {
        int channel = message.channel;
        ControlHandler controlHandler = this.controlHandler;
        AapTransport transport1 = this.transport;
        // A type 7 message on any channel is answered with type 8 and STATUS_SUCCESS on the same
        // channel. The request is parsed, but none of its fields are consulted.
        if (message.messageType == 7) {
            Control.ChannelOpenRequest.Builder openRequest = Control.ChannelOpenRequest.newBuilder();
            message.mergeInto(openRequest);
            openRequest.build();
            transport1.send(new AapMessage2(channel, 8, Control.ChannelOpenResponse.newBuilder().setStatus(Common.MessageStatus.STATUS_SUCCESS).build()));
        } else if ((message.flags & 4) != 0) {
            return controlHandler.handleMessage(message);
        } else {
            if (channel == 3 || channel == 15) {
                ServiceHolder serviceHolder = this.inputHandler;
                serviceHolder.getClass();
                int messageType = message.messageType;
                // A type 32770 binding request is answered with a type 32771 success on the
                // channel it came in on.
                if (messageType == 32770) {
                    Input.KeyBindingRequest.Builder bindingRequest = Input.KeyBindingRequest.newBuilder();
                    message.mergePayloadInto(bindingRequest);
                    bindingRequest.build();
                    int channel1 = message.channel;
                    // The name is used only for this log line, which is written only when the
                    // binding arrives on a channel other than 3.
                    if (channel1 != 3) {
                        String channelName;
                        switch (channel1) {
                            case 0:
                                channelName = "CONTROL";
                                break;
                            case 1:
                                channelName = "SENSOR";
                                break;
                            case 2:
                                channelName = "VIDEO";
                                break;
                            case 3:
                                channelName = "INPUT";
                                break;
                            case 4:
                                channelName = "AUDIO1";
                                break;
                            case 5:
                                channelName = "AUDIO2";
                                break;
                            case 6:
                                channelName = "AUDIO";
                                break;
                            case 7:
                                channelName = "MIC";
                                break;
                            case 8:
                                channelName = "BLUETOOTH";
                                break;
                            case 9:
                                channelName = "MUSIC_PLAYBACK";
                                break;
                            case 10:
                                channelName = "NAVIGATION_DIRECTIONS";
                                break;
                            case 11:
                                channelName = "NOTIFICATION";
                                break;
                            case 12:
                                channelName = "PHONE_STATUS";
                                break;
                            case 14:
                                channelName = "VIDEO_AUX";
                                break;
                            case 15:
                                channelName = "INPUT_AUX";
                                break;
                            default:
                                channelName = "UNK";
                                break;
                        }
                        AppLog.logf("AapControlTouch: Input binding answered on %s", channelName);
                    }
                    serviceHolder.client.send(new AapMessage2(channel1, 32771, Input.BindingResponse.newBuilder().setStatus(Common.MessageStatus.STATUS_SUCCESS).build()));
                } else {
                    // Any other input message type is only logged and yields 0.
                    AppLog.error("Unsupported Input message type: " + messageType);
                }
            } else if (channel != 0) {
                if (channel != 1) {
                    if (channel != 2) {
                        if (channel != 14) {
                            switch (channel) {
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                    break;
                                case 8:
                                    SerialTaskRunner taskRunner = this.taskRunner;
                                    // Bluetooth messages are ignored unless a request id is known
                                    // and the payload is at most 1024 bytes.
                                    if (taskRunner.lastRequestId != null && message.size <= 1024) {
                                        int bluetoothType = message.messageType;
                                        // Type 32769 is a pairing request and type 32772 an
                                        // authentication result, which is only logged; other types
                                        // are ignored.
                                        if (bluetoothType != 32769) {
                                            if (bluetoothType == 32772) {
                                                Bluetooth.BluetoothAuthenticationResult authResult;
                                                try {
                                                    Bluetooth.BluetoothAuthenticationResult.Builder builder = Bluetooth.BluetoothAuthenticationResult.newBuilder();
                                                    message.mergeInto(builder);
                                                    authResult = builder.build();
                                                } catch (Exception e) {
                                                    // A payload that fails to parse is logged and
                                                    // dropped with 0.
                                                    AppLog.warn("Invalid GAL Bluetooth authentication result");
                                                    return 0;
                                                }
                                                AppLog.verbose("GAL Bluetooth authentication result: " + authResult.getStatus());
                                            }
                                        } else {
                                            Bluetooth.BluetoothPairingRequest bluetoothPairingRequest;
                                            try {
                                                Bluetooth.BluetoothPairingRequest.Builder builder = Bluetooth.BluetoothPairingRequest.newBuilder();
                                                message.mergeInto(builder);
                                                bluetoothPairingRequest = builder.build();
                                            } catch (Exception e) {
                                                AppLog.warn("Invalid GAL Bluetooth pairing request");
                                                return 0;
                                            }
                                            Long claimRequest;
                                            // A claim made under the runner's lock allows only one
                                            // pairing task per version. With version 5 and
                                            // pendingId null, pendingId becomes 5 and a task is
                                            // queued; a repeat while the version is still 5 gets
                                            // null and is dropped.
                                            synchronized (taskRunner) {
                                                long version = taskRunner.version;
                                                Long pending = taskRunner.pendingId;
                                                if (pending == null || pending.longValue() != version) {
                                                    taskRunner.pendingId = Long.valueOf(version);
                                                    claimRequest = Long.valueOf(version);
                                                } else {
                                                    claimRequest = null;
                                                }
                                            }
                                            if (claimRequest != null) {
                                                long longValue = claimRequest.longValue();
                                                // The request id is captured now and passed to the
                                                // task with the claimed version.
                                                String requestId = taskRunner.lastRequestId;
                                                try {
                                                    taskRunner.executor.execute(new BluetoothPairingTask(taskRunner, longValue, bluetoothPairingRequest, requestId));
                                                } catch (RejectedExecutionException e) {
                                                    // If the executor rejects the task, the claim is
                                                    // released so a later request for the same version
                                                    // can try again.
                                                    taskRunner.clearPendingId(longValue);
                                                }
                                            }
                                        }
                                    }
                                    return 0;
                                default:
                                    return 0;
                            }
                        }
                    }
                    // Channels 2, 14 and 4 to 7 reach here, and their result comes from the media
                    // handler.
                    return this.channelHandler.dispatchMessage(message);
                }
                // The sensor handler's outcome is not passed on; this path returns 0.
                this.sensorHandler.handleMessage(message);
            } else {
                return controlHandler.handleMessage(message);
            }
        }
        return 0;
    }
}
