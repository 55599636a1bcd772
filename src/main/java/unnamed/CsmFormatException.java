/*
 * A CSM parameter message whose value has the wrong size, such as a u8 of two bytes or a u16 list
 * of odd length.
 */
package unnamed;

import java.io.IOException;

public final class CsmFormatException extends IOException {
    public CsmFormatException(String message) {
        super(message);
    }
}
