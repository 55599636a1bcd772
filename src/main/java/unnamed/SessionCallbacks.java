/*
 * Dispatches one argument to a small action picked by the opcode given at construction, covering
 * relay link-probe bookkeeping, hex and label formatting, Parcel field reads, home-screen and
 * widget helpers, and filling payload writers. The argument is cast to the type its opcode
 * expects, so callers must pair opcode and argument type. Branches that produce a value return it;
 * side-effect branches return UnitObject.INSTANCE. The relay branch reads and updates static state
 * of Esp32RelayManager, so its effect is shared with every other user of that manager.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Parcel;

import com.evtavan.openheadunit.main.DarkModeFragment;
import com.evtavan.openheadunit.main.FavoriteAppsPolicy;
import com.evtavan.openheadunit.main.FavoriteTarget;
import com.evtavan.openheadunit.main.HomePagesPolicy;
import com.evtavan.openheadunit.main.HomeWidgets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class SessionCallbacks implements Function1 {
    /**
     * Values outside 0 to 28 reach the default branch, which requires a CsmPayloadWriter argument.
     */
    public final int opcode;

    public SessionCallbacks(int opcode) {
        this.opcode = opcode;
    }

    public SessionCallbacks(AppIdentity appState, int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final Object invoke(Object obj) {
        int index;
        Unit unitObj = Unit.INSTANCE;
        Object resultArr = null;

        switch (this.opcode) {
            case 0:
                Releasable rel = (Releasable) obj;
                // getClass() forces a NullPointerException on a null argument before release is
                // attempted; other branches use the same guard.
                rel.getClass();
                rel.release();
                return unitObj;
            case 1:
                Integer num1 = (Integer) obj;
                return DarkModeFragment.labelFor(num1);
            case 2:
                Integer num2 = (Integer) obj;
                return DarkModeFragment.summaryFor(num2);
            case 3:
                DisplayInfo3 disp = (DisplayInfo3) obj;
                disp.getClass();
                return disp.displayId + ":" + disp.name + ' ' + disp.width + 'x' + disp.height + '@' + disp.densityDpi;
            case 4:
                Byte bVal = (Byte) obj;
                byte b1 = (byte)bVal;
                Object[] objArr = { Integer.valueOf(b1 & 0xFF) };
                // Masks to 0..255 first, e.g. byte -2 gives "FE".
                return String.format("%02X", Arrays.copyOf(objArr, 1));
            case 5:
                Byte b3 = (Byte) obj;
                byte b4 = (byte)b3;
                // The Byte is passed as is; for %X the Formatter treats a negative Byte as
                // unsigned, so -2 still gives "FE".
                Object[] objArr3 = { Byte.valueOf(b4) };
                return String.format("%02X", Arrays.copyOf(objArr3, 1));
            case 6:
                boolean active = (Boolean) obj;
                Esp32RelayManager manager = Esp32RelayManager.INSTANCE;
                if (active) {
                    // A successful probe clears the failure count, so only consecutive failures
                    // count toward the limit of two.
                    Esp32RelayManager.probeAttempts = 0;
                } else {
                    // Two consecutive failed probes end the phone session.
                    Esp32RelayManager.probeAttempts++;
                    Log4.warn("ESP32 relay: link probe failed (" + Esp32RelayManager.probeAttempts + "/2)");
                    if (Esp32RelayManager.probeAttempts >= 2) {
                        Log4.warn("ESP32 relay: link probe lost, ending the phone session");
                        // Returns here without scheduling another probe, so the probe loop stops.
                        Esp32RelayManager.giveUpRelay();
                        return unitObj;
                    }
                }

                // After a success or a first failure another probe is scheduled 2000 ms later, but
                // only while the session is still running, end-on-disconnect applies and a relay
                // connection exists; e.g. fail then succeed resets the count to 0 and reschedules.
                if (!Esp32RelayManager.sessionStopped &&
                        Esp32RelayManager.shouldEndAaOnDisconnect() &&
                        Esp32RelayManager.relayConnection != null) {
                    Esp32RelayManager.endAaProbeOn = true;
                    Esp32RelayManager.mainHandler.postDelayed(Esp32RelayManager.linkProbeRunnable, 2000L);
                }
                return unitObj;
            case 7:
                Integer num3 = (Integer) obj;
                num3.intValue();
                Object[] args = { num3 };
                // Locale.ROOT keeps the output locale-independent; values above 255 just produce
                // more digits, e.g. 300 gives "12C".
                return String.format(Locale.ROOT, "%02X", Arrays.copyOf(args, 1));
            case 8:
                FavoriteTarget target = (FavoriteTarget) obj;
                return FavoriteAppsPolicy.encodeTarget(target);
            case 9:
                String logMsg = (String) obj;
                logMsg.getClass();
                Log4.i("FYT Shizuku: " + logMsg);
                return unitObj;
            case 10:
                String msg = (String) obj;
                msg.getClass();
                // True for any non-empty string, false for "".
                return msg.length() > 0 ? true : false;
            case 11:
                Parcel ch = (Parcel) obj;
                ch.getClass();
                int size = ch.readInt();
                // A count of -1 marks an absent list and yields an empty list.
                if (size == -1) {
                    resultArr = CollectionsKt.emptyList();
                } else {
                    // Only counts 0 through 64 are accepted; anything else is reported and null
                    // returned before any list is allocated.
                    if (size < 0 || size >= 65) {
                        ThrowUtils.report("HCT: unsupported UUID list");
                        return null;
                    }
                    List<String> strList = new ArrayList<>(size);
                    index = 0;
                    while (index < size) {
                        // At least 4 bytes must remain before each string read, so a count larger
                        // than the data that follows is reported as truncated and yields null.
                        if (ch.dataAvail() < 4) {
                            ThrowUtils.report("HCT: truncated UUID list");
                            return null;
                        }
                        String uuid = ch.readString();
                        if (uuid == null) {
                            ThrowUtils.report("HCT: invalid UUID entry");
                            return null;
                        }
                        // One entry longer than 128 characters rejects the whole list, not just
                        // that entry.
                        if (uuid.length() > 128) {
                            ThrowUtils.report("HCT: oversized UUID entry");
                            return null;
                        }
                        strList.add(uuid);
                        index++;
                    }
                    // Returned only when all size entries passed the checks; e.g. a count of 0
                    // gives an empty list.
                    return strList;
                }
                return resultArr;
            case 12:
                Parcel charge = (Parcel) obj;
                charge.getClass();
                return charge.readLong();
            case 13:
                Parcel charSign = (Parcel) obj;
                charSign.getClass();
                // The byte is sign-extended to int, so a stored 0xFF becomes -1.
                return (int) charSign.readByte();
            case 14:
                Parcel charBin = (Parcel) obj;
                charBin.getClass();
                // Same read as case 13.
                return (int) charBin.readByte();
            case 15:
                Parcel chargeHex = (Parcel) obj;
                chargeHex.getClass();
                // The long that is read is returned boxed as a Long.
                return chargeHex.readLong();
            case 16:
                NativeChannelSession session = (NativeChannelSession) obj;
                session.getClass();
                // Fires the session's timer callback once.
                session.timer.invoke();
                return unitObj;
            case 17:
                List ids = (List) obj;
                return HomePagesPolicy.INSTANCE.encode(ids);
            case 18:
                AppWidgetProviderInfo info = (AppWidgetProviderInfo) obj;
                return HomeWidgets.minHeightOf(info);
            case 19:
                AppWidgetProviderInfo info2 = (AppWidgetProviderInfo) obj;
                return HomeWidgets.minWidthOf(info2);
            case 20:
                HomeWidgets.Provider p1 = (HomeWidgets.Provider) obj;
                return HomeWidgets.appLabelSortKey(p1);
            case 21:
                HomeWidgets.Provider p2 = (HomeWidgets.Provider) obj;
                return HomeWidgets.labelSortKey(p2);
            case 22:
                Byte b5 = (Byte) obj;
                byte b6 = (byte)b5;
                Object[] objArr6 = { Integer.valueOf(b6 & 0xFF) };
                return String.format("%02x", Arrays.copyOf(objArr6, 1));
            case 23:
                WifiBand2 band = (WifiBand2) obj;
                band.getClass();
                // Maps by the declaration order of WifiBand2: ordinal 0 is labelled "5 GHz" and 1
                // "2.4 GHz", so reordering the enum constants would swap the labels; any other
                // ordinal goes to Diagnostics.unreachable().
                switch (band.ordinal()) {
                    case 0:
                        return "5 GHz";
                    case 1:
                        return "2.4 GHz";
                    default:
                        Diagnostics.unreachable();
                        return null;
                }
            case 24:
                WifiBand2 b7 = (WifiBand2) obj;
                b7.getClass();
                // Same mapping as case 23.
                switch (b7.ordinal()) {
                    case 0:
                        return "5 GHz";
                    case 1:
                        return "2.4 GHz";
                    default:
                        Diagnostics.unreachable();
                        return null;
                }
            case 25:
                Integer paramLen = (Integer) obj;
                return CsmCodec.toHexString(paramLen);
            case 26:
                Integer cmdId = (Integer) obj;
                return CsmCodec.toHexString(cmdId);
            case 27:
                CsmPayloadWriter payload = (CsmPayloadWriter) obj;
                payload.getClass();
                // Fields 0 to 4 are written in ascending order: a fixed 16-bit value, the name
                // string, an empty field, a single byte 0 and another empty field.
                payload.writeU16(0, 61684);
                payload.writeString(1, "USBHostTransport");
                payload.writeEmpty(2);
                payload.writeU8(3, 0);
                payload.writeEmpty(4);
                break;
            case 28:
                CsmPayloadWriter podPayload = (CsmPayloadWriter) obj;
                podPayload.getClass();
                // Writes fields 0, 1, 2 and 6 only; fields 3 to 5 are skipped and the label "Open
                // Headunit" goes in field 6.
                podPayload.writeU16(0, 61682);
                podPayload.writeString(1, "VehicleInfo");
                podPayload.writeU8(2, 0);
                podPayload.writeString(6, "Open Headunit");
                break;
            default:
                CsmPayloadWriter requestData = (CsmPayloadWriter) obj;
                requestData.getClass();
                // The five listed field numbers are written as empty entries in ascending order.
                int[] codes = { 1, 4, 6, 12, 26 };
                index = 0;
                while (index < 5) {
                    int code = codes[index];
                    requestData.writeEmpty(code);
                    index++;
                }
                break;
        }
        // Shared exit for the writer branches and the default.
        return unitObj;
    }
}
