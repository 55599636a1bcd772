/*
 * Subclasses implement onRequery to receive each a23 event.
 */
package unnamed;

public abstract class QueryListener {

    public abstract void onRequery(a23 event);
}
