package unnamed;

public interface TransportListener extends BaseFunction {
    void onDispatch(Object arg1, Object arg2, String arg3, Object arg4, IdentityStability arg5);
}
