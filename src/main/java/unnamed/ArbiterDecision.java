/*
 * ConnectionArbiter's answer to a new attempt while another is in flight: let it run, let it
 * preempt the running one, or refuse it.
 */
package unnamed;

public enum ArbiterDecision {
    PROCEED,
    PREEMPT,
    REFUSE
}
