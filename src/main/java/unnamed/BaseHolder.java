/*
 * Base holder whose single value field serves different subclasses: a capped request queue, a
 * FileHandler for create, or any object passed in. putTemplate stores the subclass's template name
 * in a Bundle under the compat template key.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayDeque;

public abstract class BaseHolder implements LayoutFactory {
    public Object value;

    public BaseHolder(int varianceAndBundle) {
        // Mode 3 leaves value null; any other mode makes it an ArrayDeque with capacity 20, which
        // enqueue relies on.
        switch (varianceAndBundle) {
            case 3: {
                return;
            }
            default: {
                // touches HandlerHolder so that it is initialized
                char[] hexChars = HandlerHolder.hexChars;
                this.value = new ArrayDeque(20);
                return;
            }
        }
    }

    @Override
    public UriLoader create(StateHolder holder) {
        // The cast requires value to hold a FileHandler.
        return new FileUriLoader((FileHandler)this.value, 2);
    }

    public abstract void apply(NotificationBuildContext context);


    public void putTemplate(Bundle bundle) {
        bundle.putString("androidx.core.app.extra.COMPAT_TEMPLATE", this.getTemplate());
    }

    public abstract String getTemplate();

    public BaseHolder(Object val) {
        this.value = val;
    }


    public void enqueue(PooledKey req) {
        ArrayDeque<PooledKey> queue = (ArrayDeque<PooledKey>) this.value;
        // Requests past 20 are dropped silently, so the queue never grows beyond that size.
        if (queue.size() < 20) {
            queue.offer(req);
        }
    }
}
