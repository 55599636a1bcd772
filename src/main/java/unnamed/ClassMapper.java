/*
 * Reports a Class and converts data into a ServerCallback.
 */
package unnamed;

public interface ClassMapper {
    Class getType();

    ServerCallback convert(Object data);
}
