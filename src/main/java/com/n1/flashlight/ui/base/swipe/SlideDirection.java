package com.n1.flashlight.ui.base.swipe;

/**
 * The direction in which a swipe-back moves a screen out. RIGHT is a drag from the left edge to
 * the right.
 */
public enum SlideDirection {
    RIGHT
}
