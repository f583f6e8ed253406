/*
 * Receives the result of a permission request.
 */
package unnamed;

import androidx.activity.result.ActivityResultCallback;

public interface PermissionCallback extends ActivityResultCallback<Object> {
    void onPermissionResult(Object result);

    @Override
    default void onActivityResult(Object result) {
        onPermissionResult(result);
    }
}
