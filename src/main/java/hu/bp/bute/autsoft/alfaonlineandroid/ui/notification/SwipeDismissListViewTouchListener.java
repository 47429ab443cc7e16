/*
 * Swipe-to-dismiss for a ListView, built from this touch listener plus the scroll listener from
 * makeScrollListener, which turns swiping off while a finger scrolls the list. A down on a row the
 * callbacks allow starts velocity tracking. A move that is past the touch slop and mostly
 * horizontal takes the gesture from the list and drags the row while fading it. On release the row
 * is either dismissed or slid back. Dismissed rows slide out, then collapse in height, and the
 * pending lists shared by all collapses are flushed once the running-dismissal counter returns to
 * zero.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user swipe a ListView row sideways to dismiss it. A row dragged past half its width, or
 * flung sideways, slides out and its height collapses; when every running collapse has ended, the
 * callbacks get the dismissed positions in descending order and the row views are restored.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    /**
     * Implemented by the list's owner. canDismiss decides which rows may start a swipe, and
     * onDismiss gets one call per batch of overlapping dismissals.
     */
    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView listView;
    private final DismissCallbacks callbacks;
    /**
     * Horizontal travel in pixels that a move must exceed before it counts as a swipe.
     */
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    private boolean enabled = true;
    /**
     * Starts at 1 rather than 0 so the alpha formula and the slide-out distance use a nonzero
     * width before the list has been laid out; onTouch then refreshes it from the list.
     */
    private int viewWidth = 1;

    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * Non-null exactly while a dismissable gesture is tracked; the move, up and cancel cases use
     * it as that flag.
     */
    private VelocityTracker velocityTracker;
    private int downPosition;
    /**
     * Row under the current gesture; null when no gesture is tracked or the row may not be
     * dismissed.
     */
    private View downView;

    /**
     * Parallel lists read by the same index: position, view and the layout height it had before
     * collapsing, for each row collapsed since the last flush.
     */
    private final List<Integer> pendingPositions = new ArrayList<>();
    private final List<View> pendingViews = new ArrayList<>();
    private final List<Integer> pendingHeights = new ArrayList<>();
    /**
     * Incremented when a slide-out starts and decremented when its collapse ends; the flush waits
     * for zero, so rows dismissed in quick succession are reported together.
     */
    private int runningDismissals = 0;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        this.slop = vc.getScaledTouchSlop();
        // The platform's fling minimum is multiplied by 16, so only a release far faster than an
        // ordinary fling counts; if the platform reports 50 px/s, the threshold becomes 800 px/s.
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // Duration in ms shared by slide-out, slide-back and collapse.
        this.animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.listView = listView;
        this.callbacks = callbacks;
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Swiping is off while the list scrolls.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll disables swiping; the fling and idle states switch
                // it back on.
                setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A width of 0 or 1 before layout is ignored, so viewWidth keeps its last usable value.
        if (listView.getWidth() > 1) {
            viewWidth = listView.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (!enabled) {
                    return false;
                }
                // The hit test uses coordinates relative to the list, while the drag deltas use
                // raw screen coordinates, which stay consistent while the row itself moves.
                downView = findChildAt((int) event.getX(), (int) event.getY());
                if (downView != null) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    downPosition = listView.getPositionForView(downView);
                    // A rejected row gets no tracker, so the later cases ignore the whole gesture.
                    if (callbacks.canDismiss(downPosition)) {
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(event);
                    } else {
                        downView = null;
                    }
                }
                // The list still handles the press (selector, item click).
                return false;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || !enabled) {
                    break;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // A swipe starts only when horizontal travel exceeds the slop and vertical travel
                // stays under half of it: with slop 8 and dx 20, dy 9 qualifies (9 < 10) and dy 10
                // does not.
                if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    // From here on the list may not take the gesture for scrolling, and its
                    // pending press is cancelled.
                    listView.requestDisallowInterceptTouchEvent(true);
                    cancelListTouch(event);
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    // Alpha falls linearly and reaches 0 at half the width: dx 0 gives 1, a
                    // quarter of the width gives 0.5, and half or more gives 0.
                    downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
                    // Consuming the move keeps the list from scrolling or clicking while the row
                    // is dragged.
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }
                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                // A unit of 1000 gives velocities in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());

                boolean dismiss = false;
                boolean dismissRight = false;
                // Distance is checked first: past half the width the side follows the drag.
                // viewWidth / 2 is integer division, so a width of 481 gives 240.
                if (swiping && Math.abs(deltaX) > viewWidth / 2) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (swiping && minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && (velocityX < 0) == (deltaX < 0)) {
                    // Otherwise a fling counts when its horizontal speed lies between the scaled
                    // minimum and the platform maximum, is faster than its vertical speed, and
                    // points the same way as the drag so far; the fling's direction then picks the
                    // side.
                    dismiss = true;
                    dismissRight = velocityX > 0;
                }

                if (dismiss) {
                    // Copied to finals because resetTouch below clears the fields long before the
                    // animation ends.
                    final View dismissView = downView;
                    final int dismissPosition = downPosition;
                    // Counted before the slide-out starts, so a collapse that ends meanwhile does
                    // not flush while this row is still moving.
                    runningDismissals++;
                    dismissView.animate()
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Removes the listener from the view's reused animator, so a
                                    // later animation on the same recycled row does not start
                                    // another collapse.
                                    dismissView.animate().setListener(null);
                                    collapse(dismissView, dismissPosition);
                                }
                            });
                } else if (swiping) {
                    slideBack();
                }
                // Runs for every tracked release, dismissed or not; the running animation keeps
                // its own references.
                resetTouch();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }
                // A cancelled gesture never dismisses; a dragged row only returns to its place.
                if (swiping) {
                    slideBack();
                }
                resetTouch();
                break;
            }
        }
        // Returning false for downs and non-swipe moves lets the list go on handling them.
        return false;
    }

    private View findChildAt(int x, int y) {
        Rect rect = new Rect();
        // Only children currently laid out are searched, in the list's own coordinates.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Clears the list's pressed state once the gesture turns into a swipe.
     */
    private void cancelListTouch(MotionEvent event) {
        // A copy is sent so the original event stays unchanged; the copy goes back to the pool
        // after use.
        MotionEvent cancelEvent = MotionEvent.obtain(event);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        listView.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    private void slideBack() {
        // setListener(null) so no earlier end listener runs when this slide ends.
        downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
    }

    private void resetTouch() {
        // Returns the tracker to its pool; it must not be used after this.
        velocityTracker.recycle();
        velocityTracker = null;
        downView = null;
        downPosition = ListView.INVALID_POSITION;
        swiping = false;
    }

    private void collapse(final View view, int position) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The current pixel height is where the collapse starts. lp.height is saved separately
        // because it may be WRAP_CONTENT rather than a pixel value.
        final int originalHeight = view.getHeight();

        pendingPositions.add(position);
        pendingViews.add(view);
        pendingHeights.add(lp.height);

        // Animates the row's layout height from its current pixels down to 1.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runningDismissals--;
                // Only the collapse that ends last reports; earlier ones leave their entries
                // pending.
                if (runningDismissals > 0) {
                    return;
                }

                // Highest position first, so the caller can remove the items by index.
                Collections.sort(pendingPositions, Collections.reverseOrder());
                // Rows at positions 2 and then 5 are reported as [5, 2], so removing index 5 first
                // leaves index 2 pointing at the same item.
                int[] positions = new int[pendingPositions.size()];
                for (int i = 0; i < positions.length; i++) {
                    positions[i] = pendingPositions.get(i);
                }
                callbacks.onDismiss(listView, positions);

                // The row views are recycled by the list, so they get their look back.
                for (int i = 0; i < pendingViews.size(); i++) {
                    View pendingView = pendingViews.get(i);
                    pendingView.setAlpha(1f);
                    pendingView.setTranslationX(0);
                    ViewGroup.LayoutParams params = pendingView.getLayoutParams();
                    params.height = pendingHeights.get(i);
                    // Restores the saved layout height, such as WRAP_CONTENT, after the owner has
                    // removed the items.
                    pendingView.setLayoutParams(params);
                }
                // Cleared only after the callback and the restore, ready for the next batch.
                pendingPositions.clear();
                pendingViews.clear();
                pendingHeights.clear();
            }
        });
        animator.start();
    }
}
