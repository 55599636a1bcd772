/*
 * Handles the phone's messages on the control channel (0) and control-flagged messages on service
 * channels, which MessageRouter hands on: it answers service discovery with the services this head
 * unit offers (one per channel, the vehicle fields from Settings > Vehicle info, the Bluetooth
 * service naming the unit's adapter address, and the second display that Settings > Displays picks) and records their
 * media formats in the transport's StreamCache, answers pings, navigation focus and audio focus
 * requests (the audio focus that the phone asks for is granted as asked; a release is a loss), and
 * ends the session on the phone's bye-bye. Returns 0, as the router's handlers do.
 */
package unnamed;

import android.content.SharedPreferences;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.protocol.proto.Control;
import com.evtavan.openheadunit.aap.protocol.proto.Media;
import com.evtavan.openheadunit.aap.protocol.proto.Sensors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ControlHandler {
    public final AapTransport transport;
    public final AudioPlaybackListener audio;
    public final AppSettings settings;
    public final App app;
    /** The phone's name from its service discovery request. */
    public volatile String peerName;

    public ControlHandler(AapTransport transport, AudioPlaybackListener audio, AppSettings settings, App app) {
        this.transport = transport;
        this.audio = audio;
        this.settings = settings;
        this.app = app;
    }

    public int handleMessage(AapMessage2 message) throws IOException {
        AapTransport transport = this.transport;
        switch (message.messageType) {
            case AapTransport.TYPE_SERVICE_DISCOVERY_REQUEST: {
                Control.ServiceDiscoveryRequest.Builder request = Control.ServiceDiscoveryRequest.newBuilder();
                message.mergePayloadInto(request);
                this.peerName = request.getDeviceName();
                AppLog.info("Control: service discovery from " + this.peerName);
                Control.ServiceDiscoveryResponse services = serviceDiscoveryResponse();
                synchronized (transport.streamCache) {
                    transport.streamCache.index = channelIndex(services);
                }
                transport.sendMessage(new AapMessage2(0, AapTransport.TYPE_SERVICE_DISCOVERY_RESPONSE, services));
                return 0;
            }
            case AapTransport.TYPE_PING_REQUEST: {
                Control.PingRequest.Builder ping = Control.PingRequest.newBuilder();
                message.mergePayloadInto(ping);
                transport.sendMessage(new AapMessage2(0, AapTransport.TYPE_PING_RESPONSE,
                        Control.PingResponse.newBuilder().setTimestamp(ping.getTimestamp()).build()));
                return 0;
            }
            case AapTransport.TYPE_NAV_FOCUS_REQUEST:
                transport.sendMessage(new AapMessage2(0, AapTransport.TYPE_NAV_FOCUS_NOTIFICATION,
                        Control.NavFocusNotification.newBuilder().setFocusType(1).build()));
                return 0;
            case AapTransport.TYPE_AUDIO_FOCUS_REQUEST: {
                Control.AudioFocusRequest.Builder focus = Control.AudioFocusRequest.newBuilder();
                message.mergePayloadInto(focus);
                Control.AudioFocusRequest.AudioFocusRequestType type = focus.getAudioFocusType();
                Control.AudioFocusNotification.AudioFocusStateType state =
                        type == Control.AudioFocusRequest.AudioFocusRequestType.AUDIO_FOCUS_RELEASE
                                ? Control.AudioFocusNotification.AudioFocusStateType.STATE_LOSS
                                : type == Control.AudioFocusRequest.AudioFocusRequestType.AUDIO_FOCUS_GAIN
                                ? Control.AudioFocusNotification.AudioFocusStateType.STATE_GAIN
                                : Control.AudioFocusNotification.AudioFocusStateType.STATE_GAIN_TRANSIENT;
                if (state == Control.AudioFocusNotification.AudioFocusStateType.STATE_LOSS) {
                    // The phone gave its audio up: every audio channel stops playing.
                    for (int channel = 4; channel <= 6; channel++) {
                        this.audio.onSinkStopped(channel);
                    }
                }
                transport.sendMessage(new AapMessage2(0, AapTransport.TYPE_AUDIO_FOCUS_NOTIFICATION,
                        Control.AudioFocusNotification.newBuilder().setFocusState(state).setUnsolicited(false).build()));
                return 0;
            }
            case AapTransport.TYPE_BYEBYE_REQUEST: {
                Control.ByeByeRequest.Builder bye = Control.ByeByeRequest.newBuilder();
                message.mergePayloadInto(bye);
                AppLog.info("Control: the phone ends the session (" + bye.getReason() + ")");
                transport.sendMessage(new AapMessage2(0, AapTransport.TYPE_BYEBYE_RESPONSE, Control.ByeByeResponse.getDefaultInstance()));
                transport.close();
                return 0;
            }
            case AapTransport.TYPE_BYEBYE_RESPONSE:
                transport.close();
                return 0;
            default:
                AppLog.debug("Control: " + AapMessage2.messageTypeName(message.messageType, message.channel)
                        + " on channel " + message.channel);
                return 0;
        }
    }

    /** The codec type and the formats, in order, of each media channel that the services offer. */
    public static ChannelIndex channelIndex(Control.ServiceDiscoveryResponse services) {
        Map<Integer, Integer> types = new HashMap<>();
        Map<Integer, List<SessionMessage>> formats = new HashMap<>();
        for (Control.Service service : services.getServicesList()) {
            List<SessionMessage> list = new ArrayList<>();
            if (service.hasMediaSinkService()) {
                Control.Service.MediaSinkService sink = service.getMediaSinkService();
                types.put(service.getId(), sink.getAvailableType().getNumber());
                for (Media.AudioConfiguration audio : sink.getAudioConfigsList()) {
                    list.add(new AudioValue(audio));
                }
                for (Control.Service.MediaSinkService.VideoConfiguration video : sink.getVideoConfigsList()) {
                    list.add(new CodecValue(video));
                }
            } else if (service.hasMediaSourceService()) {
                Control.Service.MediaSourceService source = service.getMediaSourceService();
                types.put(service.getId(), source.getAvailableType().getNumber());
                list.add(new AudioValue(source.getAudioConfig()));
            } else {
                continue;
            }
            formats.put(service.getId(), list);
        }
        return new ChannelIndex(types, formats);
    }

    /** The services this head unit offers, one per channel. */
    public Control.ServiceDiscoveryResponse serviceDiscoveryResponse() {
        SharedPreferences vehicle = this.settings.preferences();
        Control.ServiceDiscoveryResponse.Builder response = Control.ServiceDiscoveryResponse.newBuilder()
                .setMake(vehicle.getString("vehicle-make", "OpenHeadUnit")).setModel(vehicle.getString("vehicle-model", "Android head unit"))
                .setYear(vehicle.getString("vehicle-year", "2026"))
                .setHeadUnitName(vehicle.getString("vehicle-name", this.transport.headUnitName)).setDisplayType(Control.DisplayType.DISPLAY_TYPE_MAIN);
        response.addServices(Control.Service.newBuilder().setId(AapTransport.CHANNEL_SENSOR)
                .setSensorSourceService(Control.Service.SensorSourceService.newBuilder()
                        .addSensorTypes(Sensors.SensorType.SENSOR_LOCATION_VALUE)
                        .addSensorTypes(Sensors.SensorType.SENSOR_NIGHT_MODE_VALUE)
                        .addSensorTypes(Sensors.SensorType.SENSOR_DRIVING_STATUS_DATA_VALUE)));
        response.addServices(Control.Service.newBuilder().setId(AapTransport.CHANNEL_VIDEO)
                .setMediaSinkService(Control.Service.MediaSinkService.newBuilder()
                        .setAvailableType(Media.MediaCodecType.MEDIA_CODEC_VIDEO_H264_BP)
                        .setDisplayType(Control.DisplayType.DISPLAY_TYPE_MAIN)
                        .addVideoConfigs(Control.Service.MediaSinkService.VideoConfiguration.newBuilder()
                                .setCodecResolution(Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._800x480)
                                .setFrameRate(Control.Service.MediaSinkService.VideoConfiguration.VideoFrameRateType._30)
                                .setDensity(this.settings.getDpi() > 0 ? this.settings.getDpi() : 160).setVideoCodecType(Media.MediaCodecType.MEDIA_CODEC_VIDEO_H264_BP))));
        response.addServices(Control.Service.newBuilder().setId(AapTransport.CHANNEL_INPUT)
                .setInputSourceService(Control.Service.InputSourceService.newBuilder().setDisplayId(0)));
        int[][] audio = {{AapTransport.CHANNEL_AUDIO_GUIDANCE, Media.AudioStreamType.AUDIO_STREAM_GUIDANCE_VALUE},
                {AapTransport.CHANNEL_AUDIO_SYSTEM, Media.AudioStreamType.AUDIO_STREAM_SYSTEM_AUDIO_VALUE},
                {AapTransport.CHANNEL_AUDIO_MEDIA, Media.AudioStreamType.AUDIO_STREAM_MEDIA_VALUE}};
        for (int[] a : audio) {
            response.addServices(Control.Service.newBuilder().setId(a[0])
                    .setMediaSinkService(Control.Service.MediaSinkService.newBuilder()
                            .setAvailableType(Media.MediaCodecType.MEDIA_CODEC_AUDIO_PCM)
                            .setAudioType(Media.AudioStreamType.forNumber(a[1]))
                            .addAudioConfigs(AudioConfigs.getAudioConfiguration(a[0]))));
        }
        response.addServices(Control.Service.newBuilder().setId(AapTransport.CHANNEL_MIC)
                .setMediaSourceService(Control.Service.MediaSourceService.newBuilder()
                        .setAvailableType(Media.MediaCodecType.MEDIA_CODEC_AUDIO_PCM)
                        .setAudioConfig(Media.AudioConfiguration.newBuilder().setSampleRate(16000)
                                .setNumberOfBits(16).setNumberOfChannels(1))));
        // The unit's own Bluetooth address is announced; the phone's pairing requests are answered
        // for that address (MessageRouter's pairing runner), and not at all while none is known.
        String address = bluetoothAddress();
        Control.Service.BluetoothService.Builder bluetooth = Control.Service.BluetoothService.newBuilder()
                .addSupportedPairingMethods(Control.BluetoothPairingMethod.BLUETOOTH_PAIRING_NUMERIC_COMPARISON);
        if (address != null) {
            bluetooth.setCarAddress(address);
        }
        this.transport.router.taskRunner.lastRequestId = address;
        response.addServices(Control.Service.newBuilder().setId(AapTransport.CHANNEL_BLUETOOTH).setBluetoothService(bluetooth));
        response.addServices(Control.Service.newBuilder().setId(AapTransport.CHANNEL_PLAYBACK)
                .setMediaPlaybackService(Control.Service.MediaPlaybackService.getDefaultInstance()));
        response.addServices(Control.Service.newBuilder().setId(AapTransport.CHANNEL_NAVIGATION)
                .setNavigationStatusService(Control.Service.NavigationStatusService.newBuilder().setMinimumIntervalMs(500)));
        // The second screen that Settings > Displays picks: its video (14) and input (15) services, or none.
        for (Object aux : AuxDisplayServiceFactory.buildServices(this.app, this.settings)) {
            response.addServices((Control.Service) aux);
        }
        return response.build();
    }

    /** The adapter's address when it is a real one, else null (no adapter, no permission, or a placeholder). */
    private String bluetoothAddress() {
        return ServiceContainer.carBluetoothAddress(this.app);
    }
}
