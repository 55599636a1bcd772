/*
 * Serializable type with one shared instance created in its static initializer.
 */
package unnamed;

import java.io.Serializable;

public final class UnitValue implements Serializable {
    public static final UnitValue INSTANCE;

    static{
      INSTANCE = new UnitValue();
    }

}
