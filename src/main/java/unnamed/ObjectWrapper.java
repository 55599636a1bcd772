/*
 * Holds one object and passes the IObjectWrapper descriptor string and 1 to SignInCallbacksStub.
 */
package unnamed;

public final class ObjectWrapper extends SignInCallbacksStub {
   public final Object wrappedObject;

   public ObjectWrapper(Object wrappedObject) {
      super("com.google.android.gms.dynamic.IObjectWrapper", 1);
      this.wrappedObject = wrappedObject;
   }
}
