/*
 * Editable factory that wraps new text in ChangeWatcherEditable when the platform class
 * DynamicLayout$ChangeWatcher can be loaded, and otherwise returns the default editable.
 */
package unnamed;

import android.text.Editable;

public final class ChangeWatcherFactory extends Editable.Factory {
    public static volatile ChangeWatcherFactory instance;
    public static Class changeWatcherClass;
    public static final Object lock = new Object();


    public ChangeWatcherFactory() {
        try {
            // Looked up by name without initialising it; the result goes into a static field
            // shared by every instance, and a failed lookup leaves that field unchanged.
            changeWatcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, ChangeWatcherFactory.class.getClassLoader());
        } catch (Throwable ignored) {
            // Without the watcher class, plain editables are created.
        }
    }

    @Override
    public Editable newEditable(CharSequence source) {
        Class watcherClass = changeWatcherClass;
        return (Editable)(watcherClass != null ? new ChangeWatcherEditable(source, watcherClass) : super.newEditable(source));
    }
}
