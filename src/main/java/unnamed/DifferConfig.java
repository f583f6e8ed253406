/*
 * What a list differ needs: the executor that computes diffs and the item comparison.
 */
package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import java.util.concurrent.Executor;

public final class DifferConfig {
    public final DiffUtil.ItemCallback diffCallback;
    public final Executor backgroundExecutor;

    public DifferConfig(DiffUtil.ItemCallback diffCallback, Executor backgroundExecutor) {
        this.diffCallback = diffCallback;
        this.backgroundExecutor = backgroundExecutor;
    }
}
