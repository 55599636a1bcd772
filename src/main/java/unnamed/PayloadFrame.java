/*
 * Holds a raw byte payload with its VideoCodec2 header as one ChannelMessage.
 */
package unnamed;

public final class PayloadFrame extends ChannelMessage {
   public final byte[] payload;
   public final VideoCodec2 header;

   public PayloadFrame(VideoCodec2 header, byte[] payload) {
      this.header = header;
      this.payload = payload;
   }
}
