package com.n1.flashlight.ui.view.spinnerwheel;

/** Called when a wheel starts scrolling and once it has settled on an item. */
public interface OnWheelScrollListener {

    /** The user started dragging the wheel. */
    void onScrollingStarted(WheelInfo wheel);

    /** The wheel has settled on its current item. */
    void onScrollingFinished(WheelInfo wheel);
}
