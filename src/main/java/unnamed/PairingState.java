/*
 * Thirteen constants, declared from Idle through Done and Failed; they carry no fields or
 * behaviour.
 */
package unnamed;

/** The states of the pairing and session chain. */
public enum PairingState {
    Idle,
    ConnectForPair,
    SetUntrusted,
    GetKey,
    GetWifi,
    Pairing,
    WaitRetry,
    ConnectForSession,
    StartSession,
    AwaitTls,
    StartService,
    Done,
    Failed;
}
