/*
 * The steps that WifiJoinHandshake hands its driver to carry out, in the order it returns them:
 * answer the version exchange, send the start request or the network's credentials, acknowledge
 * the phone's activity messages, restart the silence timer, wait for the phone's TCP connection,
 * forget the network or drop the link.
 */
package unnamed;

public enum JoinStep {
    AckVersion,
    SendWifiStartRequest,
    SendInfoResponse,
    AckActivityEvent,
    ResetSilenceTimer,
    AwaitPhoneConnect,
    ClearNetwork,
    Disconnect
}
