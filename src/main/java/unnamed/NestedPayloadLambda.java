/*
 * Writes a nested CSM record, by kind. Kind 16 is the network part of a wireless CarPlay
 * StartSession, laid out as the WiFiInformation message is: each of this unit's addresses as field
 * 0, the SSID as field 1, the passphrase as field 2 with security 2 in field 3 (0 without one), and
 * the channel as field 4 when it fits a byte.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NestedPayloadLambda implements Function1 {
    public final Object source;
    public final int kind;

    public NestedPayloadLambda(Object source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object target) {
        StartSessionConfig config = (StartSessionConfig) source;
        CsmPayloadWriter writer = (CsmPayloadWriter) target;
        for (Object address : config.addresses) writer.writeString(0, String.valueOf(address));
        writer.writeString(1, config.ssid);
        if (config.passphrase != null && !config.passphrase.isEmpty()) {
            writer.writeString(2, config.passphrase);
            writer.writeU8(3, 2);
        } else {
            writer.writeU8(3, 0);
        }
        if (1 <= config.channel && config.channel < 256) writer.writeU8(4, config.channel);
        return Unit.INSTANCE;
    }
}
