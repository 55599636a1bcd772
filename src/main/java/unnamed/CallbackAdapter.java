/*
 * Turns an incoming value into a call to onError, with kind choosing how the value is read.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class CallbackAdapter implements Function1 {
    // 0 forwards errors unchanged, any other value prefixes decoder error messages
    public final int kind;
    public final Function1 onError;

    public CallbackAdapter(int kind, Function1 onError) {
        this.kind = kind;
        this.onError = onError;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // Kind 0 expects an ErrorWrapper; any other value type throws ClassCastException.
                ErrorWrapper errorWrapper = (ErrorWrapper) value;
                this.onError.invoke(errorWrapper);
                break;
            default:
                // Other kinds expect a non-null String, so "eof" is forwarded as "decoder error:
                // eof".
                String str = (String) value;
                str.getClass();
                this.onError.invoke("decoder error: " + str);
                break;
        }
        // Always returns Unit.INSTANCE, whatever onError returned.
        return kotlin.Unit.INSTANCE;
    }
}
