/*
 * One shared instance of a class that adds nothing of its own.
 */
package unnamed;

public final class NoOpHelper {
  public static final NoOpHelper INSTANCE = new NoOpHelper();
}
