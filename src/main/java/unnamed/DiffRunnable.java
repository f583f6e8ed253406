/*
 * Diffs an old and a new list on a background thread, then hands the result to the differ on the
 * main thread if no newer list was submitted in the meantime.
 */
package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public final class DiffRunnable implements Runnable {
    public final ListDiffer differ;
    public final List oldList;
    public final List newList;
    /**
     * Generation number taken when this diff was scheduled; it is checked against the differ's
     * maxScheduledGeneration before the result is applied.
     */
    public final int generation;

    public DiffRunnable(ListDiffer differ, List oldList, List newList, int generation) {
        this.differ = differ;
        this.oldList = oldList;
        this.newList = newList;
        this.generation = generation;
    }

    @Override
    public void run() {
        final DiffUtil.ItemCallback items = differ.config.diffCallback;
        // The callback maps positions in the two held lists onto the item comparison; positions
        // index straight into oldList and newList, so neither list may change while the diff runs.
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPos, int newPos) {
                return items.areItemsTheSame(oldList.get(oldPos), newList.get(newPos));
            }

            @Override
            public boolean areContentsTheSame(int oldPos, int newPos) {
                return items.areContentsTheSame(oldList.get(oldPos), newList.get(newPos));
            }

            @Override
            public Object getChangePayload(int oldPos, int newPos) {
                return items.getChangePayload(oldList.get(oldPos), newList.get(newPos));
            }
        });
        // The result is posted to the main thread executor rather than applied here, so latchList
        // runs there.
        differ.mainThreadExecutor.execute(() -> {
            // A list submitted after this one raises maxScheduledGeneration, for example to 4
            // while this task holds 3, and this result is then dropped so an older list never
            // replaces a newer one.
            if (differ.maxScheduledGeneration == generation) {
                differ.latchList(newList, result);
            }
        });
    }
}
