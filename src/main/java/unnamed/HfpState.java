package unnamed;

/**
 * Progress of the AT-command handshake on a hands-free link.
 */
public enum HfpState { IDLE, BRSF, CIND_TEST, CIND_READ, CMER, ESTABLISHED }
