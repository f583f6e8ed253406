/*
 * Finishes one item animation for ListItemAnimator. When the animation ends, it detaches itself
 * from the ViewPropertyAnimator, reports the holder finished, removes it from the pending add or
 * remove set, and then lets the animator check whether all animations are done. The argument order
 * of the constructor fixes the mode: animator before view gives mode 0 for the add set, and view
 * before animator gives mode 1 for the remove set.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class AnimationCleanupListener extends AnimatorListenerAdapter {
    public final byte mode;
    public final ListItemAnimator adapter;
    public final ItemHolder holder;
    public final ViewPropertyAnimator animator;
    public final View view;

    public AnimationCleanupListener(ListItemAnimator adapter, ItemHolder holder, ViewPropertyAnimator animator, View view) {
        super();
        this.mode = 0;
        this.adapter = adapter;
        this.holder = holder;
        this.animator = animator;
        this.view = view;
    }

    public AnimationCleanupListener(ListItemAnimator adapter, ItemHolder holder, View view, ViewPropertyAnimator animator) {
        super();
        this.mode = 1;
        this.adapter = adapter;
        this.holder = holder;
        this.view = view;
        this.animator = animator;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        switch (this.mode) {
            case 1: {
                // A cancelled remove animation restores full opacity.
                this.view.setAlpha(1.0F);
                return;
            }
            default: {
                super.onAnimationCancel(animation);
                return;
            }
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (this.mode) {
            case 0: {
                // Clearing the listener stops this callback from firing for later animations run
                // on the same view's animator.
                this.animator.setListener(null);
                this.view.setAlpha(1.0F);
                this.adapter.dispatchFinished(this.holder);
                // The holder leaves the set before dispatchFinishedWhenDone is called, so that
                // check no longer counts it.
                this.adapter.addAnimations.remove(this.holder);
                this.adapter.dispatchFinishedWhenDone();
                return;
            }
            default: {
                this.animator.setListener(null);
                this.view.setAlpha(1.0F);
                this.adapter.dispatchFinished(this.holder);
                this.adapter.removeAnimations.remove(this.holder);
                this.adapter.dispatchFinishedWhenDone();
                return;
            }
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // Nothing to prepare when the animation starts.
    }
}
