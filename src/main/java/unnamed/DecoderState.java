/*
 * Lists decoder states, from NONE to failures such as a missing surface, a decoder error or
 * unreadable input.
 */
package unnamed;

public enum DecoderState {
  NONE,

  NO_SURFACE,

  DECODER_ERROR,

  NO_FIRST_FRAME,

  FEW_FRAMES,

  NO_DRAWN_FRAMES,

  BAD_MARKER,

  UNREADABLE
}
