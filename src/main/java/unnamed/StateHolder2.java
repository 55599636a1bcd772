/*
 * Immutable holder for one vn value passed in at construction.
 */
package unnamed;

public final class StateHolder2 {
  public final vn state;

  public StateHolder2(vn barState) {
    this.state = barState;
  }

}
