/*
 * Lists three stall kinds: phone idle, starved of keyframe, stalled.
 */
package unnamed;

public enum StallState { PHONE_IDLE, STARVED_OF_KEYFRAME, STALLED }
