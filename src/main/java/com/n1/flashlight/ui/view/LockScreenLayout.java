/*
 * Transparent relative layout used as a slide-to-unlock panel: move events drag its content with
 * the finger, but only in the allowed sense. On release, a Scroller with a bounce interpolator
 * either carries the content a full screen further or springs it back to zero. Orientation and
 * direction pick the axis and sense, and default to horizontal and right. A release past 1/2.5 of
 * the screen size sets pendingUnlock; computeScroll then advances the scroller each frame and
 * calls the listener once the animation ends.
 */
package com.n1.flashlight.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.n1.flashlight.util.Logger;

public class LockScreenLayout extends RelativeLayout {
    private Scroller scroller;

    public enum Orientation {
        horizontal, vertical
    }

    public enum Direction {
        left, right
    }

    public interface OnUnlockListener {
        void onUnlock();
    }

    /**
     * Screen size in pixels, read once in init; it is the base for the unlock threshold and the
     * fling distance.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * downX/downY hold the ACTION_DOWN point; each delta is measured from there, not from the
     * previous move event.
     */
    private int deltaX, deltaY, touchX, touchY, downX = 0, downY = 0;
    /**
     * Set by a release past the threshold; computeScroll clears it and fires onUnlock once, when
     * the scroll has finished.
     */
    private boolean pendingUnlock = false;
    OnUnlockListener listener;

    private Orientation orientation = Orientation.horizontal;
    private Direction direction = Direction.right;
    private Context context;

    public LockScreenLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LockScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        BounceInterpolator interpolator = new BounceInterpolator();
        scroller = new Scroller(context, interpolator);

        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

    /**
     * Only the active axis is animated, and the other axis's arguments are ignored. dx/dy are
     * relative to the start, so passing -getScrollX() returns the scroll to 0. invalidate leads to
     * computeScroll, which drives the frames.
     */
    public void animateScroll(int startX, int dx, int startY, int dy, int duration) {
        if (orientation == Orientation.horizontal) {
            scroller.startScroll(startX, 0, dx, 0, duration);
        } else {
            scroller.startScroll(0, startY, 0, dy, duration);
        }
        invalidate();
    }


    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the animation runs; postInvalidate requests another
        // frame, so this keeps being called until it ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            Logger.info("scroller", "getCurrX()= " + scroller.getCurrX() + "     getCurrY()=" + scroller.getCurrY() + "  getFinalY() =  " + scroller.getFinalY());
            postInvalidate();
        } else if (pendingUnlock && listener != null) {// scroll reach the bounds,
            // notify the listener if any, once
            pendingUnlock = false;
            listener.onUnlock();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Returning true claims the gesture, so the later MOVE and UP events are delivered
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                deltaX = touchX - downX;
                deltaY = touchY - downY;
                // scrollTo shifts content opposite to its argument's sign, so -delta makes the
                // content follow the finger. A drag the wrong way leaves the last position as it
                // was. Vertical mode follows upward drags only.
                if (orientation == Orientation.horizontal) {
                    if (direction == Direction.left) {
                        if (deltaX < 0) {
                            scrollTo(-deltaX, 0);
                        }
                    } else {
                        if (deltaX > 0) {
                            scrollTo(-deltaX, 0);
                        }
                    }
                } else {
                    if (deltaY < 0) {
                        scrollTo(0, -deltaY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touchX = (int) event.getX();
                deltaX = touchX - downX;
                touchY = (int) event.getY();
                deltaY = touchY - downY;
                if (orientation == Orientation.horizontal) {
                    if (direction == Direction.left) {
                        if (deltaX < 0) {
                            // Example: screenWidth 1080 gives a threshold of 432 px. A 500 px left
                            // drag adds +1080 to scrollX over 300 ms and marks the unlock; a 300
                            // px drag scrolls back to 0 over 1000 ms.
                            if (Math.abs(deltaX) > screenWidth / 2.5) {
                                animateScroll(getScrollX(), screenWidth, 0, 0, 300);
                                pendingUnlock = true;
                            } else {
                                animateScroll(getScrollX(), -getScrollX(), 0, 0, 1000);
                            }
                        } else {
                            // A drag let go behind its start bounces back too.
                            animateScroll(getScrollX(), -getScrollX(), 0, 0, 1000);
                        }
                    } else {
                        if (deltaX > 0) {
                            if (Math.abs(deltaX) > screenWidth / 2.5) {
                                // Right-direction unlock moves the content a further screen width
                                // to the right, which is a negative scroll.
                                animateScroll(getScrollX(), -screenWidth, 0, 0, 300);
                                pendingUnlock = true;
                            } else {
                                animateScroll(getScrollX(), -getScrollX(), 0, 0, 1000);
                            }
                        } else {
                            animateScroll(getScrollX(), -getScrollX(), 0, 0, 1000);
                        }
                    }
                } else {
                    if (deltaY < 0) {
                        if (Math.abs(deltaY) > screenHeight / 2.5) {
                            // Vertical unlock moves the content a further screen height upward.
                            animateScroll(0, 0, getScrollY(), screenHeight, 300);
                            pendingUnlock = true;
                        } else {
                            animateScroll(0, 0, getScrollY(), -getScrollY(), 1000);
                        }
                    } else {
                        animateScroll(0, 0, getScrollY(), -getScrollY(), 1000);
                    }
                }
                break;
            default:
                break;
        }
        // After tracking, MOVE and UP also go to the default RelativeLayout handling; DOWN has
        // already returned.
        return super.onTouchEvent(event);
    }

    public void setLockScreenListener(OnUnlockListener listener) {
        this.listener = listener;
    }
}
