/*
 * Function of one argument.
 */
package unnamed;

public interface Dispatcher {
    Object dispatch(Object arg);
}
