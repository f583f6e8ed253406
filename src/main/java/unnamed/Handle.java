/* An entry held by a ViewHolderRegistry. */
package unnamed;

public final class Handle {
}
