/* View model holding saved-state handles by key. */
package unnamed;

import androidx.lifecycle.ViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HandlesHolder extends ViewModel {
    public final Map<String, Object> handles = new LinkedHashMap<>();
}
