/* Item animator that tracks its running add and remove animations by holder. */
package unnamed;

import androidx.recyclerview.widget.DefaultItemAnimator;

import java.util.ArrayList;

/**
 * The two lists hold holders whose add or remove animations are still running.
 */
public class ListItemAnimator extends DefaultItemAnimator {
    public final ArrayList<ItemHolder> addAnimations = new ArrayList<>();
    public final ArrayList<ItemHolder> removeAnimations = new ArrayList<>();

    /**
     * Reports one holder's animation as finished to the base animator's listeners.
     */
    public void dispatchFinished(ItemHolder holder) {
        dispatchAnimationFinished(holder);
    }

    public void dispatchFinishedWhenDone() {
        // The finished-all signal goes out only when both lists are empty and the base animator
        // reports nothing running; otherwise it must be called again after the last animation
        // ends.
        if (addAnimations.isEmpty() && removeAnimations.isEmpty() && !isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}
