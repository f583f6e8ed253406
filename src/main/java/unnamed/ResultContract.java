/*
 * Activity-result contract; kind 0 requests several runtime permissions at once.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Delegates every step to the library's multiple-permissions contract whatever kind holds; the
 * input must be a String array of permission names, or the casts throw ClassCastException.
 */
public final class ResultContract extends ActivityResultContract<Object, Object> {
    public final byte kind;
    private final ActivityResultContracts.RequestMultiplePermissions permissions = new ActivityResultContracts.RequestMultiplePermissions();

    public ResultContract(byte kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        return permissions.createIntent(context, (String[]) input);
    }

    @Override
    public SynchronousResult<Object> getSynchronousResult(Context context, Object input) {
        // When every requested permission is already granted the library returns a result here and
        // no request is launched; otherwise it returns null.
        return (SynchronousResult) permissions.getSynchronousResult(context, (String[]) input);
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        // The result is the library's map from permission name to granted flag, passed on as
        // Object.
        return permissions.parseResult(resultCode, intent);
    }
}
