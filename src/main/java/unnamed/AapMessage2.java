/*
 * One framed protocol message. data holds the whole frame: a six-byte header, then a protobuf
 * payload that starts at dataOffset, with size giving the total frame length. The three-argument
 * constructor builds that frame from a protobuf message, and mergePayloadInto parses the payload
 * back into a builder. toString names the channel and message type for logs.
 */
package unnamed;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

public class AapMessage2 {
    public final int channel;
    public final byte[] data;
    public final int dataOffset;
    public final byte flags;
    public final int messageType;
    public final int size;

    public AapMessage2(int channel, byte flags, int messageType, int dataOffset, int size, byte[] data) {
        this.channel = channel;
        this.flags = flags;
        this.messageType = messageType;
        this.dataOffset = dataOffset;
        this.size = size;
        this.data = data;
    }

    public final void mergePayloadInto(GeneratedMessageV3.Builder builder) throws InvalidProtocolBufferException {
        // The payload length is size minus dataOffset, so the header bytes are left out.
        builder.mergeFrom(this.data, this.dataOffset, this.size - this.dataOffset);
    }

    /** The same parse as mergePayloadInto, under the name MessageRouter calls. */
    public final void mergeInto(GeneratedMessageV3.Builder builder) throws InvalidProtocolBufferException {
        mergePayloadInto(builder);
    }

    @Override
    public boolean equals(Object other) {
        // The argument must be a non-null AapMessage2, because the cast is unchecked.
        AapMessage2 aapMessage = (AapMessage2) other;
        byte[] data = aapMessage.data;
        if (aapMessage.channel != this.channel) {
            return false;
        }
        if (aapMessage.flags != this.flags) {
            return false;
        }
        if (aapMessage.messageType != this.messageType) {
            return false;
        }
        int otherSize = aapMessage.size;
        int ownSize = this.size;
        // The other frame must be at least size bytes long before the byte loop can index it.
        if (otherSize != ownSize || data.length < ownSize) {
            return false;
        }
        if (aapMessage.dataOffset != this.dataOffset) {
            return false;
        }
        int count = this.size;
        // Compares from index 0, so header bytes are part of the comparison as well as the
        // payload.
        for (int i = 0; i < count; i++) {
            if (data[i] != this.data[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses only header fields, never the data bytes; equal messages still hash alike.
        return (((((((this.channel * 31) + this.flags) * 31) + this.messageType) * 31) + this.dataOffset) * 31) + this.size;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        int channel = this.channel;
        String str = "UNK";
        // Channel 13, and anything above 15, prints UNK.
        switch (channel) {
            case 0:
                str = "CONTROL";
                break;
            case 1:
                str = "SENSOR";
                break;
            case 2:
                str = "VIDEO";
                break;
            case 3:
                str = "INPUT";
                break;
            case 4:
                str = "AUDIO1";
                break;
            case 5:
                str = "AUDIO2";
                break;
            case 6:
                str = "AUDIO";
                break;
            case 7:
                str = "MIC";
                break;
            case 8:
                str = "BLUETOOTH";
                break;
            case 9:
                str = "MUSIC_PLAYBACK";
                break;
            case 10:
                str = "NAVIGATION_DIRECTIONS";
                break;
            case 11:
                str = "NOTIFICATION";
                break;
            case 12:
                str = "PHONE_STATUS";
                break;
            case 14:
                str = "VIDEO_AUX";
                break;
            case 15:
                str = "INPUT_AUX";
                break;
        }
        sb.append(str);
        sb.append(' ');
        sb.append(messageTypeName(this.messageType, this.channel));
        sb.append(" type: ");
        sb.append(this.messageType);
        sb.append(" flags: ");
        sb.append(Byte.valueOf(this.flags));
        sb.append(" size: ");
        sb.append(this.size);
        sb.append(" dataOffset: ");
        sb.append(this.dataOffset);
        return sb.toString();
    }

    public AapMessage2(int channel, int messageType, GeneratedMessageV3 message) {
        // Flags are 11 for channel 0 or for a message type outside 1..26, and 15 otherwise; for
        // example, channel 3 with type 2 gets 15. The frame is the serialized size plus the six
        // header bytes.
        this(channel, (byte) ((channel == 0 || messageType < 1 || messageType > 26) ? 11 : 15), messageType, 6, message.getSerializedSize() + 6, new byte[message.getSerializedSize() + 6]);
        byte[] bArr = this.data;
        // Header layout: byte 0 is the channel, byte 1 the flags, bytes 2-3 come from writeUInt16
        // with the payload size plus 2, and bytes 4-5 are the type.
        bArr[0] = (byte) channel;
        bArr[1] = this.flags;
        ServiceContainer.writeUInt16(message.getSerializedSize() + 2, 2, bArr);
        // Big-endian type: 0x0102 is written as 01 then 02.
        bArr[4] = (byte) (messageType >> 8);
        bArr[5] = (byte) (messageType & 255);
        // The stream covers exactly the payload region; checkNoSpaceLeft throws if writeTo filled
        // less than getSerializedSize reported.
        CodedOutputStream jniNativeBuffer = CodedOutputStream.newInstance(bArr, 6, message.getSerializedSize());
        try {
            message.writeTo(jniNativeBuffer);
        } catch (java.io.IOException e) {
            // Writing into the frame's own array cannot fail for lack of room or a closed stream.
            throw new IllegalStateException(e);
        }
        jniNativeBuffer.checkNoSpaceLeft();
    }

    /**
     * Turns a wire message type into a label for logs. 255 and 0xFFFF are tested first. Types
     * 0..26 do not depend on the channel. Types from 0x8000 up depend on it for 0x8001..0x8003:
     * channel 1 gives sensor labels, 3 and 15 give input labels, 9 gives Media Playback Status and
     * any other channel gives media labels. Example: (0x8002, 15) gives Input Binding Request and
     * (0x8002, 4) gives Media Stop Request.
     */
    public static String messageTypeName(int messageType, int channelId) {
        if (messageType == 255) {
            return "Unexpected Message";
        }
        if (messageType == 0xFFFF) {
            return "Framing Error Notification";
        }
        switch (messageType) {
            case 0:
                return "Media Data";
            case 1:
                return "Version Request";
            case 2:
                return "Version Response";
            case 3:
                return "SSL Handshake Data";
            case 4:
                return "SSL Authentication Complete Notification";
            case 5:
                return "Service Discovery Request";
            case 6:
                return "Service Discovery Response";
            case 7:
                return "Channel Open Request";
            case 8:
                return "Channel Open Response";
            case 9:
                return "Channel Close Notification";
            // Type 10 has no label of its own. It drops into the nested switches, where no case
            // matches it, so it comes out as Unknown (10).
            case 10:
            default:
                switch (messageType) {
                    case 11:
                        return "Ping Request";
                    case 12:
                        return "Ping Response";
                    case 13:
                        return "Navigation Focus Request";
                    case 14:
                        return "Navigation Focus Notification";
                    case 15:
                        return "Byebye Request";
                    case 16:
                        return "Byebye Response";
                    case 17:
                        return "Voice Session Notification";
                    case 18:
                        return "Audio Focus Request";
                    case 19:
                        return "Audio Focus Notification";
                    case 20:
                        return "Car Connected Devices Request";
                    case 21:
                        return "Car Connected Devices Response";
                    case 22:
                        return "User Switch Request";
                    case 23:
                        return "Battery Status Notification";
                    case 24:
                        return "Call Availability Status";
                    case 25:
                        return "User Switch Response";
                    case 26:
                        return "Service Discovery Update";
                    default:
                        // The meaning of 0x8001..0x8003 depends on the channel they arrive on
                        switch (messageType) {
                            case 0x8000:
                                return "Media Setup Request";
                            case 0x8001:
                                // Channel 1 returns the sensor label at once. Channels 3 and 15
                                // skip the inner checks and reach the input label, while 9 and
                                // every other channel are settled inside.
                                if (channelId != 1) {
                                    if (channelId != 3) {
                                        if (channelId == 9) {
                                            return "Media Playback Status";
                                        }
                                        if (channelId != 15) {
                                            return "Media Start Request";
                                        }
                                    }
                                    return "Input Event";
                                }
                                return "Sensor Start Request";
                            case 0x8002:
                                if (channelId != 1) {
                                    if (channelId != 3) {
                                        if (channelId == 9) {
                                            return "Media Playback Status";
                                        }
                                        if (channelId != 15) {
                                            return "Media Stop Request";
                                        }
                                    }
                                    return "Input Binding Request";
                                }
                                return "Sensor Start Response";
                            case 0x8003:
                                if (channelId != 1) {
                                    if (channelId != 3) {
                                        if (channelId == 9) {
                                            return "Media Playback Status";
                                        }
                                        if (channelId != 15) {
                                            return "Media Config Response";
                                        }
                                    }
                                    return "Input Binding Response";
                                }
                                return "Sensor Event";
                            case 0x8004:
                                return "Codec/Media Data Ack";
                            case 0x8005:
                                return "Mic Start/Stop Request";
                            case 0x8006:
                                return "Mic Response";
                            case 0x8007:
                                return "Video Focus Request";
                            case 0x8008:
                                return "Video Focus Notification";
                            case 0x8009:
                                return "Update UI Config Request";
                            case 0x800a:
                                return "Update UI Config Reply";
                            case 0x800b:
                                return "Audio Underflow Notification";
                            default:
                                return "Unknown (" + messageType + ")";
                        }
                }
        }
    }
}
