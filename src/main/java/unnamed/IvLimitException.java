/*
 * CipherException for exceeding a per-IV byte limit, with either a default or a custom message.
 */
package unnamed;

public class IvLimitException extends CipherException {

    public IvLimitException() {
        super("2^70 byte limit per IV would be exceeded; Change IV");
    }

    public IvLimitException(String message) {
        super(message);
    }

}
