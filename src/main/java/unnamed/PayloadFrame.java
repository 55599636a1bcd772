/*
 * Holds a raw byte payload with its VideoCodec header as one ChannelMessage.
 */
package unnamed;

public final class PayloadFrame extends ChannelMessage {
   public final byte[] payload;
   public final VideoCodec header;

   public PayloadFrame(VideoCodec header, byte[] payload) {
      this.header = header;
      this.payload = payload;
   }
}
