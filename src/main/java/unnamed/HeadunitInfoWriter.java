/*
 * Fills CsmPayloadWriter records for a wireless CarPlay session, writing each field under a
 * numeric key. Type 0 writes the top-level identity record. For keys 17 and 20 it hands the writer
 * new instances of this class with types 1 and 2, so one class builds both the outer record and
 * its nested ones. Key 24 is filled by WakeAction2. Every case returns Unit.INSTANCE.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import java.util.ArrayList;

public final class HeadunitInfoWriter implements Function1 {
    public final int type;

    public final CarPlayWirelessSession session;

    public HeadunitInfoWriter(CarPlayWirelessSession carPlayWirelessSession, int i) {
        this.type = i;
        this.session = carPlayWirelessSession;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.type) {
            case 0:
                CsmPayloadWriter csmPayloadWriter = (CsmPayloadWriter) obj;
                // getClass here only forces a NullPointerException on a null writer, before any
                // field is written.
                csmPayloadWriter.getClass();
                CarPlayWirelessSession carPlayWirelessSession = this.session;
                NetworkInfoUtils networkInfoUtils = carPlayWirelessSession.identity;
                networkInfoUtils.getClass();
                csmPayloadWriter.writeString(0, "Open Headunit");
                networkInfoUtils.getClass();
                csmPayloadWriter.writeString(1, "OpenHeadunit1,1");
                csmPayloadWriter.writeString(2, "Open Headunit");
                csmPayloadWriter.writeString(3, carPlayWirelessSession.bluetoothMac);
                csmPayloadWriter.writeString(4, "4.2.0-beta2-welt.1");
                csmPayloadWriter.writeString(5, "1.0");
                // Both lists drop every message type found in identificationNames; for example,
                // [1, 2, 3] with 2 in that set writes [1, 3]. The element is boxed with
                // Integer.valueOf so contains can match Integer elements. The Number cast accepts
                // any numeric element.
                Iterable iterable = CarPlayWirelessManager.ignoredMessageTypes;
                ArrayList arrayList = new ArrayList();
                for (Object obj2 : iterable) {
                    if (!carPlayWirelessSession.identificationNames.contains(Integer.valueOf(((Number) obj2).intValue()))) {
                        arrayList.add(obj2);
                    }
                }
                csmPayloadWriter.writeU16Array(6, arrayList);
                Iterable iterable2 = CarPlayWirelessManager.handledMessageTypes;
                ArrayList arrayList2 = new ArrayList();
                for (Object obj3 : iterable2) {
                    if (!carPlayWirelessSession.identificationNames.contains(Integer.valueOf(((Number) obj3).intValue()))) {
                        arrayList2.add(obj3);
                    }
                }
                csmPayloadWriter.writeU16Array(7, arrayList2);
                csmPayloadWriter.writeU8(8, 0);
                csmPayloadWriter.writeU16(9, 0);
                csmPayloadWriter.writeString(12, "en");
                csmPayloadWriter.writeString(13, "en");
                csmPayloadWriter.writeNested(17, new HeadunitInfoWriter(carPlayWirelessSession, 1));
                csmPayloadWriter.writeNested(20, new HeadunitInfoWriter(carPlayWirelessSession, 2));
                csmPayloadWriter.writeNested(24, new WakeAction2(29));
                return Unit.INSTANCE;
            // Nested record for key 17: a fixed id and name, an empty field at key 2, and the
            // session's authCertificate at key 3.
            case 1:
                CsmPayloadWriter csmPayloadWriter2 = (CsmPayloadWriter) obj;
                csmPayloadWriter2.getClass();
                csmPayloadWriter2.writeU16(0, 61681);
                csmPayloadWriter2.writeString(1, "Bluetooth");
                csmPayloadWriter2.writeEmpty(2);
                csmPayloadWriter2.writeParam(3, this.session.authCertificate);
                return Unit.INSTANCE;
            // The default covers any type but 0 and 1 and writes the key 20 record, again carrying
            // authCertificate at key 3.
            default:
                CsmPayloadWriter csmPayloadWriter3 = (CsmPayloadWriter) obj;
                csmPayloadWriter3.getClass();
                csmPayloadWriter3.writeU16(0, 61682);
                csmPayloadWriter3.writeString(1, "VehicleInfo");
                csmPayloadWriter3.writeU8(2, 0);
                csmPayloadWriter3.writeParam(3, this.session.authCertificate);
                this.session.identity.getClass();
                csmPayloadWriter3.writeString(6, "Open Headunit");
                return Unit.INSTANCE;
        }
    }
}
