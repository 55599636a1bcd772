/*
 * Value type for a link state that records whether the phone is connected, compared and hashed on
 * that one flag.
 */
package unnamed;

public final class LinkState extends StreamPhase {
  public final boolean phoneConnected;
  /** The phone's Bluetooth address and name as the ZBT module reports them; null when not given. */
  public final String address;
  public final String label;
  
  public LinkState(boolean phoneConnected) {
    this(phoneConnected, null, null);
  }

  public LinkState(boolean phoneConnected, String address, String label) {
    this.phoneConnected = phoneConnected;
    this.address = address;
    this.label = label;
  }

  public final boolean isConnected() {
    return this.phoneConnected;
  }
  
  @Override
  public final boolean equals(Object other_representation) {
    if(this != other_representation) {
      return (other_representation instanceof LinkState && this.phoneConnected == ((LinkState) other_representation).phoneConnected ? true : false);
    }
    return true;
  }
  
  @Override
  public final int hashCode() {
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    return this.phoneConnected ? 1231 : 1237;
  }
  
  @Override
  public final String toString() {
    return "Linked(phoneConnected=" + this.phoneConnected + ')';
  }
  
}
