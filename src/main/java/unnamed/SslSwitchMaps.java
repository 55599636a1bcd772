/*
 * Lookup tables that turn SSLEngineResult.Status and HandshakeStatus ordinals into dense switch
 * case numbers. Status maps OK to 1 and BUFFER_UNDERFLOW to 2; HandshakeStatus maps NEED_UNWRAP to
 * 1, NEED_WRAP to 2 and NEED_TASK to 3. Values not listed stay 0 and fall to the default branch.
 * Each entry is guarded separately, so a constant missing at runtime only leaves its own slot at
 * 0.
 */
package unnamed;

import javax.net.ssl.SSLEngineResult;

public abstract class SslSwitchMaps {
    public static final int[] $SwitchMap$javax$net$ssl$SSLEngineResult$Status;
    public static final int[] $SwitchMap$javax$net$ssl$SSLEngineResult$HandshakeStatus;

    static {
        int[] statusMap = new int[SSLEngineResult.Status.values().length];
        try {
            statusMap[SSLEngineResult.Status.OK.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            statusMap[SSLEngineResult.Status.BUFFER_UNDERFLOW.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$javax$net$ssl$SSLEngineResult$Status = statusMap;
        int[] handshakeMap = new int[SSLEngineResult.HandshakeStatus.values().length];
        try {
            handshakeMap[SSLEngineResult.HandshakeStatus.NEED_UNWRAP.ordinal()] = 1;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            handshakeMap[SSLEngineResult.HandshakeStatus.NEED_WRAP.ordinal()] = 2;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            handshakeMap[SSLEngineResult.HandshakeStatus.NEED_TASK.ordinal()] = 3;
        } catch (NoSuchFieldError unused5) {
        }
        $SwitchMap$javax$net$ssl$SSLEngineResult$HandshakeStatus = handshakeMap;
    }
}
