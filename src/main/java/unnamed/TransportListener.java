package unnamed;

<<<<<<< HEAD
import kotlin.Function;

public interface TransportListener extends Function {
    void onDispatch(Object arg1, Object arg2, String arg3, Object arg4, DispatchContext arg5);
=======
public interface TransportListener extends kotlin.Function {
    void onDispatch(Object arg1, Object arg2, String arg3, Object arg4, IdentityStability arg5);
>>>>>>> main
}
