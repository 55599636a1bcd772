/*
 * Subclass of androidx.lifecycle.b whose f stores a new value in e, increments the counter g and
 * calls c(null).
 */
package unnamed;

public class MutableValue
    extends androidx.lifecycle.b {
  /**
   * n is ignored; the superclass always receives 0.
   */
  public MutableValue(int n) {
    super(0);
  }

  @Override
  public final void f(Object e) {
    androidx.lifecycle.b.a("setValue");
    this.g++;
    this.e = e;
    this.c(null);
  }

  public MutableValue() {
  }
}
