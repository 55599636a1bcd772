/*
 * Stages of the Wi-Fi join handshake with the phone, in the order WifiJoinHandshake switches on:
 * new, version acknowledged, waiting for credentials to hand over, waiting for the phone's info
 * request, settling on the network, holding through a Wi-Fi drop, joined, done and failed.
 */
package unnamed;

public enum JoinState {
    NEW,
    AWAIT_VERSION,
    AWAIT_CREDENTIALS,
    AWAIT_INFO_REQUEST,
    SETTLING,
    HOLDING,
    JOINED,
    DONE,
    FAILED
}
