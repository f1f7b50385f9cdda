// Working replacement, kept in stubs/, for a swipe-back library that no registry here serves.
// Own code written from the app's calls; only the members the app and the helper use.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps the activity's content. A rightward drag that starts at the left edge moves the content
 * with the finger; released past a third of the width the activity finishes, otherwise the
 * content springs back.
 */
public class SwipeBackLayout extends FrameLayout {

    private static final int EDGE_DP = 20;
    private static final float FINISH_FRACTION = 1f / 3f;
    private static final long SPRING_BACK_MS = 200;

    private final int edgeSize;
    private final int touchSlop;
    private Activity activity;
    private View content;
    private boolean enabled = true;

    // Gesture state: tracking = down landed on the edge; dragging = passed the slop horizontally.
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        edgeSize = (int) (EDGE_DP * density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Turns the edge gesture on or off; on by default. */
    public void setEnableGesture(boolean enable) {
        enabled = enable;
        if (!enable) {
            resetGesture();
            if (content != null) {
                content.animate().cancel();
                content.setTranslationX(0);
            }
        }
    }

    /** Moves the decor view's first child into this layout and puts this layout into the decor. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View child = decor.getChildAt(0);
        if (child == null || child == this) {
            return;
        }
        decor.removeView(child);
        addView(child);
        content = child;
        decor.addView(this, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Take the events from the children only once an edge drag really starts.
                return checkDragStart(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetGesture();
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the down: keep the stream only for an edge touch.
                startTracking(ev);
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkDragStart(ev)) {
                    moveContent(ev.getX() - downX);
                }
                return tracking;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    release(ev.getX() - downX);
                }
                resetGesture();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    springBack();
                }
                resetGesture();
                return true;
            default:
                return tracking;
        }
    }

    private void startTracking(MotionEvent ev) {
        content.animate().cancel();
        downX = ev.getX();
        downY = ev.getY();
        tracking = downX <= edgeSize;
        dragging = false;
    }

    /** Starts the drag when a tracked touch moved right past the slop, more across than down. */
    private boolean checkDragStart(MotionEvent ev) {
        if (!tracking) {
            return false;
        }
        if (!dragging) {
            float dx = ev.getX() - downX;
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop && dx > dy) {
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveContent(dx);
            } else if (dy > touchSlop && dy > dx) {
                tracking = false; // a vertical move: leave it to the content
            }
        }
        return dragging;
    }

    private void moveContent(float dx) {
        content.setTranslationX(Math.max(0, Math.min(dx, width())));
    }

    private void release(float dx) {
        int width = width();
        if (dx > width * FINISH_FRACTION) {
            // Past the threshold: slide the content out and close without the usual animation.
            content.setTranslationX(width);
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } else {
            springBack();
        }
    }

    private void springBack() {
        content.animate().translationX(0).setDuration(SPRING_BACK_MS).start();
    }

    private void resetGesture() {
        tracking = false;
        dragging = false;
    }

    private int width() {
        int w = getWidth();
        return w > 0 ? w : getResources().getDisplayMetrics().widthPixels;
    }
}
