/* Gives the Java class behind a class reference. */
package unnamed;

public interface KClassProvider {
    Class getJavaClass();
}
