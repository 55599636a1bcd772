/*
 * Lists how a connection can end: phone, user, link failure, detach, link going down or app.
 */
package unnamed;

public enum DisconnectReason { PHONE, USER, LINK_FAILED, DETACHED, LINK_GOING_DOWN, APP, SETTING, PEER_REFUSAL, DEFAULT }
