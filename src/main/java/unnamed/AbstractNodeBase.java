/*
 * Abstract class that adds no members of its own to AaConnectionUtils.
 */
package unnamed;

public abstract class AbstractNodeBase extends AaConnectionUtils {}
