/*
 * Two video codec choices, H.264 and H.265, with no extra data.
 */
package unnamed;

public enum VideoCodec {
   H264,
   H265;

   private VideoCodec() {
   }
}
