package unnamed;

import kotlin.Function;

public interface TransportListener extends Function {
    void onDispatch(Object arg1, Object arg2, String arg3, Object arg4, DispatchContext arg5);
}
