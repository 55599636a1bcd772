/*
 * Chooses the base value: CompatUtils when i is 1, and ProfileInstallerAdapter for any other i.
 */
package unnamed;

public final class BufferedTaskHolder extends BaseHolder {
    public BufferedTaskHolder(int i) {
        super(i == 1 ? new CompatUtils(12) : new ProfileInstallerAdapter(12));
    }
}
