/*
 * Callback interface that receives an exception through its single onError method.
 */
package unnamed;

public interface ExceptionCallback {
  public void onError(Exception e);
}
