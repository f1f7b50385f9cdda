package com.n1.flashlight.ui.view.spinnerwheel;

/** Called each time the current item of a wheel changes. */
public interface OnWheelChangedListener {

    /**
     * @param wheel the wheel whose current item changed
     * @param oldValue the previous current item
     * @param newValue the new current item
     */
    void onWheelChanged(WheelInfo wheel, int oldValue, int newValue);
}
