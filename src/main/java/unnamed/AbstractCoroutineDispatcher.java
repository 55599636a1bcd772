/*
 * The base for dispatchers that run a Runnable within a CoroutineContext, acting as a single
 * context element found under the key NetworkInfoUtils.styleType3. Subclasses supply dispatch, and
 * dispatchYield simply calls it. getElement and minusKey resolve keys the same way: a plain key
 * matches only styleType3, while a PolymorphicKey matches when it is this element's key, or its
 * baseKey equals this element's key, and its safeCast also returns non-null for this object.
 */
package unnamed;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.CoroutineContext.Key;
import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.CoroutineContext;

public abstract class AbstractCoroutineDispatcher extends KeyedContextElement implements Element {
    public static final PolymorphicKey Key = new PolymorphicKey();

    public AbstractCoroutineDispatcher() {
        super(NetworkInfoUtils.styleType3);
    }

    public abstract void dispatch(CoroutineContext coroutineContext, Runnable runnable);

    public void dispatchYield(CoroutineContext context, Runnable block) {
        dispatch(context, block);
    }

    @Override
    public final Element getElement(Key key) {
        if (!(key instanceof PolymorphicKey)) {
            if (NetworkInfoUtils.styleType3 == key) {
                return this;
            }
            return null;
        }
        PolymorphicKey abstractCoroutineContextKey = (PolymorphicKey) key;
        if (this.key != abstractCoroutineContextKey && abstractCoroutineContextKey.baseKey != this.key) {
            return null;
        }
        // A null from safeCast means the key does not accept this object, so the lookup yields
        // nothing.
        Element element = (Element) abstractCoroutineContextKey.safeCast.invoke(this);
        if (element == null) {
            return null;
        }
        return element;
    }

    /**
     * Returns false only for FlagsBase subclasses; every other dispatcher reports that dispatch is
     * needed.
     */
    public boolean isDispatchNeeded() {
        return !(this instanceof FlagsBase);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '@' + HeadUnitUtils2.identityHexString(this);
    }

    @Override
    public final CoroutineContext minusKey(Key key) {
        if (!(key instanceof PolymorphicKey)) {
            if (NetworkInfoUtils.styleType3 == key) {
                return EmptyCoroutineContext.INSTANCE;
            }
            return this;
        }
        PolymorphicKey abstractCoroutineContextKey = (PolymorphicKey) key;
        if (this.key != abstractCoroutineContextKey && abstractCoroutineContextKey.baseKey != this.key) {
            return this;
        }
        // Removing a matching key leaves the empty context, because this single element is all the
        // context holds; a key that its safeCast rejects leaves this context unchanged.
        return (!(((Element) abstractCoroutineContextKey.safeCast.invoke(this)) == null) ? EmptyCoroutineContext.INSTANCE : this);
    }
}
