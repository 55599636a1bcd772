/*
 * Packs H.264 access units (Annex B) into RTP packets (RFC 6184, payload type 96) and hands each
 * packet to the sender. NAL units that fit in one packet go as they are; larger ones are split into
 * FU-A fragments. SPS and PPS units are held: when they change the callback gets them (for the SDP
 * line), and a keyframe that arrives without its own parameter sets is preceded by the held ones.
 * The last packet of each access unit carries the marker bit. The counters are read and zeroed by
 * the sender's stats line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class RtpPacketizer {
    /** RTP payload bytes per packet. */
    public static final int MAX_PAYLOAD = 1388;
    private static final int HEADER = 12;

    public final Function3<Object, Object, Object, ?> sender;
    public final int ssrc;
    public int sequence;
    /** Told (sps, pps) whenever the held parameter sets change. */
    public Function2<Object, Object, ?> callback;

    public long packetsSent;
    public long bytesSent;
    public int keyframesSent;
    public int keyframesSelfContained;
    public int parameterSetsHeld;

    private byte[] sps;
    private byte[] pps;
    private final byte[] packet = new byte[HEADER + MAX_PAYLOAD];

    public RtpPacketizer(Function3<Object, Object, Object, ?> sender, int ssrc, int initialSequence) {
        this.sender = sender;
        this.ssrc = ssrc;
        this.sequence = initialSequence & 0xFFFF;
    }

    /** Sends one access unit; returns true when it carried a keyframe (IDR slice). */
    public boolean packetize(int offset, byte[] data, int length, int timestamp) {
        int end = offset + length;
        // NAL unit boundaries: [start, stop) pairs after each 00 00 01 / 00 00 00 01 start code.
        ArrayList<int[]> units = new ArrayList<>();
        int start = -1;
        int i = offset;
        while (i + 2 < end) {
            if (data[i] == 0 && data[i + 1] == 0 && data[i + 2] == 1) {
                if (start >= 0) units.add(new int[]{start, trimZeros(data, start, i)});
                start = i + 3;
                i += 3;
            } else {
                i++;
            }
        }
        if (start >= 0) units.add(new int[]{start, end});
        else if (length > 0) units.add(new int[]{offset, end});

        boolean hasSps = false;
        boolean hasPps = false;
        boolean keyframe = false;
        byte[] newSps = null;
        byte[] newPps = null;
        for (int[] unit : units) {
            if (unit[1] <= unit[0]) continue;
            int type = data[unit[0]] & 0x1F;
            if (type == 7) {
                hasSps = true;
                newSps = Arrays.copyOfRange(data, unit[0], unit[1]);
            } else if (type == 8) {
                hasPps = true;
                newPps = Arrays.copyOfRange(data, unit[0], unit[1]);
            } else if (type == 5) {
                keyframe = true;
            }
        }
        boolean changed = false;
        if (newSps != null && !Arrays.equals(newSps, sps)) {
            sps = newSps;
            changed = true;
        }
        if (newPps != null && !Arrays.equals(newPps, pps)) {
            pps = newPps;
            changed = true;
        }
        if (newSps != null || newPps != null) parameterSetsHeld++;
        if (changed && sps != null && pps != null && callback != null) callback.invoke(sps, pps);

        if (keyframe) {
            keyframesSent++;
            if (hasSps && hasPps) {
                keyframesSelfContained++;
            } else {
                if (!hasSps && sps != null) sendUnit(sps, 0, sps.length, timestamp, false);
                if (!hasPps && pps != null) sendUnit(pps, 0, pps.length, timestamp, false);
            }
        }
        for (int u = 0; u < units.size(); u++) {
            int[] unit = units.get(u);
            if (unit[1] <= unit[0]) continue;
            sendUnit(data, unit[0], unit[1] - unit[0], timestamp, u == units.size() - 1);
        }
        return keyframe;
    }

    private static int trimZeros(byte[] data, int from, int to) {
        while (to > from && data[to - 1] == 0) to--;
        return to;
    }

    private void sendUnit(byte[] data, int offset, int length, int timestamp, boolean last) {
        if (length <= MAX_PAYLOAD) {
            System.arraycopy(data, offset, packet, HEADER, length);
            send(HEADER + length, timestamp, last);
            return;
        }
        // FU-A: indicator keeps F/NRI with type 28, header carries S/E bits and the unit type.
        byte nalHeader = data[offset];
        int indicator = (nalHeader & 0xE0) | 28;
        int type = nalHeader & 0x1F;
        int pos = offset + 1;
        int stop = offset + length;
        boolean first = true;
        while (pos < stop) {
            int chunk = Math.min(MAX_PAYLOAD - 2, stop - pos);
            boolean end = pos + chunk == stop;
            packet[HEADER] = (byte) indicator;
            packet[HEADER + 1] = (byte) ((first ? 0x80 : 0) | (end ? 0x40 : 0) | type);
            System.arraycopy(data, pos, packet, HEADER + 2, chunk);
            send(HEADER + 2 + chunk, timestamp, last && end);
            pos += chunk;
            first = false;
        }
    }

    private void send(int size, int timestamp, boolean marker) {
        packet[0] = (byte) 0x80;
        packet[1] = (byte) ((marker ? 0x80 : 0) | 96);
        packet[2] = (byte) (sequence >> 8);
        packet[3] = (byte) sequence;
        packet[4] = (byte) (timestamp >> 24);
        packet[5] = (byte) (timestamp >> 16);
        packet[6] = (byte) (timestamp >> 8);
        packet[7] = (byte) timestamp;
        packet[8] = (byte) (ssrc >> 24);
        packet[9] = (byte) (ssrc >> 16);
        packet[10] = (byte) (ssrc >> 8);
        packet[11] = (byte) ssrc;
        sequence = (sequence + 1) & 0xFFFF;
        sender.invoke(packet, Integer.valueOf(0), Integer.valueOf(size));
        packetsSent++;
        bytesSent += size;
    }
}
