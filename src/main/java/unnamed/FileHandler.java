/*
 * Opens a file into a data object of the class given by getDataClass, then closes that object
 * later.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface FileHandler {

    void close(Object data) throws IOException;

    Object open(File file) throws FileNotFoundException;

    Class getDataClass();
}
