/*
 * Supplier that opens one stream of a UsbStreams connection: kind 0 returns its input stream, and
 * any other kind returns its output stream.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class StreamSupplier implements Function0{
  public final int kind;
  
  public final UsbStreams connection;
  
  public StreamSupplier(UsbStreams streams, int kind) {
    this.kind = kind;
    this.connection = streams;
  }
  
  @Override
  public final Object invoke() {
    try {
      switch(kind){
      case 0:
        return this.connection.connection.getInputStream();
      default:
        return this.connection.connection.getOutputStream();
      }
    } catch (Throwable t) {
      // checked stream exceptions pass through unchanged
      throw StreamSupplier.<RuntimeException>sneakyThrow(t);
    }

  }

  /**
   * The cast to T is erased, so any Throwable, checked or not, is rethrown unchanged. The
   * RuntimeException return type only lets callers write throw.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
  
}
