/*
 * Consumer of one value, as the activity's configuration and intent listeners take.
 */
package unnamed;

import androidx.core.util.Consumer;

public interface Callback extends Consumer<Object> {
}
