/*
 * One shared instance of an ActivityServiceHolder subclass that adds nothing of its own.
 */
package unnamed;

public final class NoOpHelper extends ActivityServiceHolder {
  public static final NoOpHelper INSTANCE = new NoOpHelper();
}
