/*
 * Defines ZERO as 0 and builds one ZeroStub with it at class load.
 */
package unnamed;

public final class ZeroStub extends BaseStub {
    public static final int ZERO;

    static {
        ZERO = 0;
        new ZeroStub(ZERO);
    }

    public ZeroStub(int i) {
        super(i);
    }
}
