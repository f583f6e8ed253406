/*
 * Receives the service's start result and state updates.
 */
package unnamed;

import java.io.Serializable;

public interface StatusPoster {
    Object postStatus(Object ok, Serializable message);

    void postUpdate(Object state, Object snapshot, Boolean running);
}
