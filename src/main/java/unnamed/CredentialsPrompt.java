/*
 * Join-handshake event: the current state's silence timer ran out without the phone answering.
 */
package unnamed;

public final class CredentialsPrompt extends BaseModule {
    public static final CredentialsPrompt INSTANCE = new CredentialsPrompt();
}
