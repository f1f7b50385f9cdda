/*
 * Horizontal picker view that draws the adapter's item views straight onto its own canvas, one per
 * slot, shifted by a pixel offset. Touch events move that offset through scrollBy, which moves the
 * current item one step each time the offset passes half a slot and tells the changed listeners.
 * On release, settle animates the offset back to 0, and finishScrolling then tells the scroll
 * listeners. The dragging, scrolling and settling flags are shared by the touch handler, the
 * animator's listeners and onDetachedFromWindow, so their order of updates matters.
 */
package com.n1.flashlight.ui.view.spinnerwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.n1.flashlight.ui.view.spinnerwheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal wheel: the adapter's items in a row of VISIBLE_ITEMS equal slots with the current
 * item in the middle. Dragging moves the items with the finger; on release the wheel settles on
 * the nearest item.
 */
public class WheelHorizontalView extends View implements WheelInfo {
    /** Number of item slots across the view's width. */
    private static final int VISIBLE_ITEMS = 5;
    /** Duration of the settle animation in ms. */
    private static final int SETTLE_DURATION = 200;

    /**
     * Both listener lists are copied before each round of callbacks, so a listener may add or
     * remove listeners while it is being called.
     */
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollListeners = new ArrayList<>();
    /**
     * Distance in px the finger must travel from the press before it counts as a drag, so a tap
     * does not move the wheel.
     */
    private final int touchSlop;

    private ArrayWheelAdapter<?> adapter;
    /**
     * Item views cached by adapter index; the array length is the item count that every other
     * method uses.
     */
    private View[] itemViews = new View[0];
    private boolean cyclic;
    /**
     * Index of the item centred when offset is 0; setCurrent keeps it in 0..count-1.
     */
    private int currentItem;
    /** Horizontal shift of the items in px; positive moves them right (towards earlier items). */
    private float offset;

    /**
     * Where the current gesture started, used only to test the touch slop.
     */
    private float downX;
    /**
     * X of the previous touch event; each move scrolls by the distance from it.
     */
    private float lastX;
    /**
     * Set while the finger moves the wheel; scrolling stays set from onScrollingStarted through
     * the settle until onScrollingFinished; settling is set only while the settle animation runs.
     */
    private boolean dragging;
    private boolean scrolling;
    private boolean settling;
    /**
     * Created on the first settle and reused for every later one.
     */
    private ValueAnimator settleAnimator;

    public WheelHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Item views are dropped and the wheel restarts at item 0, so views of the new adapter are
        // made on demand.
        itemViews = new View[adapter == null ? 0 : adapter.getItemsCount()];
        currentItem = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    public void addOnWheelChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void removeOnWheelChangedListener(OnWheelChangedListener listener) {
        changedListeners.remove(listener);
    }

    public void addOnWheelScrollListener(OnWheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeOnWheelScrollListener(OnWheelScrollListener listener) {
        scrollListeners.remove(listener);
    }

    private int itemCount() {
        return itemViews.length;
    }

    private float slotWidth() {
        return (float) getWidth() / VISIBLE_ITEMS;
    }

    /** Returns the view of the item at index, created by the adapter on first use. */
    private View itemView(int index) {
        // Passes no convertView and no parent, so each index gets its own view. The wheel
        // measures, lays out and draws these views itself and never adds them as children.
        if (itemViews[index] == null) {
            itemViews[index] = adapter.getItem(index, null, null);
        }
        return itemViews[index];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The width is used as given. Without an exact height, the first item is measured at most
        // one slot wide. Its height is then capped by an AT_MOST limit, so a limit of 300 with a
        // 48 px item gives 48.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Wrap the height of the first item's view.
            int wanted = getSuggestedMinimumHeight();
            if (itemCount() > 0) {
                View item = itemView(0);
                item.measure(MeasureSpec.makeMeasureSpec(Math.max(width / VISIBLE_ITEMS, 0),
                        MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                wanted = Math.max(wanted, item.getMeasuredHeight());
            }
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                    ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemCount();
        // Nothing is drawn before layout or with no items, and slotWidth would be 0.
        if (count == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float slot = slotWidth();
        int slotPx = Math.round(slot);
        // With a width of 500, a slot is 100 and the centre slot starts at 200. Item k is drawn at
        // 200 + 100k + offset, so k = -2 lands at 0 and k = 2 lands at 400.
        float centerLeft = (getWidth() - slot) / 2;
        // Reach is 3, one slot beyond each visible edge, so items sliding in during a drag are
        // already drawn.
        int reach = VISIBLE_ITEMS / 2 + 1;
        for (int k = -reach; k <= reach; k++) {
            int index = currentItem + k;
            if (cyclic) {
                // Wraps in both directions: with 11 items, current 0 and k = -1 give ((-1 % 11) +
                // 11) % 11 = 10.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View item = itemView(index);
            // Re-measures only when the slot or height differs from the view's last layout, which
            // includes its first draw, instead of on every frame.
            if (item.getWidth() != slotPx || item.getHeight() != getHeight()) {
                item.measure(MeasureSpec.makeMeasureSpec(slotPx, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                item.layout(0, 0, slotPx, getHeight());
            }
            canvas.save();
            canvas.translate(centerLeft + k * slot + offset, 0);
            item.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true, including for ACTION_DOWN, keeps the rest of the gesture coming to this
        // view.
        if (!isEnabled() || itemCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = downX;
                // Catching the wheel while it settles continues the same scroll.
                dragging = settling;
                // The flag is cleared before cancel() because cancelling also runs onAnimationEnd.
                // With the flag down, that listener leaves the offset where the finger caught it
                // and does not end the scroll.
                if (settling) {
                    settling = false;
                    settleAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Once dragging, ancestors stop intercepting the rest of this gesture.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // A drag that caught a settling wheel is still in the same scroll, so
                    // onScrollingStarted is not sent twice.
                    if (!scrolling) {
                        scrolling = true;
                        for (OnWheelScrollListener l : new ArrayList<>(scrollListeners)) {
                            l.onScrollingStarted(this);
                        }
                    }
                }
                if (dragging) {
                    // On the first drag move lastX is still downX, so the distance covered inside
                    // the slop is applied too.
                    scrollBy(event.getX() - lastX);
                    lastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A press that never became a drag leaves the wheel and the listeners untouched.
                if (dragging) {
                    dragging = false;
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Moves the items by dx px, changing the current item whenever another one is nearer. */
    private void scrollBy(float dx) {
        float slot = slotWidth();
        if (slot <= 0) {
            return;
        }
        offset += dx;
        // A positive offset shows earlier items, so the current item steps back. With a slot of
        // 100 and offset 0, dx = 60 gives offset 60 > 50, so the offset becomes -40 and the
        // current item drops by 1. dx = 180 steps twice and leaves -20.
        while (offset > slot / 2 && (cyclic || currentItem > 0)) {
            offset -= slot;
            setCurrent(currentItem - 1);
        }
        while (offset < -slot / 2 && (cyclic || currentItem < itemCount() - 1)) {
            offset += slot;
            setCurrent(currentItem + 1);
        }
        // At item 0 the offset can't go positive, and at the last item it can't go negative.
        if (!cyclic) {
            // No items beyond the ends: clamp there.
            if (currentItem == 0) {
                offset = Math.min(offset, 0);
            }
            if (currentItem == itemCount() - 1) {
                offset = Math.max(offset, 0);
            }
        }
        invalidate();
    }

    private void setCurrent(int item) {
        int count = itemCount();
        // Keeps the index in 0..count-1; a negative index from a cyclic step back wraps to the
        // end. Listeners hear only real changes.
        int newItem = ((item % count) + count) % count;
        int oldItem = currentItem;
        currentItem = newItem;
        if (oldItem != newItem) {
            for (OnWheelChangedListener l : new ArrayList<>(changedListeners)) {
                l.onWheelChanged(this, oldItem, newItem);
            }
        }
    }

    /** Animates the offset back to 0, centring the current item, then ends the scroll. */
    private void settle() {
        // An offset already at 0 needs no animation, so the scroll ends at once.
        if (offset == 0) {
            finishScrolling();
            return;
        }
        if (settleAnimator == null) {
            settleAnimator = new ValueAnimator();
            settleAnimator.setInterpolator(new DecelerateInterpolator());
            settleAnimator.addUpdateListener(animation -> {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            });
            settleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The flag tells a finished settle apart from one cancelled by a new touch.
                    // Only a finished settle snaps the offset to 0 and ends the scroll.
                    if (settling) {
                        settling = false;
                        offset = 0;
                        invalidate();
                        finishScrolling();
                    }
                }
            });
        }
        // Each settle runs from wherever the offset is now back to 0 over SETTLE_DURATION ms,
        // slowing down towards the end.
        settleAnimator.setFloatValues(offset, 0f);
        settleAnimator.setDuration(SETTLE_DURATION);
        settling = true;
        settleAnimator.start();
    }

    private void finishScrolling() {
        // A settle that follows a drag caught mid-settle calls this only once, so
        // onScrollingFinished is sent once per onScrollingStarted.
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener l : new ArrayList<>(scrollListeners)) {
                l.onScrollingFinished(this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // end() jumps to the final value and runs onAnimationEnd with settling still set, so the
        // offset becomes 0 and the scroll listeners still hear the scroll finish.
        if (settling) {
            settleAnimator.end();
        }
        super.onDetachedFromWindow();
    }
}
