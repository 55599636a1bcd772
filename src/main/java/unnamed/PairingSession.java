/*
 * Holds one lockdown pairing session: its label, host id, connection, pairing state and optional
 * pair record, plus fields for buffering, timing and whether it is closed or paired. Requests are
 * built as HidDevice dictionaries of Pair entries. Any failure moves the state to Failed and
 * returns a one-item list carrying the message.
 */
package unnamed;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PairingSession {
    public final String label;
    public final String hostId;
    public final ConfigKeyCertSigner connection;
    public PairingState state;
    public CertificateBundle pairRecord;
    public boolean hasRecord;
    public byte[] buffer;
    public long timestamp;
    public boolean closed;
    public boolean paired;
    public long deadline;

    public PairingSession(String label, String hostId, CertificateBundle pairRecord, ConfigKeyCertSigner connection) {
        this.label = label;
        this.hostId = hostId;
        this.connection = connection;
        state = PairingState.Idle;
        this.pairRecord = pairRecord;
        this.hasRecord = pairRecord != null;
        this.timestamp = -1L;
    }


    public final List lockdownFailure(String step, String reason) {
        // For step "StartSession" and reason "timeout" the message reads "CarPlayNative: lockdown
        // StartSession failed (timeout)".
        String message = "CarPlayNative: lockdown " + step + " failed (" + reason + ")";
        return fail(message);
    }

    public final List fail(String message) {
        // Sets the state before returning, so callers see Failed even if they drop the returned
        // list.
        state = PairingState.Failed;
        return CarProtocolUtils.singletonListOf(new NamedEntry2(message));
    }

    public final HidDevice buildPairingRequest(CertificateBundle pairRecord) {
        // The Label comes from the session, while HostID and the certificates come from the given
        // record rather than from this.hostId.
        TextMessage label = new TextMessage(this.label);
        Pair pair = new Pair("Label", label);
        ByteData deviceCertificate = new ByteData(pairRecord.deviceCertificate);
        Pair pair2 = new Pair("DeviceCertificate", deviceCertificate);
        ByteData hostCertificate = new ByteData(pairRecord.hostCertificate);
        Pair pair3 = new Pair("HostCertificate", hostCertificate);
        TextMessage hostID = new TextMessage(pairRecord.hostId);
        Pair pairHostID = new Pair("HostID", hostID);
        ByteData caCertificates = new ByteData(pairRecord.rootCertificate);
        Pair pairCA = new Pair("RootCertificate", caCertificates);
        TextMessage systemBUID = new TextMessage(pairRecord.systemBuid);
        Pair systemBUIDP = new Pair("SystemBUID", systemBUID);
        // The nested PairRecord holds DeviceCertificate, HostCertificate, HostID, RootCertificate
        // and SystemBUID, in that order.
        Pair[] records = new Pair[]{pair2, pair3, pairHostID, pairCA, systemBUIDP};
        HidDevice pRecord = new HidDevice(Arrays.asList(records));
        Pair recordPair = new Pair("PairRecord", pRecord);
        TextMessage request = new TextMessage("Pair");
        Pair requestPair = new Pair("Request", request);
        TextMessage pVersion = new TextMessage("2");
        Pair versionPair = new Pair("ProtocolVersion", pVersion);

        // PairingOptions carries a single flag asking for extended pairing errors.
        BoolValue extendedPairingErrors = new BoolValue(true);
        Pair errorPair = new Pair("ExtendedPairingErrors", extendedPairingErrors);
        Pair[] pOptions = new Pair[]{errorPair};
        HidDevice pairingOptions = new HidDevice(Arrays.asList(pOptions));
        Pair optionsPair = new Pair("PairingOptions", pairingOptions);
        // The top-level dictionary holds Label, PairRecord, Request "Pair", ProtocolVersion "2"
        // and PairingOptions.
        Pair[] pDict = {pair, recordPair, requestPair, versionPair, optionsPair};
        return new HidDevice(Arrays.asList(pDict));
    }

    public final HidDevice buildRequest(String request, Pair[] fields, boolean includeLabel) {
        List prefix;
        // The optional Label comes first, then Request, then the caller's fields in their given
        // order; for example ("GetValue", [k], false) yields [Request=GetValue, k].
        if (includeLabel) {
            TextMessage labelText = new TextMessage(label);
            prefix = CarProtocolUtils.singletonListOf(new Pair("Label", labelText));
        } else {
            prefix = CollectionsKt.emptyList();
        }

        TextMessage requestText = new TextMessage(request);
        ArrayList withRequest = new ArrayList(prefix);
        withRequest.add(new Pair("Request", requestText));
        // Sized to the exact entry count before both parts are copied in.
        ArrayList entries = new ArrayList<>(withRequest.size() + fields.length);
        entries.addAll(withRequest);
        entries.addAll(Arrays.asList(fields));
        return new HidDevice(entries);
    }

}
