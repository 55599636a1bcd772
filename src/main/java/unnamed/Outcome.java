/*
 * The result of deciding how to reach a phone: a socket endpoint to dial, a refusal with its
 * reason, or one of the stand-down outcomes.
 */
package unnamed;

public interface Outcome {
}
