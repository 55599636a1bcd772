/*
 * Two-way choice between waiting and creating.
 */
package unnamed;

public enum WaitOrCreate {
    WAIT, CREATE;

    WaitOrCreate() {}
}
