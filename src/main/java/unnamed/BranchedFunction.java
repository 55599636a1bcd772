/*
 * Implements one two-argument function that chooses its behaviour by kind and casts the target and
 * both arguments to match. Case 0 posts a runnable with a delay. Case 1 frames bytes into a
 * little-endian packet for the box. Cases 2 to 4 forward arguments to a callback or to fragment
 * handlers. Case 5 builds and logs an SDP fmtp line from video parameter sets. Case 6 and the
 * default search a CharSequence from a start index. The search cases return an index paired with a
 * match length, or null when nothing is found.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.evtavan.openheadunit.main.Esp32RelaySettingsFragment;
import com.evtavan.openheadunit.main.PerformanceOverlaySettingsFragment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.List;

public final class BranchedFunction implements Function2 {
    public final int kind;
    public final Object target;

    public BranchedFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        Object obj3 = this.target;
        switch (i) {
            case 0:
                Handler handler = (Handler) obj3;
                Runnable runnable = (Runnable) obj;
                long jLongValue = ((Long) obj2).longValue();
                runnable.getClass();
                // Returns whether the handler accepted the runnable.
                return Boolean.valueOf(handler.postDelayed(runnable, jLongValue));
            case 1:
                CarPlayBoxSession carPlayBox = (CarPlayBoxSession) obj3;
                byte[] bArr = (byte[]) obj;
                int iIntValue = ((Integer) obj2).intValue();
                bArr.getClass();
                // The first argument must hold at least the given count of bytes; only that prefix
                // is copied after the 12-byte header.
                ByteBuffer byteBufferOrder = ByteBuffer.allocate(iIntValue + 12).order(ByteOrder.LITTLE_ENDIAN);
                byteBufferOrder.getClass();
                byteBufferOrder.putInt(5).putFloat(0.0f).putInt(3).put(bArr, 0, iIntValue);
                byte[] bArrArray = byteBufferOrder.array();
                bArrArray.getClass();
                // Wraps the inner buffer in a 16-byte header whose second int is the inner length.
                // For example, a count of 100 gives an inner buffer of 112 bytes and a written
                // packet of 128 bytes.
                ByteBuffer byteBufferOrder2 = ByteBuffer.allocate(bArrArray.length + 16).order(ByteOrder.LITTLE_ENDIAN);
                byteBufferOrder2.putInt(1437226410).putInt(bArrArray.length).putInt(7).putInt(-8).put(bArrArray);
                byte[] bArrArray2 = byteBufferOrder2.array();
                bArrArray2.getClass();
                carPlayBox.writeData(bArrArray2);
                return unit;
            case 2:
                Function1 callback = (Function1) obj3;
                String str = (String) obj;
                ((Boolean) obj2).getClass();
                str.getClass();
                callback.invoke(str);
                return unit;
            case 3:
                return Esp32RelaySettingsFragment.handleDeviceFound((Esp32RelaySettingsFragment) obj3, (BluetoothDevice) obj, (String) obj2);
            case 4:
                return PerformanceOverlaySettingsFragment.onMetricChanged((PerformanceOverlaySettingsFragment) obj3, (OverlayMetric) obj);
            case 5:
                RtpPushSender rtpPushSender = (RtpPushSender) obj3;
                byte[] bArr2 = (byte[]) obj;
                byte[] bArr3 = (byte[]) obj2;
                bArr2.getClass();
                bArr3.getClass();
                // The first array is parsed as the SPS and the second is used as the PPS. A null
                // parse result only changes the log text.
                SpsInfo spsInfoParseVideoSps = CarProtocolUtils.parseVideoSps(0, bArr2.length, bArr2);
                String fmtp = null;
                String strC = "";
                // An fmtp line needs SPS bytes 1 to 3 for profile-level-id and a non-empty PPS, so
                // shorter input gets no fmtp.
                if (bArr2.length >= 4 && bArr3.length != 0) {
                    // Both parameter sets are Base64-encoded and joined with a comma, SPS first.
                    StringBuilder sbAppend = new StringBuilder("profile-level-id=").append(CollectionsKt.joinToString(new kotlin.ranges.IntRange(1, 3), "", "", "", -1, "...", new DispatchLambda(bArr2, 27))).append(";sprop-parameter-sets=");
                    sbAppend.append(java.util.Base64.getEncoder().encodeToString(bArr2));
                    sbAppend.append(',');
                    sbAppend.append(java.util.Base64.getEncoder().encodeToString(bArr3));
                    fmtp = sbAppend.toString();
                }
                StringBuilder sb = new StringBuilder("SecondScreen: RTP push stream SPS ");
                if (spsInfoParseVideoSps != null) {
                    sb.append(spsInfoParseVideoSps.toString());
                } else {
                    sb.append("unreadable (");
                    sb.append(bArr2.length);
                    sb.append(" bytes)");
                }
                if (fmtp != null) {
                    strC = ", fmtp ".concat(fmtp);
                }
                KeyLogUtils.logInfoBuilder(sb, strC);
                if (fmtp != null) {
                    // Only a complete fmtp line is submitted; the log line is written either way.
                    rtpPushSender.sendTask.invoke(fmtp);
                }
                return unit;
            case 6:
                char[] cArr = (char[]) obj3;
                CharSequence charSequence = (CharSequence) obj;
                int iIntValue2 = ((Integer) obj2).intValue();
                charSequence.getClass();
                // Finds the first of the given chars at or after the start index, and reports it
                // with length 1.
                int iN0 = StringsKt.indexOfAny(charSequence, cArr, iIntValue2, false);
                if (iN0 >= 0) {
                    return new ValuePair(Integer.valueOf(iN0), 1);
                }
                return null;
            default:
                List list = (List) obj3;
                CharSequence charSequence2 = (CharSequence) obj;
                int i3 = ((Integer) obj2).intValue();
                charSequence2.getClass();
                ValuePair found = null;
                // A one-element list uses a plain substring search.
                if (list.size() == 1) {
                    String str3 = (String) CollectionsKt.single(list);
                    int iM0 = StringsKt.indexOf(charSequence2, str3, i3, false);
                    if (iM0 >= 0) {
                        found = new ValuePair(Integer.valueOf(iM0), str3);
                    }
                } else {
                    // A negative start becomes 0. The scan then runs up to the text length
                    // inclusive, so an empty pattern can match at the end.
                    i3 = i3 < 0 ? 0 : i3;
                    kotlin.ranges.IntProgression range = new kotlin.ranges.IntRange(i3, charSequence2.length());
                    int i4 = range.getStep();
                    int i5 = range.getLast();
                    if (charSequence2 instanceof String) {
                        if ((i4 > 0 && i3 <= i5) || (i4 < 0 && i5 <= i3)) {
                            stringScan:
                            while (true) {
                                // At each position the patterns are tried in list order, so an
                                // earlier pattern wins over a later one matching at the same
                                // index. For example, with ["ab", "a"] on "xab", position 1
                                // returns (1, 2).
                                Iterator it = list.iterator();
                                while (it.hasNext()) {
                                    String str4 = (String) it.next();
                                    if (str4.regionMatches(0, (String) charSequence2, i3, str4.length())) {
                                        found = new ValuePair(Integer.valueOf(i3), str4);
                                        break stringScan;
                                    }
                                }
                                if (i3 == i5) {
                                    break;
                                }
                                i3 += i4;
                            }
                        }
                    } else if ((i4 > 0 && i3 <= i5) || (i4 < 0 && i5 <= i3)) {
                        sequenceScan:
                        while (true) {
                            Iterator it2 = list.iterator();
                            while (it2.hasNext()) {
                                String str6 = (String) it2.next();
                                if (StringsKt.regionMatches(str6, 0, charSequence2, i3, str6.length(), false)) {
                                    found = new ValuePair(Integer.valueOf(i3), str6);
                                    break sequenceScan;
                                }
                            }
                            if (i3 == i5) {
                                break;
                            }
                            i3 += i4;
                        }
                    }
                }
                // Report the match as its index and the matched length.
                if (found != null) {
                    return new ValuePair(found.first, Integer.valueOf(((String) found.second).length()));
                }
                return null;
        }
    }
}
