/* Base of ViewHolderRegistry. */
package unnamed;

public class HolderRegistryBase {
}
