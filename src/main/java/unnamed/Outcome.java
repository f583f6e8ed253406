/* A loaded result handed to a Closer or ResultCallback. */
package unnamed;

public final class Outcome {
}
