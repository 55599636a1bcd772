/*
 * Three-value lifecycle state, declared in order WAITING, READY, RETIRED.
 */
package unnamed;

public enum ReadinessState {
    WAITING,
    READY,
    RETIRED;

    ReadinessState() {
    }
}
