/*
 * A ConnectionSource that never offers a connection: getConnection returns null, while isConnected
 * reports the flag fixed at construction.
 */
package unnamed;

public final class EmptyState implements ConnectionSource {
    public final boolean active;
    
    public EmptyState(boolean active) {
        this.active = active;
    }
    
    @Override
    public boolean isConnected() {
        return this.active;
    }
    
    @Override
    public SelfReturning getConnection() {
        return null;
    }
    
    @Override
    public String toString() {
        // Names the state as Active or New inside the Empty{...} text, built through
        // KeyLogUtils.appendStringChar.
        return KeyLogUtils.appendStringChar(new StringBuilder("Empty{"), this.active ? "Active" : "New", '}');
    }
}
