package com.n1.flashlight.ui.view.spinnerwheel;

/** The wheel that listeners receive. */
public interface WheelInfo {

    /** Returns the index of the item in the middle of the wheel. */
    int getCurrentItem();
}
