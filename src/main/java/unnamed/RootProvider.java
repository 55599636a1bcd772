/*
 * A way to run shell commands as root: setup prepares it, isRoot says whether root is granted,
 * runShell runs one command and returns its exit code (-1 when it cannot run), and getName names
 * the provider in the UI.
 */
package unnamed;

public interface RootProvider {
    void setup();

    boolean isRoot();

    int runShell(String command);

    String getName();
}
